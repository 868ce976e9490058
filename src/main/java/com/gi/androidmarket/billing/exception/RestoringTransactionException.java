package com.gi.androidmarket.billing.exception;

/**
 * Thrown by a restore screen when a restored item cannot be used; that order is then skipped.
 */
public class RestoringTransactionException extends Exception {
}
