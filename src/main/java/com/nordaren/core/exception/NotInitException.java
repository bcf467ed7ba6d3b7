/*
 * Checked exception with a message only; nothing else is stored.
 */
package com.nordaren.core.exception;

public class NotInitException extends Exception {
    public NotInitException(String msg) {
        super(msg);
    }
}
