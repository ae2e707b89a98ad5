/*
 * Watches telephony service state and display info on a dedicated handler thread and passes them
 * to a DisplayInfoListener. start2 resets the flags, starts the thread and posts a
 * PhoneStateRegistrar onto it. While that thread is alive, requestUpdate posts a
 * ServiceStateUpdater to it, and stopHandlerThread quits it. The nested ServiceStateListener
 * reports the first display info after a start through handleDisplayInfo. It reports later display
 * info through onDisplayInfoChanged only when the value differs from the last one stored. Each
 * service state is wrapped in a ServiceStateInfo.
 */
package com.raltatia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceStateDetector {
    public AtomicBoolean active = new AtomicBoolean(true);
    /**
     * start2 sets this to true so that the next display-info callback is treated as the first one
     * after a start.
     */
    public AtomicBoolean firstUpdate = new AtomicBoolean(true);
    public DisplayInfoListener listener;
    public AudioStateManager subscriptionProvider;
    public NetworkStateSource settings;
    public Handler handler;
    public DeviceAppInfo callbacks;
    /**
     * The last display info that was stored; each later callback is compared with it so repeats
     * are dropped.
     */
    public TelephonyDisplayInfo displayInfo;
    public ServiceStateSnapshot telephonyCallback;
    public TelephonyManager telephonyManager;
    public PhoneStateListener phoneListener;
    public HandlerThread handlerThread;

    public ServiceStateDetector(TelephonyManager telephonyManager, AudioStateManager audioStateManager, NetworkStateSource networkStateSource, DeviceAppInfo deviceAppInfo) {
        this.telephonyManager = telephonyManager;
        this.subscriptionProvider = audioStateManager;
        this.settings = networkStateSource;
        this.callbacks = deviceAppInfo;
    }

    /**
     * Does nothing if start2 has never created a thread.
     */
    public static void stopHandlerThread(ServiceStateDetector serviceStateDetector) {
        HandlerThread handlerThread = serviceStateDetector.handlerThread;
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * Hands each service state to the listener; the NR details are not read here.
     */
    public void handleServiceState(ServiceState state) {
        if (this.listener != null) {
            this.listener.handleServiceState(new ServiceStateInfo(state, null, null, null, null));
        }
    }

    public final void setListener(DisplayInfoListener listener) {
        this.listener = listener;
    }

    public final void start2(Context context) {
        Objects.toString(context);
        this.active.set(true);
        this.firstUpdate.set(true);
        HandlerThread handlerThread = new HandlerThread("service-state-detector");
        this.handlerThread = handlerThread;
        handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.handler.post(new PhoneStateRegistrar(this, this.telephonyManager));
    }

    public final void requestUpdate() {
        TelephonyManager telephonyManager = this.telephonyManager;
        // Both checks matter: handler is null before start2, and a thread that has ended would
        // never run the posted task.
        if (this.handler != null && this.handlerThread.isAlive()) {
            this.handler.post(new ServiceStateUpdater(this, telephonyManager));
        }
    }

    public static boolean isEnabled(ServiceStateDetector serviceStateDetector) {
        // A null result from isCharging counts as false.
        return serviceStateDetector.settings.isCharging() != null ? serviceStateDetector.settings.isCharging().booleanValue() : false;
    }

    public static final class ServiceStateListener extends PhoneStateListener {
        public ServiceStateDetector detector;

        public ServiceStateListener(ServiceStateDetector serviceStateDetector) {
            this.detector = serviceStateDetector;
        }

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            Objects.toString(telephonyDisplayInfo);
            super.onDisplayInfoChanged(telephonyDisplayInfo);
            // getAndSet lets only one callback per start2 take this branch, even when callbacks
            // race.
            if (this.detector.firstUpdate.getAndSet(false)) {
                this.detector.displayInfo = telephonyDisplayInfo;
                if (this.detector.listener != null) {
                    this.detector.listener.handleDisplayInfo(telephonyDisplayInfo);
                    return;
                }
                return;
            }
            // From here on only a value that differs from the stored one replaces it and reaches
            // the listener; equal values are dropped silently.
            if (!this.detector.displayInfo.equals(telephonyDisplayInfo)) {
                this.detector.displayInfo = telephonyDisplayInfo;
                if (this.detector.listener != null) {
                    this.detector.listener.onDisplayInfoChanged(telephonyDisplayInfo);
                }
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            Objects.toString(serviceState);
            super.onServiceStateChanged(serviceState);
            this.detector.handleServiceState(serviceState);
        }
    }
}
