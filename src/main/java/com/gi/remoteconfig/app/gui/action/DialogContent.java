package com.gi.remoteconfig.app.gui.action;

import java.io.Serializable;

/**
 * Simple wrapper of a text shown in a view of the dialog.
 * 
 */
public class DialogContent implements Serializable {

	/** View id. */
	private int viewId;

	/** Text res id, 0 when the literal text is used. */
	private int textResId;

	/** Literal text. */
	private String text;

	/**
	 * Default constructor.
	 * 
	 * @param viewId
	 *            Id of the text view.
	 * @param textResId
	 *            Res id of the text.
	 */
	public DialogContent(final int viewId, final int textResId) {
		// The constructor leaves text null, so instances built here use the resource id.
		this.viewId = viewId;
		this.textResId = textResId;
	}

	public int getViewId() {
		return viewId;
	}

	public int getTextResId() {
		return textResId;
	}

	/**
	 * Null for every instance made through the constructor.
	 */
	public String getText() {
		return text;
	}

}
