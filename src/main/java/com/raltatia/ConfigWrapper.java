/*
 * Wraps a BufferingPlayer so it can be passed where a CallbackMarker is expected.
 */
package com.raltatia;

public final class ConfigWrapper implements CallbackMarker {
    public final BufferingPlayer delegate;

    public ConfigWrapper(BufferingPlayer originalCb) {
        this.delegate = originalCb;
    }
}
