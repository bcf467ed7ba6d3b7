/*
 * Checked exception holding just a message; it adds no fields.
 */
package com.nordaren.core.exception;

public class InInitTimeException extends Exception {
    public InInitTimeException(String msg) {
        super(msg);
    }
}
