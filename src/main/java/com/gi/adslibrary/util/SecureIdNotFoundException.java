/*
 * A checked exception with the four usual constructors, taking any mix of a message and a cause;
 * callers must catch or declare it.
 */
package com.gi.adslibrary.util;

public class SecureIdNotFoundException extends Exception {

	private static final long serialVersionUID = 3347845729455573187L;

	public SecureIdNotFoundException(){
		super();
	}
	
	public SecureIdNotFoundException(String message){
		super(message);
	}
	
	public SecureIdNotFoundException(Throwable cause){
		super(cause);
	}
	
	public SecureIdNotFoundException(String message, Throwable cause){
		super(message, cause);
	}
}
