package com.gi.remoteconfig.app.gui.action;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Wrapper of all listeners a dialog can have for encapsulation.
 * 
 */
public class DialogListeners {

	/** TAG. */
	public static final String TAG = DialogListeners.class.getSimpleName();

	/** Cancel listener. */
	private DialogInterface.OnCancelListener cancelListener;

	/** Dismiss listener. */
	private DialogInterface.OnDismissListener dismissListener;

	/** Key listener. */
	private DialogInterface.OnKeyListener keyListener;

	/** Show listener. */
	private DialogInterface.OnShowListener showListener;

	/**
	 * Apply the listeners to the given dialog.
	 * 
	 * @param dialog
	 *            Dialog.
	 */
	public void applyListeners(final Dialog dialog) {
		// A null dialog is ignored. Null listeners are skipped, so they never clear a listener
		// already set on the dialog.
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
