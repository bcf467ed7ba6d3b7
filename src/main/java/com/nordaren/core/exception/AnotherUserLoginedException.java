/*
 * Checked exception that carries only its message and no other state.
 */
package com.nordaren.core.exception;

public class AnotherUserLoginedException extends Exception {
    public AnotherUserLoginedException(String msg) {
        super(msg);
    }
}
