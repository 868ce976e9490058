/*
 * Checked exception with no message or fields; its type alone is the signal.
 */
package com.gi.downloadtest.errors;

public class ServiceStartException extends Exception {
}
