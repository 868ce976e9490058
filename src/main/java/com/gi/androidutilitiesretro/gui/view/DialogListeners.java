/*
 * Holds up to four optional dialog callbacks (show, dismiss, cancel and key) and copies them onto
 * a Dialog in one call through applyListeners.
 */
package com.gi.androidutilitiesretro.gui.view;

import android.app.Dialog;
import android.content.DialogInterface;

public class DialogListeners {

    public static final String TAG = DialogListeners.class.getSimpleName();

    private DialogInterface.OnShowListener showListener;

    private DialogInterface.OnDismissListener dismissListener;

    private DialogInterface.OnCancelListener cancelListener;

    private DialogInterface.OnKeyListener keyListener;

    /**
     * Any listener may be null.
     */
    public DialogListeners(DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener,
                           DialogInterface.OnCancelListener cancelListener, DialogInterface.OnKeyListener keyListener) {
        this.showListener = showListener;
        this.dismissListener = dismissListener;
        this.cancelListener = cancelListener;
        this.keyListener = keyListener;
    }

    /**
     * A null dialog is ignored, and each listener is set only when it is non-null, so whatever the
     * dialog already had in a slot left null here stays in place.
     */
    public void applyListeners(Dialog dialog) {
        if (dialog != null) {
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            if (showListener != null) {
                dialog.setOnShowListener(showListener);
            }

        }
    }

}
