package com.gi.webservicelibrary.exception;

/**
 * Clase que agrupa las excepciones asociadas con la conexión de red.
 */
public class ConnectionException extends Exception {
}
