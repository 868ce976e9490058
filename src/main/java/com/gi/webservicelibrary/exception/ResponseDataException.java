package com.gi.webservicelibrary.exception;

/**
 * Excepción lanzada cuando un error no contemplado ocurre a la hora de manipular los datos 
 * devueltos por una llamada a un servicio del API.
 *
 */
public class ResponseDataException extends Exception {
}
