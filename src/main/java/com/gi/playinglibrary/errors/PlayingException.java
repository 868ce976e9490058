/*
 * Checked exception type that adds nothing to Exception. Only the implicit no-argument constructor
 * exists, so it carries no message.
 */
package com.gi.playinglibrary.errors;

public class PlayingException extends Exception
{
	@SuppressWarnings ("unused")
	private static final String TAG = PlayingException.class.getSimpleName ();
}
