/*
 * Tracks telephony state through four TelephonyCallback wrappers that all forward to one shared
 * TelephonyListener. That listener writes the service state, network type, override type, derived
 * connection state and call state into fields read by the getters and getSnapshot. Service-state
 * and cell-location events after the first may push a connection update through ConnectionTracker,
 * and display-info events forward a ConnectionChangeEvent while the SDK's network class is mobile.
 * registerCallbacks attaches the callbacks according to permissions and records the cell-location
 * choice in a shared static flag. updateCellLocationCallback keeps that choice in step with
 * location access, and unregisterCallbacks removes all four callbacks.
 */
package com.raltatia;

import android.telephony.CellLocation;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkState;

import java.util.concurrent.Executor;

public final class TelephonyStateMonitor2 extends TelephonySignalProvider {
    /**
     * Null until the first service-state event arrives and again after reset, so getServiceState
     * and snapshots may carry null.
     */
    public ServiceState serviceState = null;
    public TestStatus overrideNetworkType = TestStatus.UNKNOWN;
    public RadioTechnology networkType = RadioTechnology.UNKNOWN;
    public BackgroundRestriction connectionState = BackgroundRestriction.NOT_PERFORMED;
    /**
     * True until the first service-state or cell-location event, which only clears it, so the
     * first event after construction never triggers a connection update; reset does not restore
     * it.
     */
    public boolean initialized = true;
    public int callState;
    public TelephonyListener listener;
    public final DisplayInfoCallback displayInfoCallback;
    public final ServiceStateCallback serviceStateCallback;
    public final CellLocationCallback cellLocationCallback;
    public final CallStateCallback callStateCallback;

    public TelephonyStateMonitor2() {
        // Same starting value that reset restores.
        this.callState = -16384;
        TelephonyListener telephonyListener = new TelephonyListener() {

            @Override
            public final void onServiceStateChanged2(ServiceState it) {
                TelephonyStateMonitor2.this.serviceState = it;
                NetworkType3 connectionType = ConnectionInformation.getConnectionType(TelephonyStateMonitor2.this.context);
                // After the first event, a service-state change updates the connection only when
                // the current type differs from SdkState.networkClass and is not Wi-Fi. The update
                // is stamped with the current wall-clock time.
                if (!TelephonyStateMonitor2.this.initialized && connectionType != SdkState.networkClass) {
                    if (TUUtilityFunctions.isWifiType(connectionType)) {
                        return;
                    }
                    ConnectionDetails connectionInfo = ConnectionTracker.createConnectionInfo(TelephonyStateMonitor2.this.context, System.currentTimeMillis(), connectionType);
                    ConnectionTracker.updateConnectionState(TelephonyStateMonitor2.this.context, connectionInfo);
                }
                TelephonyStateMonitor2.this.initialized = false;
            }

            @Override // com.raltatia.TelephonyStateMonitor2.TelephonyListener
            public final void onCellLocationChanged2() {
                // Unlike the service-state path, this updates the connection even when the type
                // matches SdkState.networkClass, as long as it is not Wi-Fi.
                if (!TelephonyStateMonitor2.this.initialized) {
                    NetworkType3 connectionType = ConnectionInformation.getConnectionType(TelephonyStateMonitor2.this.context);
                    if (TUUtilityFunctions.isWifiType(connectionType)) {
                        return;
                    }
                    ConnectionDetails connectionInfo = ConnectionTracker.createConnectionInfo(TelephonyStateMonitor2.this.context, System.currentTimeMillis(), connectionType);
                    ConnectionTracker.updateConnectionState(TelephonyStateMonitor2.this.context, connectionInfo);
                }
                TelephonyStateMonitor2.this.initialized = false;
            }

            @Override // com.raltatia.TelephonyStateMonitor2.TelephonyListener
            public void onCallStateChanged(int state) {
                TelephonyStateMonitor2.this.callState = state;
            }

            @Override
            public final void onDisplayInfoChanged2(TelephonyDisplayInfo it) {
                // Both values are converted from platform integers on every event, and
                // connectionState is recomputed from them below.
                TelephonyStateMonitor2.this.networkType = RadioTechnology.fromRepNumber(it.getNetworkType());
                TelephonyStateMonitor2.this.overrideNetworkType = TestStatus.fromValue(it.getOverrideNetworkType());
                TelephonyStateMonitor2.this.connectionState = BackgroundRestriction.UNKNOWN;
                // Only LTE with an NR_NSA override counts as CONNECTED; every other combination
                // leaves UNKNOWN.
                if (TelephonyStateMonitor2.this.networkType == RadioTechnology.LTE && TelephonyStateMonitor2.this.overrideNetworkType == TestStatus.NR_NSA) {
                    TelephonyStateMonitor2.this.connectionState = BackgroundRestriction.CONNECTED;
                }
                // The event carries the latest service state, which may still be null if no
                // service-state callback has arrived.
                if (TUUtilityFunctions.isMobileType(SdkState.networkClass)) {
                    AutomatedCollection.handleSecondaryCellChange(new ConnectionChangeEvent(TelephonyStateMonitor2.this.serviceState, TelephonyStateMonitor2.this.connectionState, TelephonyStateMonitor2.this.overrideNetworkType, TelephonyStateMonitor2.this.networkType), true, SdkState.state);
                }
            }
        };
        // The wrappers keep a reference to this same listener instance, so all four paths write
        // the fields of this monitor.
        this.listener = telephonyListener;
        this.displayInfoCallback = new DisplayInfoCallback(telephonyListener);
        this.serviceStateCallback = new ServiceStateCallback(telephonyListener);
        this.cellLocationCallback = new CellLocationCallback(telephonyListener);
        this.callStateCallback = new CallStateCallback(telephonyListener);
    }

