package com.gi.remoteconfig.app.gui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.remoteconfig.app.gui.action.ButtonAction;
import com.gi.remoteconfig.app.gui.action.DialogListeners;
import com.gi.remoteconfig.app.gui.action.DialogContent;
import com.gi.remoteconfig.app.gui.action.ViewAction;

import java.io.Serializable;
import java.util.List;

/**
 * Custom dialog fragment built from a layout and a set of actions applied to
 * its views.
 * 
 */
@SuppressLint("ValidFragment")
public class CustomDialogFragment extends DialogFragment {

	/** Content view. */
	private View contentView;

	/** Layout res id. */
	private int layoutId;

	/** Theme res id. */
	private int themeResId;

	/** Click items. */
	private List<ButtonAction> clickItems;

	/** Context. */
	private Context context;

	/** Text items. */
	private List<DialogContent> textItems;

	/** Image items. */
	private List<ViewAction> imageItems;

	/** Dialog listeners passed. */
	private DialogListeners customizer;

	/** Animated view id. */
	private int animatedViewId;

	/** Animation. */
	private Animation animation;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// The theme, layout, animated view and the text and image items come from the arguments,
		// which survive re-creation by the system; the context then is the fragment's activity,
		// and the click items, animation and customizer are gone.
		themeResId = getArguments().getInt("themeResId");
		layoutId = getArguments().getInt("layoutId");
		animatedViewId = getArguments().getInt("animatedViewId");
		textItems = (List<DialogContent>) getArguments().getSerializable("textItems");
		imageItems = (List<ViewAction>) getArguments().getSerializable("imageItems");
		final Dialog dialog = new Dialog(context != null ? context : getActivity(), themeResId);
		// A layout id wins over a content view. The public constructor always sets the layout id,
		// so contentView is only used while the id is still -1.
		if (layoutId != -1) {
			dialog.setContentView(layoutId);
		} else if (contentView != null) {
			dialog.setContentView(contentView);
		}
		// Click items
		if (clickItems != null) {
			// Ids that are not found in the layout are skipped silently.
			for (int i = 0; i < clickItems.size(); i++) {
				final ButtonAction item = clickItems.get(i);
				final View view = dialog.findViewById(item.getId());
				if (view != null) {
					final View.OnClickListener listener = item.getListener();
					if (listener != null) {
						view.setOnClickListener(listener);
					} else {
						// A button with no listener is hidden rather than left clickable and doing
						// nothing.
						view.setVisibility(View.GONE);
					}
				}
			}
		}
		// Text items
		if (textItems != null) {
			for (int i = 0; i < textItems.size(); i++) {
				// Any failure, such as a missing view or one that is not a TextView, is swallowed
				// so that one bad item does not stop the rest.
				try {
					final DialogContent item = textItems.get(i);
					final TextView view = ((TextView) dialog.findViewById(item.getViewId()));
					// A non-zero string resource takes priority over the literal text.
					if (item.getTextResId() != 0) {
						view.setText(item.getTextResId());
					} else {
						view.setText(item.getText());
					}
				} catch (final Exception e) {
					// Nothing to do
				}
			}
		}
		// Image items
		if (imageItems != null) {
			// Each action is wrapped on its own, so a missing view or a bad resource only skips
			// that item.
			for (int i = 0; i < imageItems.size(); i++) {
				try {
					final ViewAction item = imageItems.get(i);
					final View view = dialog.findViewById(item.getViewId());
					switch (item.getAction()) {
						case BACKGROUND:
							view.setBackgroundResource(item.getValue());
							break;

						case SRC:
							// SRC is ignored for views that are not ImageViews.
							if (view instanceof ImageView) {
								((ImageView) view).setImageResource(item.getValue());
							}
							break;

						case GONE:
							view.setVisibility(View.GONE);
							break;

						case INVISIBLE:
							view.setVisibility(View.INVISIBLE);
							break;
					}
				} catch (final Exception e) {
					// Nothing to do
				}
			}
		}
		// Animation
		if (animation != null) {
			// An id of 0 means no animated view. A non-zero id that is not in the layout throws
			// here, outside any try.
			if (animatedViewId != 0) {
				final View animatedView = dialog.findViewById(animatedViewId);
				animatedView.startAnimation(animation);
			}
		}
		// Final customizer
		if (customizer != null) {
			// This runs last, so its listeners are attached after all the view actions.
			customizer.applyListeners(dialog);
		}
		return dialog;
	}

	/**
	 * Constructor that the system uses when it re-creates the dialog, e.g. after a rotation.
	 */
	public CustomDialogFragment() {
		// Nothing to do
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Context.
	 * @param themeResId
	 *            Theme's res id.
	 * @param animatedViewId
	 *            Animated view id.
	 * @param animation
	 *            Animation.
	 * @param clickItems
	 *            Click actions.
	 * @param textItems
	 *            Text actions.
	 * @param imageItems
	 *            Image actions.
	 * @param customizer
	 *            Dialog listeners.
	 * @param layoutId
	 *            Layout res id.
	 */
	public CustomDialogFragment(final Context context, final int themeResId, final int animatedViewId, final Animation animation, final List<ButtonAction> clickItems, final List<DialogContent> textItems, final List<ViewAction> imageItems, final DialogListeners customizer, final int layoutId) {
		// Delegates first, which sets layoutId to -1 and customizer to null; both are then
		// overwritten.
		this(context, themeResId, animatedViewId, animation, clickItems, textItems, imageItems);
		this.layoutId = layoutId;
		this.customizer = customizer;
		final Bundle args = new Bundle();
		args.putInt("themeResId", themeResId);
		args.putInt("layoutId", layoutId);
		args.putInt("animatedViewId", animatedViewId);
		args.putSerializable("textItems", (Serializable) textItems);
		args.putSerializable("imageItems", (Serializable) imageItems);
		setArguments(args);
	}

	/**
	 * Private constructor. No custom layout used.
	 * 
	 * @param context
	 *            Context.
	 * @param themeResId
	 *            Theme's res id.
	 * @param animatedViewId
	 *            Animated view id.
	 * @param animation
	 *            Animation.
	 * @param clickItems
	 *            Click actions.
	 * @param textItems
	 *            Text actions.
	 * @param imageItems
	 *            Image actions.
	 */
	@SuppressLint("ValidFragment")
	private CustomDialogFragment(final Context context, final int themeResId, final int animatedViewId, final Animation animation, final List<ButtonAction> clickItems, final List<DialogContent> textItems, final List<ViewAction> imageItems) {
		this.context = context;
		this.themeResId = themeResId;
		this.animatedViewId = animatedViewId;
		this.animation = animation;
		this.clickItems = clickItems;
		this.textItems = textItems;
		this.imageItems = imageItems;
		// -1 marks that no layout resource is set.
		layoutId = -1;
		customizer = null;
	}

}
