package com.gi.webservicelibrary.exception;

import com.gi.webservicelibrary.model.Error;

/**
 * Esta clase es la encarga de representar los errores no contemplados y devueltos por el servidor.
 */
public class ServerErrorException extends Exception {

	/* =========================================
	 * ATRIBUTOS
	 * ========================================= */
	
	/**
	 * Atributo que contiene la información del error.
	 */
	private Error error;
	
	/* =========================================
	 * METODOS
	 * ========================================= */
	
	/* GETTERS AND SETTERS
	 * ========================================= */
	
	public Error getError() {
		// No assignment exists in this class, so this is null unless set by a subclass or other
		// means; WebRequest checks for null.
		return error;
	}

}
