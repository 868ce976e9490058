/*
 * Checked exception whose message is kept in its own field and returned by getMessage.
 */
package com.gi.device.error;

public class RegistrationException extends Exception {
	
	private String message;
	
	public RegistrationException(String m) {
		super(m);
		message = m;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
