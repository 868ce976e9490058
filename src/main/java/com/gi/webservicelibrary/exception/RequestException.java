package com.gi.webservicelibrary.exception;

/**
 * Excepción lanzada a la hora de realizar una petición al API
 */
public class RequestException extends Exception {

	/* 
	 * =================================================================================
	 * CONSTRUCTORES
	 * =================================================================================
	 */

	/**
	 * Constructor de la excepción. En este caso el mensaje no es necesario.
	 */
	public RequestException() {
		// Used when no message is needed.
		super();
	}

	/**
	 * Constructor.
	 * @param message Mensaje asociado a la excepción.
	 */
	public RequestException(String message) {
		super(message);
	}
}
