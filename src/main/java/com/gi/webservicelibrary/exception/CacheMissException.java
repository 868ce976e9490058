package com.gi.webservicelibrary.exception;

/**
 * Excepción que es lanzada cuando no se puede recuperar información de la cache.
 */
public class CacheMissException extends Exception {
}
