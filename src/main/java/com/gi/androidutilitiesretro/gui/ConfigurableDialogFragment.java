/*
 * Dialog fragment built from settings given to its constructor and applied in onCreateDialog: it
 * makes a Dialog with the given theme, sets the layout, then wires buttons, fills texts, changes
 * view states, starts an animation and finally hands the dialog to the callback. Each step looks
 * views up by id in the dialog's content; text and view-state entries that fail are skipped one at
 * a time while the rest still apply.
 */
package com.gi.androidutilitiesretro.gui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.androidutilitiesretro.gui.view.ButtonConfig;
import com.gi.androidutilitiesretro.gui.view.DialogListeners;
import com.gi.androidutilitiesretro.gui.view.FileInfo;
import com.gi.androidutilitiesretro.gui.view.ViewState;

import java.util.List;

@SuppressLint("ValidFragment")
public class ConfigurableDialogFragment extends DialogFragment {

    private Context context;
    private View customView;
    /**
     * A layoutRes of -1 means no layout resource; the public constructor always overwrites it with
     * its argument.
     */
    private int theme, animatedViewId, layoutRes;
    private Animation animation;
    private List<ButtonConfig> buttons;
    private List<FileInfo> texts;
    private List<ViewState> viewAttrs;
    private DialogListeners callback;

    public ConfigurableDialogFragment(Context context, int themeId, int animatedViewId, Animation animation, List<ButtonConfig> buttons,
                                      List<FileInfo> texts, List<ViewState> viewAttrs, DialogListeners callback, int layoutRes) {
        // The private constructor stores the shared settings and resets layoutRes and callback, so
        // both are assigned after it.
        this(context, themeId, animatedViewId, animation, buttons, texts, viewAttrs);
        this.layoutRes = layoutRes;
        this.callback = callback;
    }

    @SuppressLint("ValidFragment")
    private ConfigurableDialogFragment(Context context, int themeId, int animatedViewId, Animation animation, List<ButtonConfig> buttons,
                                       List<FileInfo> texts, List<ViewState> viewAttrs) {
        this.context = context;
        this.theme = themeId;
        this.animatedViewId = animatedViewId;
        this.animation = animation;
        this.buttons = buttons;
        this.texts = texts;
        this.viewAttrs = viewAttrs;
        layoutRes = -1;
        callback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        dialog = new Dialog(context, theme);
        // A layout resource wins over customView; with neither, no content view is set.
        if (layoutRes != -1) {
            dialog.setContentView(layoutRes);
        } else if (customView != null) {
            dialog.setContentView(customView);
        }
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                ButtonConfig button = buttons.get(i);
                View referencedView = dialog.findViewById(button.getId());
                if (referencedView != null) {  //  The layout may not declare every button
                    // A button config without a click listener hides its view (GONE) instead of
                    // showing it with no handler.
                    View.OnClickListener listener = button.getClickListener();
                    if (listener != null) {
                        referencedView.setOnClickListener(listener);
                    } else {
                        referencedView.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                // The catch covers a missing view (null) or a view that is not a TextView; that
                // entry is skipped.
                try {
                    FileInfo text = texts.get(i);
                    TextView view = (TextView) dialog.findViewById(text.getViewId());
                    // A non-zero text resource id is used; zero falls back to the literal
                    // text.
                    if (text.getTextResId() != 0) {
                        // setText(int) resolves the id as a string resource.
                        view.setText(text.getTextResId());
                    } else {
                        view.setText(text.getText());
                    }
                } catch (Exception e) {
                }
            }
        }
        if (viewAttrs != null) {
            for (int i = 0; i < viewAttrs.size(); i++) {
                try {
                    ViewState viewState = viewAttrs.get(i);
                    View view = dialog.findViewById(viewState.getViewId());
                    // BACKGROUND and SRC treat getResId() as a drawable resource id; SRC only
                    // applies to ImageView.
                    switch (viewState.getVisibility()) {
                        // Values without a case here leave the view as it is; a null view makes
                        // the call throw, which the catch below swallows.
                        case GONE:
                            view.setVisibility(View.GONE);
                            break;
                        case INVISIBLE:
                            view.setVisibility(View.INVISIBLE);
                            break;
                        case BACKGROUND:
                            view.setBackgroundResource(viewState.getResId());
                            break;
                        case SRC:
                            if (view instanceof ImageView) {
                                ((ImageView) view).setImageResource(viewState.getResId());
                            }
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }
        // An animation needs both a non-null Animation and a non-zero view id.
        if (this.animation != null && animatedViewId != 0) {
            View viewToAnimate = dialog.findViewById(animatedViewId);
            viewToAnimate.startAnimation(animation);
        }
        // The callback gets the dialog last, after every change made above.
        if (callback != null) {
            callback.applyListeners(dialog);
        }
        return dialog;
    }

}
