package com.gi.webservicelibrary.request;

/**
 * Respuesta desde el servidor.
 * 
 */
public final class ServerResponse {

    /* ========================================
     * VARIABLES
     * ======================================== */

    /**
     * Estado de la respuesta.
     */
    public int statusCode;

    /**
     * Todo el contenido de la respuesta.
     */
    public String body;

    /* ========================================
     * CONSTRUCTORES
     * ======================================== */

    /**
     * Constructor vacio
     */
    public ServerResponse() {
        //empty
    }

    /**
     * Constructor.
     * @param statusCode Código de estado de la respuesta.
     * @param body Contenido de la respuesta.
     */
    public ServerResponse(int statusCode, String body) {
        // Fields are public and mutable; the cache writes and reads them directly.
        this.statusCode = statusCode;
        this.body = body;
    }
}
