/*
 * Empty marker interface for billing, declaring no methods or constants.
 */
package com.gi.androidmarket.billing;

public interface IBilling {
}
