package com.raltatia;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * A mobile connection at one moment: the radio technology, operator, serving cell and its
 * neighbours, and the metered and phone states, as ConnectionInformation reads them. -16384 marks a value
 * not read, -32768 one that could not be read.
 */
public final class MobileConnectionInfo extends ConnectionSnapshot {
    public int connectionStatus = RadioTechnology.UNKNOWN.getRepNumber();
    public String carrierName = "-16384";
    public long endTimeMillis = -16384;
    public int signalStrength = -16384;
    public String countryCode = "-16384";
    public String networkCode = "-16384";
    public int physicalCellId = -16384;
    public int cqi = -16384;
    public int rsrp = -16384;
    public int snr = -16384;
    public int rssi = -16384;
    public int asuLevel = -16384;
    public String ipAddress = "-16384";
    public String macAddress = "-16384";
    public ServiceStateResult serviceState = ServiceStateResult.NOT_PERFORMED;
    public int callState = CallStateResult.NOT_PERFORMED.getValue();
    public String neighbourCells = "[]";
    public String roamingInfo = "[]";
    public String extraInfo = "[]";
    public int dataConnectionState = DataConnectionResult.NOT_PERFORMED.getValue();
    public String bearerInfo = "[]";
    public int failureReason = FailureReasonResult.NOT_PERFORMED.getValue();
    public int preferredNetworkType = PreferredNetworkType.NOT_PERFORMED.getValue();
    public int trackingAreaCode = TrackingAreaResult.NOT_PERFORMED.getValue();

    public MobileConnectionInfo(Context context, long timestamp, NetworkType3 networkType) {
        super(timestamp, networkType, false);
        TelephonyManager tm;
        try {
            tm = ServiceLocator2.getInstance().getTelephonyManager();
        } catch (TelephonyUnavailableException e) {
            serviceState = ServiceStateResult.ERROR;
            return;
        }
        final RadioTechnology technology = RadioTechnology.fromNetworkType(ConnectionInformation.getNetworkType(context, tm));
        connectionStatus = technology.getRepNumber();
        carrierName = ConnectionInformation.getNetworkOperatorName(tm);
        callState = ConnectionInformation.getMeteredState(context, networkType);
        dataConnectionState = ConnectionInformation.getMobileDataAllowed(context, tm);
        preferredNetworkType = ConnectionInformation.getPreferredNetworkType(context);
        extraInfo = ConnectionInformation.getMobileDataEnabledReasons(context, tm);
        roamingInfo = ConnectionInformation.getEquivalentHomePlmns2(context);

        final SimManager simManager = PreferenceStore.getSdkSettings(context);
        final boolean hasMultiSim = simManager.phoneCount > 1;
        final boolean canLocation = TUUtilityFunctions.canUseLocation(context, true);
        final String[] mccMnc = ConnectionInformation.getMccMncForTechnology(tm, canLocation, technology, hasMultiSim,
                hasMultiSim ? simManager.dataSim : null);
        countryCode = mccMnc[0];
        networkCode = mccMnc[1];

        List<CellInfo> cellInfoList = null;
        CellInfoHelper cellServiceState = null;
        if (canLocation) {
            cellInfoList = ConnectionInformation.getAllCellInfos(context, tm);
            cellServiceState = ConnectionInformation.createCellInfoHelper(context);
            serviceState = ServiceStateResult.fromState(cellServiceState.serviceStateValue);
        }
        final ServingCellRecord servingCell = ConnectionInformation.getCellConnectionInfo(cellInfoList, tm, cellServiceState,
                canLocation, mccMnc[0], mccMnc[1], technology, hasMultiSim ? simManager.dataSim.slotId : 0,
                hasMultiSim ? simManager.phoneCount : 1);
        // The fields hold what ConnectionInformation.enoughChanges reads back from the connection
        // row to tell whether the serving cell changed.
        connectionStatus = ConnectionInformation.adjustTechnology(servingCell.technology, technology.getRepNumber());
        endTimeMillis = servingCell.cellId;
        signalStrength = servingCell.lac;
        physicalCellId = servingCell.pci;
        snr = servingCell.rssi;
        asuLevel = servingCell.cpid;
        cqi = servingCell.bsic;
        rsrp = servingCell.earfcn;
        rssi = servingCell.bandwidth;
        final List<NeighbourCellRecord> neighbours = ConnectionInformation.getNeighbourCells(context, technology, tm, cellInfoList);
        if (neighbours != null) {
            neighbourCells = neighbours.toString();
        }
    }
}
