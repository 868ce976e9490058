/*
 * Base activity that shows one dialog fragment at a time under the tag "dialog" and defers work
 * until it is resumed. resumed turns true in onResume and false in onSaveInstanceState; runOrDefer
 * calls handleAction at once while resumed, or keeps one pending code that onResume replays.
 * Showing a dialog first removes any fragment already tagged "dialog", and dismissDialog closes
 * the last one shown, which onSaveInstanceState does before state is saved.
 */
package com.gi.androidutilitiesretro;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;

import com.gi.androidutilitiesretro.gui.ConfigurableDialogFragment;
import com.gi.androidutilitiesretro.gui.ProgressFragment;
import com.gi.androidutilitiesretro.gui.view.ButtonConfig;
import com.gi.androidutilitiesretro.gui.view.DialogListeners;
import com.gi.androidutilitiesretro.gui.view.FileInfo;
import com.gi.androidutilitiesretro.gui.view.ViewState;

import java.util.List;

public abstract class CustomFragmentActivity extends FragmentActivity {
    protected Context context;
    protected DialogFragment dialogFragment;
    private FragmentTransaction transaction;
    private Integer pendingDialogId;
    /**
     * Only one action is kept: a second deferred call replaces the first.
     */
    private Integer pendingAction;
    private boolean resumed;

    @Override
    protected void onResume() {
        // Set first so the replays below run immediately rather than being deferred again.
        resumed = true;
        super.onResume();
        if (pendingDialogId != null) {
            showDialog(pendingDialogId);
            pendingDialogId = null;
        }
        if (pendingAction != null) {
            // resumed is already true here, so runOrDefer calls handleAction directly, before the
            // pending code is cleared.
            runOrDefer(pendingAction);
            pendingAction = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Closes any open dialog before the views and fragments save their state
        dismissDialog();
        super.onSaveInstanceState(outState);
        // Cleared after saving, so later actions wait for the next onResume and showProgressDialog
        // does nothing meanwhile.
        resumed = false;
    }

    public void runOrDefer(int actionCode) {
        //  Si CDaF esta resumed, execute
        //  Else defer action until resumed.
        if (resumed) {
            handleAction(actionCode);
        } else {
            pendingAction = actionCode;
        }
    }

    public abstract boolean handleAction(int actionCode);

    public void showProgressDialog(Integer titleId, Integer textId) {
        // Unlike runOrDefer, a request made while not resumed is dropped, not queued.
        if (resumed) {
            transaction = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            // The old dialog is removed in its own committed transaction, and a fresh transaction
            // is begun for the new one.
            if (prev != null) {
                transaction.remove(prev);
                transaction.commit();
                transaction = getSupportFragmentManager().beginTransaction();
            }
            transaction.addToBackStack(null);
            // A null id gives an empty title or text.
            String title = "", text = "";
            if (titleId != null)
                title = context.getResources().getString(titleId);
            if (textId != null)
                text = context.getResources().getString(textId);
            dialogFragment = ProgressFragment.create(context, title, text);
            dialogFragment.setCancelable(false);
            dialogFragment.show(transaction, "dialog");
        }
    }

    public void showItemsDialog(int themeId, List<ButtonConfig> buttons, List<FileInfo> texts, List<ViewState> viewAttrs,
                                int layoutRes, boolean cancelable) {
        // Same as showConfigurableDialog with no animation (view id 0, null animation) and no
        // listener callback.
        showConfigurableDialog(themeId, 0, null, buttons, texts, viewAttrs, layoutRes, null, cancelable);
    }

    public void showConfigurableDialog(int themeId, int animatedViewId, Animation animation, List<ButtonConfig> buttons,
                                       List<FileInfo> texts, List<ViewState> viewAttrs, int layoutRes,
                                       DialogListeners callback, boolean cancelable) {
        // Same replace sequence as showProgressDialog, but without the resumed check; an exception
        // from show is printed and swallowed.
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            transaction.remove(prev);
            transaction.commit();
            transaction = getSupportFragmentManager().beginTransaction();
        }
        transaction.addToBackStack(null);
        dialogFragment = new ConfigurableDialogFragment(context, themeId, animatedViewId, animation, buttons, texts,
                viewAttrs, callback, layoutRes);
        dialogFragment.setCancelable(cancelable);
        try {
            dialogFragment.show(transaction, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            // dialogFragment keeps the last dialog shown and is not cleared here; the two listed
            // exceptions are swallowed.
            if (dialogFragment != null)
                dialogFragment.dismiss();
        } catch (NullPointerException npe) {
            // ignored
        } catch (IllegalStateException ise) {
            // From Android 9 onStop comes before onSaveInstanceState, so the removal can no
            // longer be committed there; the dialog itself is already closed.
        }
    }
}
