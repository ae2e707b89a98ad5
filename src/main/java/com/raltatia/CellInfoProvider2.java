/*
 * Binds to the extended telephony service and keeps the latest 5G readings for one SIM slot in a
 * SignalState. getInstance is the entry point: it reuses the static instance while it is bound, or
 * else builds and binds a new one. Once onServiceConnected runs, it registers callbacks that write
 * into signalState and asks for current values through queryState. The getters then derive
 * availability, signal strength and a connection state from those fields, treating -16384 as not
 * yet reported. The binding state lives in clientBound, which failures and the disconnect
 * callbacks clear.
 */
package com.raltatia;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.codeaurora.internal.BearerAllocationStatus;
import org.codeaurora.internal.Client;
import org.codeaurora.internal.DcParam;
import org.codeaurora.internal.IExtTelephony;
import org.codeaurora.internal.NetworkCallbackBase;
import org.codeaurora.internal.NrConfigType;
import org.codeaurora.internal.NrIconType;
import org.codeaurora.internal.ServiceUtil;
import org.codeaurora.internal.SignalStrength;
import org.codeaurora.internal.Status;
import org.codeaurora.internal.Token;
import org.codeaurora.internal.UpperLayerIndInfo;

public final class CellInfoProvider2 implements ServiceConnection {
    /**
     * Shared by every caller of getInstance; reset to null whenever creating or binding fails.
     */
    public static CellInfoProvider2 instance;
    /**
     * Filled once from the first context given to getInstance and used as the name when
     * registering callbacks.
     */
    public static String packageName;
    public Context context;
    public int phoneCount;
    /**
     * Slot whose readings are kept; queryState overwrites it, so callbacks filter on the most
     * recently queried slot.
     */
    public int phoneId;

    public SignalState signalState;
    public IExtTelephony telephony = null;
    public Client callbackHandle = null;
    /**
     * Set by bindService from the bind result, set again once callbacks are registered, and
     * cleared by failures and each disconnect callback; getInstance rebuilds the instance whenever
     * it is false.
     */
    public boolean clientBound = false;


    public CellInfoProvider2(final Context context, int phoneId, int phoneCount) {
        this.context = context;
        this.phoneCount = phoneCount;
        this.phoneId = phoneId;
        this.signalState = new SignalState();
    }


    // region Manage Connection
    public final boolean bindService() {
        // Only reports whether binding started; the interface itself arrives later in
        // onServiceConnected.
        clientBound = ServiceUtil.bindService(context, this);
        SessionRegistry.logError(LogLevel.INFO.low, "ExtPhone", StringUtils2.newBuilder(
                "Binding ExtPhone Service: ").append(clientBound).toString(), null);
        return clientBound;
    }


    @Override public void onServiceConnected(final ComponentName className, final IBinder service) {
        // Called once the connection with the service has been established; registers the
        // callbacks on the extended telephony interface and queries the current state.
        try {
            this.telephony = IExtTelephony.Stub.asInterface(service);
            // A null interface or a binder that doesn't answer a ping marks the client unbound, so
            // the next getInstance call builds a fresh one.
            if (telephony == null || !telephony.asBinder().pingBinder()) {
                SessionRegistry.logError(LogLevel.WARNING.high, "ExtPhone", "Returning cause Binder process is dead", null);
                clientBound = false;
                return;
            }
            this.callbackHandle = this.telephony.registerCallback(packageName, new NetworkCallbackBase() {
                @Override
                public void on5gStatus(int slotId, Token token, Status status, boolean enable) {}

                @Override
                public void onSignalStrength(int slotId, Token token, Status status, SignalStrength sig) {
                    // A reading is kept if it is for the tracked slot, if there are fewer than two
                    // phones, or if phoneId is negative; for example, phoneId 1 with phoneCount 2
                    // drops updates for slot 0.
                    if (slotId == phoneId || phoneCount < 2 || phoneId < 0) {
                        signalState.rsrp = sig.getRsrp();
                        signalState.snr = sig.getSnr();
                    }
                }

                @Override
                public void onAnyNrBearerAllocation(
                        int slotId, Token token, Status status, BearerAllocationStatus bas) {
                    if (slotId == phoneId || phoneCount < 2 || phoneId < 0) {
                        signalState.bearerStatus = bas.get();
                    }
                }

                @Override
                public void onNrDcParam(int slotId, Token token, Status status, DcParam dcParam) {
                    if (slotId == phoneId || phoneCount < 2 || phoneId < 0) {
                        signalState.dcnr = dcParam.getDcnr();
                        signalState.endc = dcParam.getEndc();
                    }
                }

                @Override
                public void onNrIconType(int slotId, Token token, Status status, NrIconType type) {
                    if (slotId == phoneId || phoneCount < 2 || phoneId < 0) {
                        signalState.iconType = type.get();
                    }
                }

                @Override
                public void onUpperLayerIndInfo(int slotId, Token token, Status status, UpperLayerIndInfo info) {}

                @Override
                public void on5gConfigInfo(int slotId, Token token, Status status, NrConfigType nrConfig) {
                    if (slotId == phoneId || phoneCount < 2 || phoneId < 0) {
                        signalState.nrConfig = nrConfig.get();
                    }
                }
            });
            // The flag is set before queryState, which returns at once while it is false.
            clientBound = true;
            queryState(phoneId);
            SessionRegistry.logError(LogLevel.INFO.low, "ExtPhone", "onServiceConnected", null);
        } catch (Exception e) {
            clientBound = false;
            SessionRegistry.logError(LogLevel.ERROR.low, "ExtPhone",
                    "Ex while registering callbacks from extTelManager", e);
        }
    }

