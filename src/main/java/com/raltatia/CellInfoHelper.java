/*
 * Collects radio details for one connection change from its ServiceState: operator strings, NR
 * state, EN-DC availability, NR frequency range, duplex mode, carrier aggregation, bandwidths and
 * packet-switched registration text. The constructor drives every lookup, gated by API level and
 * by a 4G/5G generation. Each parse method first invokes a reflected ServiceState method from the
 * static cachedMethods array. If that gives no result, it clears a static switch and falls back to
 * regex over toString() or to reading fields from a Parcel. The static switches and
 * cachedOperatorInfo are shared by all instances.
 */
package com.raltatia;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.telephony.CellIdentity;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;

import com.raltatia.sdk.framework.SdkState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CellInfoHelper {
    /**
     * Lookup switch: cleared whenever the reflective carrier-aggregation call returns no result,
     * so later calls go straight to the text fallback; the three NR and EN-DC switches below
     * behave the same way.
     */
    public static boolean caLookupEnabled = true;
    /**
     * Declared methods of the ServiceState runtime class; the constructor fills this before the
     * reflective parsers run, and they iterate it, so it must be set first.
     */
    public static Method[] cachedMethods;
    /**
     * Last operator string built by any instance with a ServiceState; returned by
     * getCachedOperatorInfo.
     */
    public static String cachedOperatorInfo;
    public static boolean nrFreqLookupEnabled = true;
    public static boolean nrStateLookupEnabled = true;

    public static boolean endcLookupEnabled = true;
    /**
     * First registered packet-switched entry found on API 30+; null when none qualifies.
     */
    public NetworkRegistrationInfo nrRegistrationInfo;
    public boolean nrSupported = false;
    /**
     * Both codes stay -16384 unless the provider path below reads them.
     */
    public int firstCellCode = -16384;
    public int secondCellCode = -16384;
    /**
     * These results keep NOT_PERFORMED when an API or generation gate in the constructor skips
     * their lookup.
     */
    public BackgroundRestriction nrState = BackgroundRestriction.NOT_PERFORMED;
    public BackgroundRestriction nrConnectionState = BackgroundRestriction.NOT_PERFORMED;
    public AvailabilityState endcState = AvailabilityState.NOT_PERFORMED;
    public NrFrequencyRange nrFrequencyRange = NrFrequencyRange.NOT_PERFORMED;
    public DuplexMode duplexMode = DuplexMode.NOT_PERFORMED;
    public LteCaStatus carrierAggregation = LteCaStatus.NOT_PERFORMED;
    /**
     * Empty until read on API 28+; its length also sizes the Parcel read in parseNrFrequencyRange.
     */
    public int[] cellBandwidths = new int[0];
    public ServiceState serviceState;
    /**
     * Replaced by ServiceState.getState() when a ServiceState is present.
     */
    public int serviceStateValue = 4;
    public String registrationInfoString = "-16384";

    public CellInfoHelper() {
    }

    public CellInfoHelper(ConnectionChangeEvent connectionChangeEvent, Context context) {
        // Prefers the generation derived from the current connection kind; when that kind is
        // UNKNOWN, it uses the SDK's stored generation instead.
        NetworkGeneration connectionGeneration = SdkState.getConnectionKind() == RadioTechnology.UNKNOWN ? SdkState.getGeneration() : NetworkGeneration.fromRadioTechnology(SdkState.getConnectionKind());
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            boolean isNrSupported = isNrSupported();
            this.nrSupported = isNrSupported;
            // Only on API 28+, on NR-capable devices and on 4G/5G connections; this provider path
            // is the only source of the two cell codes.
            if (isNrSupported && (connectionGeneration == NetworkGeneration._4G || connectionGeneration == NetworkGeneration._5G) && CellInfoProvider2.getInstance(context) != null) {
                this.nrConnectionState = CellInfoProvider2.getInstance(context).getDataState();
                // Cell codes are read for any data state except NONE, and the returned array must
                // hold at least two entries.
                if (this.nrConnectionState != BackgroundRestriction.NONE) {
                    int[] cellIds = CellInfoProvider2.getInstance(context).getSignalStrength();
                    this.firstCellCode = cellIds[0];
                    this.secondCellCode = cellIds[1];
                }
                if (sdkInt == 28) {
                    this.endcState = CellInfoProvider2.getInstance(context).getAvailability();
                    this.nrFrequencyRange = NrFrequencyRange.UNKNOWN;
                }
            }
        }
        this.serviceState = connectionChangeEvent.getServiceState();
        if (this.serviceState != null) {
            this.serviceStateValue = this.serviceState.getState();
            String operatorInfoString = getOperatorInfoString();
            // Stored statically, so getCachedOperatorInfo returns it from any instance, even one
            // built without a ServiceState.
            cachedOperatorInfo = operatorInfoString;
            // API 24 and lower stop after the operator info, leaving every other result at its
            // default.
            if (sdkInt <= 24) {
                return;
            }
            if (connectionGeneration == NetworkGeneration._4G || connectionGeneration == NetworkGeneration._5G) {
                if (sdkInt >= 30) {
                    // Picks the first entry that is both registered and in the packet-switched
                    // domain; the loop ends at that entry or at the end of the list.
                    Iterator<NetworkRegistrationInfo> it = this.serviceState.getNetworkRegistrationInfoList().iterator();
                    while (true) {
                        if (it.hasNext()) {
                            NetworkRegistrationInfo next = it.next();
                            if (next.isRegistered() && next.getDomain() == NetworkRegistrationInfo.DOMAIN_PS) {
                                this.nrRegistrationInfo = next;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    NetworkRegistrationInfo networkRegistrationInfo = this.nrRegistrationInfo;
                    // With no qualifying entry, registrationInfoString keeps its -16384 default.
                    if (networkRegistrationInfo != null) {
                        updateRegistrationInfo(networkRegistrationInfo);
                    }
                }
                // Must run before the reflective parsers below, which iterate this array.
                cachedMethods = this.serviceState.getClass().getDeclaredMethods();
                this.carrierAggregation = parseCarrierAggregation(this.serviceState);
                int currentSdkInt = Build.VERSION.SDK_INT;
                if (currentSdkInt > 27) {
                    this.duplexMode = toDuplexMode(this.serviceState.getDuplexMode());
                    this.cellBandwidths = this.serviceState.getCellBandwidths();
                    // On API 28 with NR support the provider values from above are kept; nrState
                    // then stays NOT_PERFORMED, and getNrStateValue may use nrConnectionState
                    // instead.
                    if (!this.nrSupported || currentSdkInt > 28) {
                        // The event's own NR state is passed as the fallback that parseNrState
                        // returns on API 31+.
                        this.nrState = parseNrState(this.serviceState, connectionChangeEvent.nrState, false);
                        this.endcState = parseEndcStatus(this.serviceState);
                        this.nrFrequencyRange = parseNrFrequencyRange(this.serviceState);
                    }
                }
            }
        }
    }

    /**
     * Builds registrationInfoString from a registration entry. On API 30+ it uses the entry's
     * toString, and on 31+ prefixes it with 'NRState=n;'. On API 29 it regex-parses the
     * ServiceState text; lower APIs keep the prior value. Cell identity is masked at the end when
     * location can't be used.
     */
    public final void updateRegistrationInfo(NetworkRegistrationInfo networkRegistrationInfo) {
        String registrationText = "-32768";
        if (Build.VERSION.SDK_INT >= 30) {
            this.registrationInfoString = "-32768";
            String infoText = networkRegistrationInfo.toString();
            this.registrationInfoString = infoText;
            if (Build.VERSION.SDK_INT >= 31) {
                BackgroundRestriction backgroundRestriction = BackgroundRestriction.UNKNOWN;
                int value = backgroundRestriction.getValue();
                // On API 33+ the Parcel layout with the extra leading int is tried first. If that
                // yields UNKNOWN's code, the layout without it is tried.
                if (Build.VERSION.SDK_INT > 32) {
                    value = parseNrStateFromParcel(networkRegistrationInfo, true);
                }
                if (value == backgroundRestriction.getValue()) {
                    value = parseNrStateFromParcel(networkRegistrationInfo, false);
                }
                StringBuilder sb = new StringBuilder();
                // Example: value 3 gives 'NRState=3;' followed by the entry text; getNriString
                // later returns only the part before the ';'.
                sb.append("NRState=" + value + ";");
                if (infoText != null) {
                    sb.append(infoText);
                }
                this.registrationInfoString = sb.toString();
            }
        } else if (Build.VERSION.SDK_INT == 29) {
            ServiceState state = this.serviceState;
            if (state != null) {
                String stateText = state.toString();
                try {
                    // Flag 2 is Pattern.CASE_INSENSITIVE. Captures each NetworkRegistrationInfo
                    // block containing domain=PS up to its closing brace, followed by a comma or
                    // ']'.
                    Matcher matcher = Pattern.compile("(NetworkRegistrationInfo.?\\{[^/\\{]*?domain=PS[^/]*?\\}+?)[,\\]]", 2).matcher(stateText);
                    if (matcher.find()) {
                        // The first PS block is the default; if no block matches, the text stays
                        // -32768.
                        registrationText = matcher.group(1);
                        // A later PS entry replaces the first one only when it is registered at home or roaming
                        while (matcher.find()) {
                            String candidate = matcher.group(1);
                            // Each qualifying later entry overwrites the previous choice, so the
                            // last HOME or ROAMING entry wins.
                            Matcher matcher2 = Pattern.compile("registrationState=(\\w+)", 2).matcher(candidate);
                            if (matcher2.find() && (matcher2.group(1).equals("HOME") || matcher2.group(1).equals("ROAMING"))) {
                                registrationText = candidate;
                            }
                        }
                    }
                } catch (Exception e) {
                    SessionRegistry.logError(LogLevel.WARNING.low, "TUServiceS", "Exception during parsing NRI.", e);
                }
                // Assigned even after a parsing exception, in which case it holds whatever was
                // captured before the failure.
                this.registrationInfoString = registrationText;
            }
        }
        if (!TUUtilityFunctions.canUseLocation(SdkState.context, true)) {
            // The greedy '.+' spans up to the last '} voiceSpecificInfo=' in the text, so
            // everything from the first 'cellIdentity=' up to there becomes null.
            this.registrationInfoString = this.registrationInfoString.replaceAll("cellIdentity=.+:\\{.+\\} voiceSpecificInfo=", "cellIdentity=null voiceSpecificInfo=");
        }
    }

    /**
     * Writes the entry into a Parcel and reads it back in the same order, skipping values by type
     * until it reaches the int after three parcelables; hasExtraField covers a layout with one
     * more leading int. If a read fails before that int, the method keeps UNKNOWN's code.
     */
    public final int parseNrStateFromParcel(NetworkRegistrationInfo networkRegistrationInfo, boolean hasExtraField) {
        int value = BackgroundRestriction.UNKNOWN.getValue();
        try {
            Parcel parcel = Parcel.obtain();
            networkRegistrationInfo.writeToParcel(parcel, 1);
            // Rewinds to the start so reads begin at the first written field.
            parcel.setDataPosition(0);
            // Skip the fields written before the NR state
            parcel.readInt();
            parcel.readInt();
            parcel.readInt();
            if (hasExtraField) {
                parcel.readInt();
            }
            parcel.readInt();
            parcel.readInt();
            parcel.readInt();
            parcel.readBoolean();
            parcel.readList(new ArrayList(), Integer.class.getClassLoader());
            parcel.readParcelable(CellIdentity.class.getClassLoader());
            parcel.readParcelable(Object.class.getClassLoader());
            parcel.readParcelable(Object.class.getClassLoader());
            // This int is taken as the NR state code and mapped through
            // BackgroundRestriction.fromCode.
            value = parcel.readInt();
            parcel.readString();
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.low, CellInfoHelper.class.getName(), "Error retrieving parcelable NR STATE ", e);
        }
        return BackgroundRestriction.fromCode(value);
    }

    /**
     * Formats '[short,long,manual,numeric]' from serviceState, which must be non-null. An empty or
     * null name becomes -16384 when location can't be used and -32768 when it can. An empty
     * numeric becomes -32768 only when location is usable. Example: short 'Op', empty long,
     * automatic selection, numeric '12345', location usable gives [Op,-32768,<NO code>,12345].
     */
    public final String getOperatorInfoString() {
        boolean canUseLocation = TUUtilityFunctions.canUseLocation(SdkState.context, false);
        String operatorAlphaShort = this.serviceState.getOperatorAlphaShort();
        String numericText = "-16384";
        if (operatorAlphaShort == null || operatorAlphaShort.isEmpty()) {
            if (!canUseLocation) {
                operatorAlphaShort = "-16384";
            } else {
                operatorAlphaShort = "-32768";
            }
        }
        String operatorAlphaLong = this.serviceState.getOperatorAlphaLong();
        if (operatorAlphaLong == null || operatorAlphaLong.isEmpty()) {
            if (!canUseLocation) {
                operatorAlphaLong = "-16384";
            } else {
                operatorAlphaLong = "-32768";
            }
        }
        String operatorNumeric = this.serviceState.getOperatorNumeric();
        if (operatorNumeric != null && !operatorNumeric.isEmpty()) {
            numericText = operatorNumeric;
        } else {
            if (canUseLocation) {
                numericText = "-32768";
            }
        }
        // A fixed English locale keeps %d in ASCII digits whatever the device locale.
        Locale locale = Locale.ENGLISH;
        Object[] objArr = new Object[4];
        objArr[0] = operatorAlphaShort;
        objArr[1] = operatorAlphaLong;
        // The manual-selection flag is written as the numeric value of ResultState.
        objArr[2] = Integer.valueOf((this.serviceState.getIsManualSelection() ? ResultState.YES : ResultState.NO).getValue());
        objArr[3] = numericText;
        return String.format(locale, "[%s,%s,%d,%s]", objArr);
    }

    /**
     * Maps 1 to FDD and 2 to TDD; any other code, such as 0, gives UNKNOWN.
     */
    public final DuplexMode toDuplexMode(int mode) {
        if (mode == 1) {
            return DuplexMode.FDD;
        }
        if (mode != 2) {
            return DuplexMode.UNKNOWN;
        }
        return DuplexMode.TDD;
    }

    /**
     * Tries the first reflected method whose lower-cased name contains 'getendcstat'. A
     * non-negative result maps 0 to NOT_AVAILABLE and anything else to AVAILABLE. A null or
     * negative result, a missing method or an exception falls through, clears endcLookupEnabled
     * and parses the ServiceState text.
     */
    public final AvailabilityState parseEndcStatus(ServiceState state) {
        String group;
        boolean available;
        if (endcLookupEnabled) {
            try {
                Method[] methods = cachedMethods;
                for (Method method : methods) {
                    if (method.getName().toLowerCase().contains("getendcstat")) {
                        method.setAccessible(true);
                        Integer status = (Integer) method.invoke(state, new Object[0]);
                        if (status != null && status.intValue() >= 0) {
                            return status.intValue() == 0 ? AvailabilityState.NOT_AVAILABLE : AvailabilityState.AVAILABLE;
                        }
                        // Only the first matching method is tried.
                        break;
                    }
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.ERROR.low, "SS", "Ex while retrieving n state.", e);
            }
        }
        endcLookupEnabled = false;
        String stateText = state.toString();
        if (stateText != null) {
            try {
                // Three text forms are tried in order: 'EndcStatus=x ', then 'endcAvailable = x'
                // after domain=PS, then 'endcAvailable=x '. find(0) restarts each check from the
                // start of the text.
                Matcher matcher = Pattern.compile("[^/]*?EndcStatus=(\\w+)\\s", 2).matcher(stateText);
                if (!matcher.find(0)) {
                    matcher = Pattern.compile("domain=PS[^/]*?endcAvailable\\s=\\s(\\w+)", 2).matcher(stateText);
                }
                if (!matcher.find(0)) {
                    matcher = Pattern.compile("domain=PS[^/]*?endcAvailable=(\\w+)\\s", 2).matcher(stateText);
                }
                if (matcher.find(0) && (group = matcher.group(1)) != null) {
                    // Only '1' or 'true' count as available; equals is case-sensitive although the
                    // patterns are not, so 'TRUE' gives NOT_AVAILABLE.
                    if (group.equals("1") || group.equals("true")) {
                        available = true;
                    } else {
                        available = false;
                    }
                    return available ? AvailabilityState.AVAILABLE : AvailabilityState.NOT_AVAILABLE;
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TUServiceS", "Exception during parsing en-dc.", e);
            }
        }
        return AvailabilityState.UNKNOWN;
    }

    /**
     * Maps 1 to LOW, 2 to MID, 3 to HIGH and 4 to MMWAVE; anything else, such as 0 or -1, gives
     * UNKNOWN.
     */
    public static NrFrequencyRange toNrFrequencyRange(int range) {
        if (range == 1) {
            return NrFrequencyRange.LOW;
        }
        if (range == 2) {
            return NrFrequencyRange.MID;
        }
        if (range == 3) {
            return NrFrequencyRange.HIGH;
        }
        if (range != 4) {
            return NrFrequencyRange.UNKNOWN;
        }
        return NrFrequencyRange.MMWAVE;
    }

    /**
     * Uses the same reflect-then-fallback scheme with the exact method name getNrFrequencyRange. A
     * null result, a missing method or an exception clears nrFreqLookupEnabled. On API 31+ the
     * fallback reads the ServiceState Parcel; below that it parses 'mNrFrequencyRange=' from the
     * text.
     */
    public final NrFrequencyRange parseNrFrequencyRange(ServiceState state) {
        String group;
        if (nrFreqLookupEnabled) {
            try {
                Method[] methods = cachedMethods;
                for (Method method : methods) {
                    if (method.getName().equals("getNrFrequencyRange")) {
                        method.setAccessible(true);
                        Integer range = (Integer) method.invoke(state, new Object[0]);
                        if (range != null) {
                            return toNrFrequencyRange(range.intValue());
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.ERROR.low, "SS", "Ex while retrieving n state.", e);
            }
        }
        nrFreqLookupEnabled = false;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 31) {
            // readIntArray throws when the parcelled array length differs from this array's
            // length; the catch below then leaves the code UNKNOWN.
            int length = this.cellBandwidths.length;
            int rangeCode = NrFrequencyRange.UNKNOWN.getValue();
            if (state != null) {
                try {
                    Parcel parcel = Parcel.obtain();
                    state.writeToParcel(parcel, 1);
                    parcel.setDataPosition(0);
                    // Skip the fields written before the NR frequency range
                    parcel.readInt();
                    parcel.readInt();
                    parcel.readString();
                    parcel.readString();
                    parcel.readString();
                    parcel.readInt();
                    parcel.readInt();
                    parcel.readInt();
                    parcel.readInt();
                    parcel.readInt();
                    parcel.readInt();
                    parcel.readInt();
                    parcel.readInt();
                    parcel.readInt();
                    parcel.readInt();
                    parcel.readList(new ArrayList(), NetworkRegistrationInfo.class.getClassLoader());
                    parcel.readInt();
                    parcel.readIntArray(new int[length]);
                    // The int after the bandwidth array is taken as the range code.
                    rangeCode = parcel.readInt();
                } catch (Exception e) {
                    SessionRegistry.logError(LogLevel.WARNING.low, "TUServiceS", "Exception during NrFreq from parcelable. ", e);
                }
                // A null state, a failed read or an UNKNOWN code all give UNKNOWN without
                // consulting the text.
                if (rangeCode != NrFrequencyRange.UNKNOWN.getValue()) {
                    return toNrFrequencyRange(rangeCode);
                }
            }
            return NrFrequencyRange.UNKNOWN;
        }
        String stateText = state.toString();
        if (stateText != null) {
            try {
                // Captures a single digit, optionally negative; 'mNrFrequencyRange=3' gives HIGH.
                Matcher matcher = Pattern.compile("mNrFrequencyRange=(-?[0-9])", 2).matcher(stateText);
                if (matcher.find(0) && (group = matcher.group(1)) != null) {
                    return toNrFrequencyRange(Integer.parseInt(group));
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TUServiceS", "Exception during parsing NrFreq.", e);
            }
        }
        return NrFrequencyRange.UNKNOWN;
    }

    /**
     * Formats the bandwidths with the shared formatter unless the first one equals
     * Integer.MAX_VALUE. Example: {20000, 10000} goes through intArrayToString, while
     * {Integer.MAX_VALUE, 5} gives '[-32768]'.
     */
    public final String getCellBandwidthString() {
        if (this.cellBandwidths.length <= 0 || this.cellBandwidths[0] != Integer.MAX_VALUE) {
            return TUUtilityFunctions.intArrayToString(this.cellBandwidths);
        }
        Locale locale = Locale.ENGLISH;
        Object[] objArr = new Object[1];
        objArr[0] = -32768;
        return String.format(locale, "[%d]", objArr);
    }

    /**
     * Static, so it needs no instance; refreshMethods first reloads cachedMethods from this
     * state's class. Reflected codes 0 to 3 map to NONE, RESTRICTED, NOT_RESTRICTED and CONNECTED,
     * and other codes to UNKNOWN. If reflection gives nothing, API 30 and lower parse
     * packet-switched entries in the text, while API 31+ returns the caller's fallback.
     */
    public static BackgroundRestriction parseNrState(ServiceState state, BackgroundRestriction fallback, boolean refreshMethods) {
        if (nrStateLookupEnabled) {
            try {
                if (refreshMethods) {
                    cachedMethods = state.getClass().getDeclaredMethods();
                }
                Method[] methods = cachedMethods;
                for (Method method : methods) {
                    // Matches the first method whose lower-cased name contains 'getnrstat'; a null
                    // result breaks out and falls back.
                    if (method.getName().toLowerCase().contains("getnrstat")) {
                        method.setAccessible(true);
                        Integer status = (Integer) method.invoke(state, new Object[0]);
                        if (status != null) {
                            switch (status.intValue()) {
                                case 0:
                                    return BackgroundRestriction.NONE;
                                case 1:
                                    return BackgroundRestriction.RESTRICTED;
                                case 2:
                                    return BackgroundRestriction.NOT_RESTRICTED;
                                case 3:
                                    return BackgroundRestriction.CONNECTED;
                                default:
                                    return BackgroundRestriction.UNKNOWN;
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.ERROR.low, "SS", "Ex while retrieving n state.", e);
            }
        }
        nrStateLookupEnabled = false;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt <= 30) {
            String stateText = state.toString();
            BackgroundRestriction parsedState = BackgroundRestriction.UNKNOWN;
            if (stateText != null) {
                try {
                    // Captures the value of the first 'nrStat…=' found after each domain=PS,
                    // case-insensitively.
                    Matcher matcher = Pattern.compile("domain=PS[^/]*?nrStat\\w+=(\\w+)", 2).matcher(stateText);
                    while (matcher.find()) {
                        // The first match seeds the state; when several later matches qualify, the
                        // last one wins.
                        if (parsedState == BackgroundRestriction.UNKNOWN) {
                            parsedState = toNrStateEnum(matcher.group(1));
                        } else {
                            // Later entries count only when registered at home or roaming on LTE
                            Matcher matcher2 = Pattern.compile("registrationState=(\\w+)", 2).matcher(matcher.group(0));
                            if (matcher2.find() && (matcher2.group(1).equals("HOME") || matcher2.group(1).equals("ROAMING"))) {
                                Matcher matcher3 = Pattern.compile("accessNetworkTechnology=(\\w+)", 2).matcher(matcher.group(0));
                                if (matcher3.find() && matcher3.group(1).equals("LTE")) {
                                    parsedState = toNrStateEnum(matcher.group(1));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    SessionRegistry.logError(LogLevel.WARNING.low, "TUServiceS", "Exception during parsing nrState.", e);
                }
            }
            // Only on API 30, when the text gave UNKNOWN and the caller passed a real fallback
            // (anything but NOT_PERFORMED), is the fallback returned instead.
            if (Build.VERSION.SDK_INT != 30 || parsedState != BackgroundRestriction.UNKNOWN || fallback == BackgroundRestriction.NOT_PERFORMED) {
                return parsedState;
            }
            return fallback;
        } else if (sdkInt > 30) {
            return fallback;
        } else {
            return BackgroundRestriction.UNKNOWN;
        }
    }

    /**
     * Null gives UNKNOWN; the exact upper-case names map to their constants, and any other string,
     * such as 'NONE' or 'connected', gives NONE.
     */
    public static BackgroundRestriction toNrStateEnum(String name) {
        if (name == null) {
            return BackgroundRestriction.UNKNOWN;
        }
        name.hashCode();
        if (name.equals("CONNECTED")) {
            return BackgroundRestriction.CONNECTED;
        }
        if (name.equals("RESTRICTED")) {
            return BackgroundRestriction.RESTRICTED;
        }
        if (name.equals("NOT_RESTRICTED")) {
            return BackgroundRestriction.NOT_RESTRICTED;
        }
        return BackgroundRestriction.NONE;
    }

    /**
     * Returns nrConnectionState's value when NR is supported, nrState is NONE, NOT_PERFORMED or
     * UNKNOWN, and the connection state is CONNECTED, RESTRICTED or NOT_RESTRICTED; otherwise it
     * returns nrState's value. Example: nrState UNKNOWN with nrConnectionState CONNECTED gives
     * CONNECTED's value.
     */
    public final int getNrStateValue() {
        boolean useConnectionState = false;
        if (this.nrSupported && ((this.nrState == BackgroundRestriction.NONE || this.nrState == BackgroundRestriction.NOT_PERFORMED || this.nrState == BackgroundRestriction.UNKNOWN) && (this.nrConnectionState == BackgroundRestriction.CONNECTED || this.nrConnectionState == BackgroundRestriction.RESTRICTED || this.nrConnectionState == BackgroundRestriction.NOT_RESTRICTED))) {
            useConnectionState = true;
        }
        if (useConnectionState) {
            return this.nrConnectionState.getValue();
        }
        return this.nrState.getValue();
    }

    /**
     * Returns the shared string from the latest instance that had a ServiceState; otherwise a
     * default with -16384 in the three text slots and NOT_PERFORMED's code in the manual slot.
     */
    public final String getCachedOperatorInfo() {
        String operatorInfo = cachedOperatorInfo;
        if (operatorInfo == null) {
            Locale locale = Locale.ENGLISH;
            Object[] objArr = new Object[4];
            objArr[0] = "-16384";
            objArr[1] = "-16384";
            objArr[2] = ResultState.NOT_PERFORMED.getValue();
            objArr[3] = "-16384";
            operatorInfo = String.format(locale, "[%s,%s,%d,%s]", objArr);
        }
        return operatorInfo;
    }

    /**
     * The result lives in SdkState.nrCheckState: 0 means unchecked, 2 means both classes loaded,
     * and 1 means loading failed. Class loading runs only on API 28 while the state is 0; on other
     * APIs the stored state alone decides.
     */
    public final boolean isNrSupported() {
        if (SdkState.nrCheckState == 0 && Build.VERSION.SDK_INT == 28) {
            try {
                Class.forName("org.codeaurora.internal.NetworkCallbackBase");
                Class.forName("org.codeaurora.internal.NrIconType");
                SdkState.nrCheckState = 2;
            } catch (Exception e) {
                SdkState.nrCheckState = 1;
            }
        }
        return SdkState.nrCheckState == 2;
    }

    public final boolean isNrConnected() {
        return getNrStateValue() == BackgroundRestriction.CONNECTED.getValue();
    }

    /**
     * A COMPLETED status returns the full string. Otherwise, on API 31+, it returns the text
     * before the first ';': 'NRState=3;NetworkRegistrationInfo{...}' gives 'NRState=3'. The -16384
     * default, and any string below API 31, is returned as it is.
     */
    public final String getNriString(int status) {
        if (status == TestStatus2.COMPLETED.getValue()) {
            return this.registrationInfoString;
        }
        if (Build.VERSION.SDK_INT >= 31) {
            if (!this.registrationInfoString.equals("-16384")) {
                try {
                    return this.registrationInfoString.split(";")[0];
                } catch (Exception e) {
                    SessionRegistry.logError(LogLevel.WARNING.low, "NRI String", "Error getting NRI String.", e);
                }
            }
        }
        return this.registrationInfoString;
    }

    /**
     * Reflects isUsingCarrierAggregation by its exact name. A null result, a missing method or an
     * exception clears caLookupEnabled and parses 'UsingCarrierAggregation=' from the text.
     */
    public final LteCaStatus parseCarrierAggregation(ServiceState state) {
        if (caLookupEnabled) {
            try {
                Method[] methods = cachedMethods;
                for (Method method : methods) {
                    if (method.getName().equals("isUsingCarrierAggregation")) {
                        method.setAccessible(true);
                        Boolean usingCarrierAggregation = (Boolean) method.invoke(state, new Object[0]);
                        if (usingCarrierAggregation != null) {
                            return usingCarrierAggregation.booleanValue() ? LteCaStatus.USING_LTE_CA : LteCaStatus.NOT_USING_LTE_CA;
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.ERROR.low, "SS", "Ex while retrieving CA.", e);
            }
        }
        caLookupEnabled = false;
        String stateText = state.toString();
        if (stateText != null) {
            try {
                Matcher matcher = Pattern.compile("[^/]*?UsingCarrierAggregation=(\\w+)", 2).matcher(stateText);
                if (matcher.find(0)) {
                    String group = matcher.group(1);
                    if (group != null) {
                        // Boolean.parseBoolean accepts 'true' in any case; every other value gives
                        // NOT_USING_LTE_CA.
                        return Boolean.parseBoolean(group) ? LteCaStatus.USING_LTE_CA : LteCaStatus.NOT_USING_LTE_CA;
                    }
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TUServiceS", "Exception during parsing NrFreq.", e);
            }
        }
        return LteCaStatus.UNKNOWN;
    }
}