    /**
     * Each of the four callback classes logs a debug line and hands its event to the shared
     * TelephonyListener.
     */
    public static final class ServiceStateCallback extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {
        public final TelephonyListener listener;

        public ServiceStateCallback(TelephonyListener telephonyListener) {
            this.listener = telephonyListener;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            ErrorLogger.logDebug("TUTelephonyManager", "Received Service State Info");
            this.listener.onServiceStateChanged2(serviceState);
        }
    }

    public static final class DisplayInfoCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
        public final TelephonyListener listener;

        public DisplayInfoCallback(TelephonyListener telephonyListener) {
            this.listener = telephonyListener;
        }

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            ErrorLogger.logDebug("TUTelephonyManager", "Received Display Info");
            this.listener.onDisplayInfoChanged2(telephonyDisplayInfo);
        }
    }

    public static final class CellLocationCallback extends TelephonyCallback implements TelephonyCallback.CellLocationListener {
        public final TelephonyListener listener;

        public CellLocationCallback(TelephonyListener telephonyListener) {
            this.listener = telephonyListener;
        }

        @Override
        public void onCellLocationChanged(CellLocation cellLocation) {
            ErrorLogger.logDebug("TUTelephonyManager", "Received Service State Info");
            // The CellLocation argument is dropped; the listener reads the connection type itself.
            this.listener.onCellLocationChanged2();
        }
    }

    public static final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        public final TelephonyListener listener;

        public CallStateCallback(TelephonyListener telephonyListener) {
            this.listener = telephonyListener;
        }

        @Override
        public void onCallStateChanged(int state) {
            ErrorLogger.logDebug("TUTelephonyManager", "Received Call State Info " + state);
            this.listener.onCallStateChanged(state);
        }
    }

    @Override // com.raltatia.TelephonySignalProvider
    public final int getCallState() {
        return this.callState;
    }

    @Override // com.raltatia.TelephonySignalProvider
    public final TestStatus getOverrideNetworkType() {
        return this.overrideNetworkType;
    }

    @Override // com.raltatia.TelephonySignalProvider
    public final ConnectionChangeEvent getSnapshot() {
        // Builds a new event from the current fields on each call, so later callbacks do not
        // change a snapshot already returned.
        return new ConnectionChangeEvent(this.serviceState, this.connectionState, this.overrideNetworkType, this.networkType);
    }

    @Override // com.raltatia.TelephonySignalProvider
    public final void reset() {
        // Restores the field defaults and clears the telephonyManager field inherited from
        // TelephonySignalProvider.
        this.serviceState = null;
        this.overrideNetworkType = TestStatus.UNKNOWN;
        this.networkType = RadioTechnology.UNKNOWN;
        this.connectionState = BackgroundRestriction.NOT_PERFORMED;
        this.callState = -16384;
        this.telephonyManager = null;
    }

    @Override // com.raltatia.TelephonySignalProvider
    public final void registerCallbacks() {
        try {
            TelephonyManager telephonyManager = getTelephonyManager();
            // Service-state and display-info callbacks are registered unconditionally. Cell
            // location is registered only when location may be used, and call state only with the
            // phone-state permission. The static flag records the cell-location choice for
            // updateCellLocationCallback.
            telephonyManager.registerTelephonyCallback(new CallbackExecutor(), this.serviceStateCallback);
            if (TUUtilityFunctions.canUseLocation(this.context, true)) {
                telephonyManager.registerTelephonyCallback(new CallbackExecutor(), this.cellLocationCallback);
                TUUtilityFunctions.cellLocationCallbackRegistered = true;
            } else {
                TUUtilityFunctions.cellLocationCallbackRegistered = false;
            }
            if (TUUtilityFunctions.hasReadPhoneStatePermission(this.context)) {
                telephonyManager.registerTelephonyCallback(new CallbackExecutor(), this.callStateCallback);
            }
            telephonyManager.registerTelephonyCallback(new CallbackExecutor(), this.displayInfoCallback);
        } catch (SecurityException e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUTelephonyManager", StringUtils2.newBuilder("Start Telephony Callback Listener failed due to permission: ").append(e.getMessage()).toString(), e);
        } catch (TelephonyUnavailableException e2) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUTelephonyManager", StringUtils2.newBuilder("Start Telephony Callback Listener failed due to service: ").append(e2.getMessage()).toString(), e2);
        } catch (Exception e3) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUTelephonyManager", StringUtils2.newBuilder("Start Telephony Callback Listener failed: ").append(e3.getMessage()).toString(), e3);
            unregisterCallbacks();
        }
    }

    /**
     * Runs each callback synchronously on the thread that calls execute and catches every
     * Throwable, so it is logged and passed to ThreadExceptionHandler instead of leaving execute.
     * Having no state, a fresh instance per registration behaves the same.
     */
    public static final class CallbackExecutor implements Executor {
        public CallbackExecutor() {
        }

        @Override // java.util.concurrent.Executor
        public void execute(Runnable r) {
            try {
                r.run();
            } catch (AbstractMethodError abstractMethod) {
                SessionRegistry.logError(LogLevel.ERROR.high, "TUTelephonyManager", StringUtils2.newBuilder("AbstractMethodError in TelephonyCallback Runnable: ").append(abstractMethod.getMessage()).toString(), null);
                ThreadExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), abstractMethod);
            } catch (Throwable throwable) {
                SessionRegistry.logError(LogLevel.ERROR.high, "TUTelephonyManager", StringUtils2.newBuilder("Throwable in TelephonyCallback Runnable: ").append(throwable.getMessage()).toString(), null);
                ThreadExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), throwable);
            }
        }
    }

    @Override // com.raltatia.TelephonySignalProvider
    public final void unregisterCallbacks() {
        try {
            TelephonyManager telephonyManager = getTelephonyManager();
            // Unregisters all four whether or not each was registered. The first exception skips
            // the rest and is logged.
            telephonyManager.unregisterTelephonyCallback(this.serviceStateCallback);
            telephonyManager.unregisterTelephonyCallback(this.cellLocationCallback);
            telephonyManager.unregisterTelephonyCallback(this.callStateCallback);
            telephonyManager.unregisterTelephonyCallback(this.displayInfoCallback);
        } catch (Exception e) {
            ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Stop Telephony Callback Listener failed: "), LogLevel.WARNING.high, "TUTelephonyManager", e);
        }
    }

    @Override // com.raltatia.TelephonySignalProvider
    public final void updateCellLocationCallback() {
        boolean canUseLocation = TUUtilityFunctions.canUseLocation(this.context, true);
        // Acts only when location usability differs from the state recorded when the callback was
        // last registered or removed.
        if (TUUtilityFunctions.cellLocationCallbackRegistered != canUseLocation) {
            try {
                TelephonyManager telephonyManager = getTelephonyManager();
                if (canUseLocation) {
                    telephonyManager.registerTelephonyCallback(new CallbackExecutor(), this.cellLocationCallback);
                } else {
                    telephonyManager.unregisterTelephonyCallback(this.cellLocationCallback);
                }
                // The flag changes only after the call succeeds, so a failed register or
                // unregister is tried again on the next call.
                TUUtilityFunctions.cellLocationCallbackRegistered = canUseLocation;
            } catch (Exception e) {
                ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Register cellLocation TelephonyCallback failed: "), LogLevel.WARNING.high, "TUTelephonyManager", e);
            }
        }
    }

    @Override // com.raltatia.TelephonySignalProvider
    public final RadioTechnology getNetworkType() {
        return this.networkType;
    }

    @Override // com.raltatia.TelephonySignalProvider
    public final BackgroundRestriction getConnectionState() {
        return this.connectionState;
    }

    @Override // com.raltatia.TelephonySignalProvider
    public final ServiceState getServiceState() {
        return this.serviceState;
    }

    public interface TelephonyListener {
        void onCallStateChanged(int state);

        void onCellLocationChanged2();

        void onDisplayInfoChanged2(TelephonyDisplayInfo telephonyDisplayInfo);

        void onServiceStateChanged2(ServiceState data);
    }
}
