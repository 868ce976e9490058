package com.gi.remoteconfig.app.gui.action;

import android.view.View;

/**
 * Simple wrapper of the button information.
 * 
 */
public class ButtonAction {

	/** Id. */
	private int id;

	/** Listener. */
	private View.OnClickListener listener;

	/**
	 * Default constructor.
	 * 
	 * @param id
	 *            Id of the button.
	 * @param listener
	 *            Listener attached to the click of the button.
	 */
	public ButtonAction(final int id, final View.OnClickListener listener) {
		// The id is the view id looked up inside the dialog. A null listener makes
		// CustomDialogFragment hide that view.
		this.id = id;
		this.listener = listener;
	}

	/**
	 * Returns the id.
	 * 
	 * @return The id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Returns the listener.
	 * 
	 * @return The listener.
	 */
	public View.OnClickListener getListener() {
		// May return null, which means the button should be hidden.
		return listener;
	}

}
