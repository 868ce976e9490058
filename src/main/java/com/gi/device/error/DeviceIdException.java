package com.gi.device.error;

/**
 * Overrides getMessage to return the stored text.
 */
public class DeviceIdException extends Exception {
	
	private String message;
	
	public DeviceIdException(String m) {
		super(m);
		message = m;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
