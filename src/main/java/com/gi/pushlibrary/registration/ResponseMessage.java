package com.gi.pushlibrary.registration;

/** One success or error entry of a push server response */
public class ResponseMessage {

	/**
	 * The code is stored, but only the message can be read back.
	 */
	private String code;
	private String message;

	public ResponseMessage(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
