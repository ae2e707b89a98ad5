/*
 * Holds one flat record of connection readings. Each field starts at a placeholder: -16384 or a
 * NOT_PERFORMED code before anything is read, and "[]" for list-like text. The snapshot
 * constructor first copies the five fields every ConnectionSnapshot carries. It then fills mobile
 * fields for a MobileConnectionInfo, Wi-Fi values for a WifiSnapshot, or calls resetToUnknown when
 * the network type is UNKNOWN. Wi-Fi snapshots reuse fields named for cellular readings, so what a
 * field means depends on networkType. The wide constructor takes every value directly instead.
 */
package com.raltatia;

public final class ConnectionDetails {

    // -16384 marks a reading that was not taken yet, -32768 one that is unknown.
    public NetworkType3 networkType = NetworkType3.UNKNOWN;
    /**
     * Unlike the numeric readings, this starts at the UNKNOWN radio code rather than -16384, and
     * resetToUnknown writes the same code, so the two states cannot be told apart in this field.
     */
    public int connectionStatus = RadioTechnology.UNKNOWN.getRepNumber();
    public String carrierName = "-16384";
    public long startTimeMillis = -16384;
    public long endTimeMillis = -16384;
    public int signalStrength = -16384;
    public String cellId = "-16384";
    public String locationAreaCode = "-16384";
    public long firstSeenMillis = -16384;
    public long lastSeenMillis = -16384;
    public String countryCode = "-16384";
    public String networkCode = "-16384";
    public int channelNumber = -16384;
    public int physicalCellId = -16384;
    public int rsrp = -16384;
    public int rsrq = -16384;
    public int cqi = -16384;
    public int snr = -16384;
    public int rssi = -16384;
    public int asuLevel = -16384;
    public String ipAddress = "-16384";
    public String macAddress = "-16384";
    public int serviceState = ServiceStateResult.NOT_PERFORMED.getValue();
    public int dataState = DataStateResult.NOT_PERFORMED.getValue();
    public int callState = CallStateResult.NOT_PERFORMED.getValue();
    public String neighbourCells = "[]";
    public String roamingInfo = "[]";
    public int cellType = CellTypeResult.NOT_PERFORMED.getValue();
    public String extraInfo = "[]";
    public String subscriberId = "-16384";
    public String secondaryOperator = "[]";
    public int dataConnectionState = DataConnectionResult.NOT_PERFORMED.getValue();
    public String bearerInfo = "[]";
    public int dataRoaming = DataRoamingResult.NOT_PERFORMED.getValue();
    public int failureReason = FailureReasonResult.NOT_PERFORMED.getValue();
    public int trackingAreaCode = TrackingAreaResult.NOT_PERFORMED.getValue();
    /**
     * Built through Constants.toArrayString rather than stored as a plain number, matching the
     * form resetToUnknown writes with the ERROR code.
     */
    public String formattedStatus = Constants.toArrayString(1, String.valueOf(StatusResult.NOT_PERFORMED.getValue()));
    public int preferredNetworkType = PreferredNetworkType.NOT_PERFORMED.getValue();
    public int nrState = BackgroundRestriction.NOT_PERFORMED.getValue();
    /**
     * Neither constructor nor any method here assigns these three flags, so they start false.
     */
    public boolean isRegistered;
    public boolean isSecure;
    public boolean isValid;

