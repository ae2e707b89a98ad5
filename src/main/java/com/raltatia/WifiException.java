/*
 * A TUException subtype that only forwards a message to its superclass.
 */
package com.raltatia;

import com.raltatia.sdk.framework.TUException;

public final class WifiException extends TUException {
    public WifiException(String message) {
        super(message);
    }
}
