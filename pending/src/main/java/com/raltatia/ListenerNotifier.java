package com.raltatia;

/**
 * Runnable that passes a test condition to the holder's listener.
 */
public final class ListenerNotifier implements Runnable {

    public final ListenerHolder listenerHolder;
    public final TestCondition event;

    public ListenerNotifier(ListenerHolder listenerHolder, TestCondition event) {
        this.listenerHolder = listenerHolder;
        this.event = event;
    }

    /**
     * Deliver the event to the currently attached listener when one
     * exists.
     */
    @Override
    public final void run() {
        // The listener is read once, so a concurrent detach cannot cause a null call; with no
        // listener attached the event is dropped.
        ListenerContainer.Listener local = this.listenerHolder.listener;
        if (local != null) {
            local.onEvent(this.event);
        }
    }
}
