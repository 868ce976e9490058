package com.gi.webservicelibrary.exception;

/**
 * Excepción lanzada a la hora de recibir una respuesta no esperada por el servidor.
 */
public class UnexpectedResponseException extends Exception {

	/* 
	 * =================================================================================
	 * CONSTRUCTORES
	 * =================================================================================
	 */

	/**
	 * Constructor de la excepción. En este caso el mensaje no es necesario.
	 */
	public UnexpectedResponseException() {
		// Used when no message is needed.
		super();
	}

	/**
	 * Constructor.
	 * @param message Mensaje asociado a la excepción.
	 */
	public UnexpectedResponseException(String message) {
		// WebRequest passes the response body here as the message.
		super(message);
	}
}
