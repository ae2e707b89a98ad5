/*
 * A TUException that only passes its message to the superclass constructor.
 */
package com.raltatia;

import com.raltatia.sdk.framework.TUException;

public final class TelephonyUnavailableException extends TUException {
    public TelephonyUnavailableException(String message) {
        super(message);
    }
}
