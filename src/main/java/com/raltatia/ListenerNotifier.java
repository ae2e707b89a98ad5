package com.raltatia;

/**
 * Runnable that passes a test condition to the location provider's listener.
 */
public final class ListenerNotifier implements Runnable {

    public final DeviceLocationProvider listenerHolder;
    public final TestCondition event;

    public ListenerNotifier(DeviceLocationProvider listenerHolder, TestCondition event) {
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
        LocationProvider2.LocationListener local = this.listenerHolder.getListener();
        if (local != null) {
            local.onLocationChanged(this.event);
        }
    }
}
