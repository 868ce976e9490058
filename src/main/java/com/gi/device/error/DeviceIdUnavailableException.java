/*
 * Checked exception without a message, thrown when no device identifier can be read.
 */
package com.gi.device.error;

public class DeviceIdUnavailableException extends Exception {}
