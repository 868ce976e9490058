package com.gi.webservicelibrary;

import android.content.Context;

/**
 * Clase encargada de definir el estado de la librería.
 * 
 */
public class LibraryState {

	/* ========================================
	 * VARIABLES
	 * ======================================== */

	/**
	 * Tag utilizado para indicar los mensajes de LOG
	 */
	public static final String TAG = LibraryState.class.getSimpleName();

	/**
	 * Contexto de la aplicación.
	 */
	public static Context appContext;
}
