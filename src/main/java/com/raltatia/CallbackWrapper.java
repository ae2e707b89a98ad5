/*
 * A connection callback that keeps the ConnectionMonitor passed to it in a public field.
 */
package com.raltatia;

public final class CallbackWrapper implements ConnectionMonitor.ConnectionCallback {
    public final ConnectionMonitor delegate;

    public CallbackWrapper(ConnectionMonitor delegate) {
        this.delegate = delegate;
    }
}