    public final void queryState(int phoneIdToQuery) {
        // The slot is stored even when the query can't run, so later callbacks still filter on it.
        this.phoneId = phoneIdToQuery;
        if (!clientBound || telephony == null) return;
        try {
            // Each query answers through the registered callbacks, so signalState fills in
            // asynchronously; an exception from one query skips the ones after it.
            telephony.query5gConfigInfo(phoneId, callbackHandle);
            telephony.queryNrBearerAllocation(phoneId, callbackHandle);
            telephony.queryNrIconType(phoneId, callbackHandle);
            telephony.queryNrDcParam(phoneId, callbackHandle);
            telephony.queryNrSignalStrength(phoneId, callbackHandle);
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.low, "ExtPhone",
                    "Ex while initializing default state.", e);
        }
    }

    @Override public void onServiceDisconnected(final ComponentName componentName) {
        // Only the flag is cleared here; the binding-died and null-binding callbacks also drop the
        // interface and callback handle.
        clientBound = false;
        SessionRegistry.logError(LogLevel.INFO.low, "ExtPhone", "onServiceDisconnected", null);
    }

    @Override
    public void onBindingDied(final ComponentName name) {
        clientBound = false;
        telephony = null;
        callbackHandle = null;
        SessionRegistry.logError(LogLevel.INFO.low, "ExtPhone", "onBindingDied", null);
    }

    @Override public void onNullBinding(final ComponentName name) {
        clientBound = false;
        telephony = null;
        callbackHandle = null;
        SessionRegistry.logError(LogLevel.INFO.low, "ExtPhone", "onNullBinding", null);
    }
    // endregion Manage Connection


    // region Getting info
    public final AvailabilityState getAvailability() {
        // A negative endc (such as the unreported -16384) gives UNKNOWN, 0 gives NOT_AVAILABLE,
        // and any positive value gives AVAILABLE.
        if (signalState.endc < 0) return AvailabilityState.UNKNOWN;
        return signalState.endc == 0 ? AvailabilityState.NOT_AVAILABLE : AvailabilityState.AVAILABLE;
    }

    public final int[] getSignalStrength() {
        // Unless a bearer status of at least 1 has been reported, both values are the unreported
        // sentinel -16384.
        if (signalState.bearerStatus < 1) {
            return new int[]{-16384, -16384};
        }
        int validRsrp;
        // An RSRP that fails the check becomes -32768, while SNR is returned as stored.
        if (SignalMetrics.isValidRsrp(signalState.rsrp)) {
            validRsrp = signalState.rsrp;
        } else {
            validRsrp = -32768;
        }
        return new int[]{validRsrp, signalState.snr};
    }

    public final BackgroundRestriction getDataState() {
        // Only NR config values 0 and 1 are assessed; any other value, including the unreported
        // -16384, gives NONE.
        if (signalState.nrConfig != 0 && signalState.nrConfig != 1) {
            return BackgroundRestriction.NONE;
        }
        // A bearer status or icon type of 1 or 2, or a valid RSRP, counts as connected. Otherwise
        // the result is NOT_RESTRICTED only when both ENDC and DCNR are 1, and RESTRICTED in every
        // other case.
        if (signalState.bearerStatus == 1 || signalState.bearerStatus == 2 ||
                signalState.iconType == 1 || signalState.iconType == 2 ||
                SignalMetrics.isValidRsrp(signalState.rsrp)) {
            return BackgroundRestriction.CONNECTED;
        }
        return signalState.endc == 1 && signalState.dcnr == 1 ?
                BackgroundRestriction.NOT_RESTRICTED : BackgroundRestriction.RESTRICTED;
    }
    // endregion Getting info


    // region Factory
    public static CellInfoProvider2 getInstance(final Context context) {
        // Slot and phone count are reread from the settings on every call, so a data SIM switch is
        // picked up here.
        int phoneId = PreferenceStore.getSdkSettings(context).dataSim.slotId;
        int phoneCount = PreferenceStore.getSdkSettings(context).phoneCount;
        // A missing or unbound instance is replaced; a bound one is only re-queried when the data
        // SIM slot has changed.
        if (instance == null || !instance.clientBound) {
            try {
                if (packageName == null) {packageName = context.getPackageName();}
                instance = new CellInfoProvider2(context, phoneId, phoneCount);
                // On a failed bind the field is left null, so the next call retries and this call
                // returns null to the caller.
                if (!instance.bindService()) {
                    instance = null;
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.ERROR.low, "ExtPhone",
                        "Ex creating ExtPhone manager.", e);
                instance = null;
            }
        } else if (instance.phoneId != phoneId) {
            instance.queryState(phoneId);
        }
        return instance;
    }
    // endregion Factory


    public static final class SignalState {
        // -16384 marks a value that has not been reported yet
        public int rsrp = -16384;
        public int snr = -16384;
        public int endc = -16384;
        public int dcnr = -16384;
        public int nrConfig = -16384;
        public int bearerStatus = -16384;
        public int iconType = -16384;
    }
}
