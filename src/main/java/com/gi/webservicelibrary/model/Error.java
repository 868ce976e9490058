package com.gi.webservicelibrary.model;

/**
 * Error devuelto por el servidor.
 */
public class Error {
}
