package com.raltatia.sdk.framework;

/**
 * Checked exception of the framework SDK; carries its message.
 */
public class TUException extends Exception {
    public final String exception;

    public TUException(String exception) {
        super(exception);
        this.exception = exception;
    }
}
