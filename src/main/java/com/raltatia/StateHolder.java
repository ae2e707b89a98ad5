/*
 * Holds the current ConnectionState, starting at the factory default, and a listener type with
 * entered, exited and updated callbacks.
 */
package com.raltatia;

public final class StateHolder {
    public ConnectionState state = ConnectionState.FACTORY.createDefault();
    public StateListener listener;

    public interface StateListener {
        void onStateEntered(ConnectionState state);

        void onStateExited(ConnectionState state);

        void onStateUpdated(ConnectionState state);
    }

}