    /**
     * Assigns every field except nrState and the three flags, which keep their initial values.
     */
    public ConnectionDetails(NetworkType3 networkType, int connectionStatus, String carrierName, long startTimeMillis, long endTimeMillis, int signalStrength, String cellId, String locationAreaCode, long firstSeenMillis, long lastSeenMillis, String countryCode, String networkCode, int channelNumber, int physicalCellId, int rsrp, int rsrq, int cqi, int snr, int rssi, int asuLevel, String ipAddress, String macAddress, int serviceState, int dataState, int callState, String neighbourCells, String roamingInfo, int cellType, String extraInfo, String subscriberId, String secondaryOperator, int dataConnectionState, String bearerInfo, int dataRoaming, int failureReason, int trackingAreaCode, String formattedStatus, int preferredNetworkType) {
        this.networkType = networkType;
        this.connectionStatus = connectionStatus;
        this.carrierName = carrierName;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.signalStrength = signalStrength;
        this.cellId = cellId;
        this.locationAreaCode = locationAreaCode;
        this.firstSeenMillis = firstSeenMillis;
        this.lastSeenMillis = lastSeenMillis;
        this.countryCode = countryCode;
        this.networkCode = networkCode;
        this.channelNumber = channelNumber;
        this.physicalCellId = physicalCellId;
        this.rsrp = rsrp;
        this.rsrq = rsrq;
        this.cqi = cqi;
        this.snr = snr;
        this.rssi = rssi;
        this.asuLevel = asuLevel;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.serviceState = serviceState;
        this.dataState = dataState;
        this.callState = callState;
        this.neighbourCells = neighbourCells;
        this.roamingInfo = roamingInfo;
        this.cellType = cellType;
        this.extraInfo = extraInfo;
        this.subscriberId = subscriberId;
        this.secondaryOperator = secondaryOperator;
        this.dataConnectionState = dataConnectionState;
        this.bearerInfo = bearerInfo;
        this.dataRoaming = dataRoaming;
        this.failureReason = failureReason;
        this.trackingAreaCode = trackingAreaCode;
        this.formattedStatus = formattedStatus;
        this.preferredNetworkType = preferredNetworkType;
    }

    /**
     * Marks readings as unknown: numeric and text readings become -32768, list-like text returns
     * to "[]", and status fields take UNKNOWN or ERROR codes. It leaves networkType,
     * startTimeMillis, channelNumber and nrState alone, so common values copied earlier survive.
     * It does overwrite secondaryOperator and formattedStatus, which copyCommon also sets.
     */
    public final void resetToUnknown() {
        this.cellId = "-32768";
        this.locationAreaCode = "-32768";
        this.firstSeenMillis = -32768;
        this.lastSeenMillis = -32768;
        this.rsrq = -32768;
        this.carrierName = "-32768";
        this.endTimeMillis = -32768;
        this.signalStrength = -32768;
        this.countryCode = "-32768";
        this.networkCode = "-32768";
        this.physicalCellId = -32768;
        this.cqi = -32768;
        this.rsrp = -32768;
        this.snr = -32768;
        this.rssi = -32768;
        this.connectionStatus = RadioTechnology.UNKNOWN.getRepNumber();
        this.asuLevel = -32768;
        this.ipAddress = "-32768";
        this.macAddress = "-32768";
        this.serviceState = ServiceStateResult.UNKNOWN.getValue();
        this.dataState = DataStateResult.UNKNOWN.getValue();
        this.callState = CallStateResult.UNKNOWN.getValue();
        this.neighbourCells = "[]";
        this.roamingInfo = "[]";
        this.cellType = CellTypeResult.ERROR.getValue();
        this.extraInfo = "[]";
        this.subscriberId = "-32768";
        this.secondaryOperator = "[]";
        this.dataConnectionState = DataConnectionResult.ERROR.getValue();
        this.bearerInfo = "[]";
        this.dataRoaming = DataRoamingResult.ERROR.getValue();
        this.failureReason = FailureReasonResult.ERROR.getValue();
        this.formattedStatus = Constants.toArrayString(1, String.valueOf(StatusResult.ERROR.getValue()));
        this.preferredNetworkType = PreferredNetworkType.ERROR.getValue();
        this.trackingAreaCode = TrackingAreaResult.ERROR.getValue();
    }

