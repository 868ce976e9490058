package com.gi.remoteconfig.app.gui.action;

import java.io.Serializable;

/**
 * Wrapper of an action to apply to a view.
 * 
 */
public class ViewAction implements Serializable {

	/**
	 * Action.
	 * 
	 */
	public enum ActionType {

		/** Source. */
		SRC,

		/** Background. */
		BACKGROUND,

		/** Invisible. */
		INVISIBLE,

		/** Gone. */
		GONE

	}

	/** Resource id. */
	private int viewId;

	/** Resource id of the value to load. */
	private int value;

	/** Action to do. */
	private ActionType action;

	/**
	 * Returns the view id.
	 * 
	 * @return The view id.
	 */
	public int getViewId() {
		// This is the id of the view in the dialog layout that the action applies to.
		return viewId;
	}

	/**
	 * Returns the value.
	 * 
	 * @return The value.
	 */
	public int getValue() {
		// This is a drawable or resource id, used only by SRC and BACKGROUND. INVISIBLE and GONE
		// ignore it.
		return value;
	}

	/**
	 * Returns the action.
	 * 
	 * @return The action.
	 */
	public ActionType getAction() {
		return action;
	}

}
