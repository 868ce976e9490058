package com.gi.webservicelibrary.exception;

import com.gi.webservicelibrary.model.Error;

/**
 * Excepción lanzada con el error devuelto por el servidor.
 */
public class ApiErrorException extends Exception {

	/* =========================================
	 * ATRIBUTOS
	 * ========================================= */
	
	/**
	 * Error devuelto por el servidor.
	 */
	private Error error;
	
	/* =========================================
	 * CONSTRUCTORES
	 * ========================================= */
	
	public ApiErrorException() {
		super();
	}
	
	/**
	 * Constructor.
	 * @param error Error devuelto por el servidor.
	 */
	public ApiErrorException(Error error) {
		// The server error is kept in the field; the exception message stays null.
		super();
		setError(error);
	}
	
	/* =========================================
	 * MÉTODOS
	 * ========================================= */
	
	/* GETTER AND SETTERS 
	 * ========================================= */
	
	public void setError(Error error) {
		this.error = error;
	}
}