    /**
     * Field initializers run before this body, so anything the chosen copy does not set keeps its
     * -16384 or NOT_PERFORMED start value. For example, a WifiSnapshot leaves carrierName at
     * "-16384". A snapshot of another type whose network type is not UNKNOWN gets only the common
     * fields.
     */
    public ConnectionDetails(ConnectionSnapshot connectionInfo) {
        this.copyCommon(connectionInfo);
        boolean isMobile = connectionInfo instanceof MobileConnectionInfo;
        if (isMobile) {
            this.copyDetails((MobileConnectionInfo) connectionInfo);
        } else if (connectionInfo instanceof WifiSnapshot) {
            this.copyLocation((WifiSnapshot) connectionInfo);
        } else if (connectionInfo.getNetworkType() == NetworkType3.UNKNOWN) {
            // Runs after copyCommon, so for an unknown network the snapshot's networkCapabilities
            // and connectionTypes are replaced by the reset's "[]" and ERROR status text.
            this.resetToUnknown();
        }
    }

    /**
     * Copies the fields every snapshot has: the timezone offset goes into channelNumber,
     * capabilities into secondaryOperator and connection types into formattedStatus.
     */
    public final void copyCommon(ConnectionSnapshot connectionInfo) {
        this.networkType = connectionInfo.networkType;
        this.startTimeMillis = connectionInfo.timestamp;
        this.channelNumber = connectionInfo.timezoneOffsetSeconds;
        this.secondaryOperator = connectionInfo.networkCapabilities;
        this.formattedStatus = connectionInfo.connectionTypes;
    }

    /**
     * Maps Wi-Fi values into fields named for cellular readings: ssid into cellId, bssid into
     * locationAreaCode, rssi into rsrq, frequency into dataState, linkSpeed into cellType,
     * macAddress into subscriberId and networkId into dataRoaming.
     */
    public final void copyLocation(WifiSnapshot wifiSnapshot) {
        this.cellId = wifiSnapshot.ssid;
        this.locationAreaCode = wifiSnapshot.bssid;
        this.rsrq = wifiSnapshot.rssi;
        this.dataState = wifiSnapshot.frequency;
        this.callState = wifiSnapshot.callState;
        this.cellType = wifiSnapshot.linkSpeed;
        this.subscriberId = wifiSnapshot.macAddress;
        this.dataRoaming = wifiSnapshot.networkId;
    }

    /**
     * Copies the cellular readings. Apart from callState, it sets none of the fields copyLocation
     * fills, so cellId, locationAreaCode, rsrq, dataState, cellType, subscriberId and dataRoaming
     * keep their start values. Neither copy touches firstSeenMillis or lastSeenMillis.
     */
    public final void copyDetails(MobileConnectionInfo mobileInfo) {
        this.connectionStatus = mobileInfo.connectionStatus;
        this.carrierName = mobileInfo.carrierName;
        this.endTimeMillis = mobileInfo.endTimeMillis;
        this.signalStrength = mobileInfo.signalStrength;
        this.countryCode = mobileInfo.countryCode;
        this.networkCode = mobileInfo.networkCode;
        this.physicalCellId = mobileInfo.physicalCellId;
        this.cqi = mobileInfo.cqi;
        this.rsrp = mobileInfo.rsrp;
        this.snr = mobileInfo.snr;
        this.rssi = mobileInfo.rssi;
        this.asuLevel = mobileInfo.asuLevel;
        this.ipAddress = mobileInfo.ipAddress;
        this.macAddress = mobileInfo.macAddress;
        // The snapshot holds service state as an object, so only its integer code is stored here.
        this.serviceState = mobileInfo.serviceState.getValue();
        this.callState = mobileInfo.callState;
        this.neighbourCells = mobileInfo.neighbourCells;
        this.roamingInfo = mobileInfo.roamingInfo;
        this.extraInfo = mobileInfo.extraInfo;
        this.dataConnectionState = mobileInfo.dataConnectionState;
        this.bearerInfo = mobileInfo.bearerInfo;
        this.failureReason = mobileInfo.failureReason;
        this.preferredNetworkType = mobileInfo.preferredNetworkType;
        this.trackingAreaCode = mobileInfo.trackingAreaCode;
    }

}
