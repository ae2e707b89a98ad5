/*
 * Flattens one TelephonySnapshot into a single flat map from string keys to values, with one key
 * for each field it carries across all the nested sections. map casts its argument and creates the
 * map. It writes the top-level fields directly, then handles each nested section either inline or
 * by passing that section and the same mutable map to one of the add helpers, which write into the
 * map and return nothing. A value that is null, or whose holding section is null, is left out of
 * the map instead of being written as a placeholder. Boolean values are stored as the integers 1
 * or 0. The class holds no fields, so the only state shared between the methods is the map
 * threaded through a single call of map.
 */
package com.raltatia

import java.util.HashMap

/**
 * Implements Mapper with no constructor arguments and no fields, so one instance can serve any
 * number of map calls and produces no side effects outside the map it returns.
 */
class SnapshotMapper : Mapper {

    /**
     * The argument must be a TelephonySnapshot, or the cast on the next line throws
     * ClassCastException before any key is written. The result is a HashMap<String, Any> returned
     * as Any, so callers need to cast it back to read keys. Apart from the fields written
     * unconditionally at the top, the set of keys varies from call to call with whichever values
     * were present.
     */
    override fun map(o: Any): Any {
        // Unchecked narrowing of the generic Mapper input; every later read goes through this
        // typed reference.
        val snapshot: TelephonySnapshot = o as TelephonySnapshot

        // A fresh map is created on every call and returned at the end, so results from two calls
        // never share entries. All the helpers below mutate this same instance.
        val telephony: HashMap<String, Any> = HashMap<String, Any>()
        // The fields from here down to NETWORK_CONNECTION_TYPE are written with no null check, so
        // these keys appear in every map this method returns, whatever the rest of the snapshot
        // holds.
        telephony["_id"] = snapshot.id
        telephony["TIME"] = snapshot.time
        telephony["NAME"] = snapshot.name
        telephony["ANDROID_SDK"] = snapshot.androidSdk
        // ANDROID_VRS is optional. When androidVersion is null the key is left out entirely, so a
        // consumer cannot tell a missing version from an absent key. The elvis fallback to an
        // empty string only takes effect if the property reads null on this second access after
        // passing the first check.
        if (snapshot.androidVersion != null)
            telephony["ANDROID_VRS"] = snapshot.androidVersion ?: ""
        telephony["APP_VRS_CODE"] = snapshot.appVersionCode
        telephony["CLIENT_VRS_CODE"] = snapshot.clientVersionCode
        telephony["APP_VRS_CODE"] = snapshot.appVersionCode
        // Version and configuration identifiers are copied unchanged. No formatting or range check
        // is applied to them.
        telephony["DC_VRS_CODE"] = snapshot.dcVersionCode

        telephony["DB_VRS_CODE"] = snapshot.dbVersionCode

        telephony["REPORT_CONFIG_REVISION"] = snapshot.reportConfigRevision
        telephony["REPORT_CONFIG_ID"] = snapshot.reportConfigId

        telephony["CONFIG_HASH"] = snapshot.configHash

        telephony["COHORT_ID"] = snapshot.cohortId

        telephony["NETWORK_CONNECTION_TYPE"] = snapshot.networkConnectionType

        //Data - Cells
        if (snapshot.cellsInfo != null) {
            // The cell list or description is stored as the snapshot holds it. Per-technology cell
            // details are written separately, later, through the add helpers for GSM, LTE, CDMA
            // and WCDMA.
            telephony["CELLS_INFO"] = snapshot.cellsInfo ?: ""
        }

        //Data - Data Connection
        val dataConnection = snapshot.dataConnection
        // The safe call makes this condition false both when dataConnection is null and when its
        // field is null, so a missing section adds no keys at all. The Boolean is encoded as an
        // integer: true gives 1, false gives 0, and null writes no key. This same three-way rule
        // applies to every flag in the rest of the method.
        if (dataConnection?.dataEnabled != null) {
            telephony["DATA_ENABLED"] =
                if (dataConnection?.dataEnabled ?: false) 1 else 0
        }

        // The mode value is stored as given, with no mapping to a name. The 0 fallback is only
        // reached if the second read returns null after the first read did not.
        if (dataConnection?.preferredNetworkMode != null) {
            telephony["PREFERRED_NETWORK_MODE"] =
                dataConnection?.preferredNetworkMode ?: 0
        }

        // This flag uses the same 1, 0 or absent encoding as DATA_ENABLED. It is independent of
        // the other data-connection keys, so any subset of the three may appear.
        if (dataConnection?.adaptiveConnectivityEnabled != null) {
            telephony["ADAPTIVE_CONNECTIVITY_ENABLED"] =
                if (dataConnection?.adaptiveConnectivityEnabled ?: false) 1 else 0
        }

        //Data - Service State
        val serviceState = snapshot.serviceState
        // serviceState is read once into a local variable, but each field is still read twice:
        // once in the null check and once in the assignment. All SS_ keys below are written
        // independently, so a snapshot carrying only roaming produces only SS_ROAMING.
        if (serviceState?.isManual != null) {
            telephony["SS_IS_MANUAL"] =
                if (serviceState?.isManual ?: false) 1 else 0
        }

        // Operator names and numeric codes are kept as strings exactly as provided; no trimming or
        // validation is done.
        if (serviceState?.operatorAlphaLong != null) {
            telephony["SS_OPERATOR_ALPHA_LNG"] =
                serviceState?.operatorAlphaLong ?: ""
        }

        if (serviceState?.operatorNumeric != null) {
            telephony["SS_OPERATOR_NUM"] =
                serviceState?.operatorNumeric ?: ""
        }

        if (serviceState?.roaming != null) {
            telephony["SS_ROAMING"] =
                if (serviceState?.roaming ?: false) 1 else 0
        }

        // The service state is stored as the raw integer from the source, not as a name. Consumers
        // must interpret the number themselves.
        if (serviceState?.state != null) {
            telephony["SS_STATE"] = serviceState?.state ?: 0
        }

        if (serviceState?.isUsingCarrierAggregation != null) {
            telephony["SS_IS_USING_CARRIER_AGGREGATION"] =
                if (serviceState?.isUsingCarrierAggregation ?: false) 1 else 0
        }

        if (serviceState?.stringValue != null) {
            telephony["SS_STRING_VALUE"] =
                serviceState?.stringValue ?: ""
        }

        // The bandwidth list is written as whatever value the field holds, without being split
        // into separate keys.
        if (serviceState?.cellBandwidths != null) {
            telephony["SS_CELL_BANDWIDTHS"] = serviceState?.cellBandwidths ?: ""
        }

        if (serviceState?.updateTime != null) {
            // The -1L fallback exists only for the case where the value turns null between the
            // check and the read. In the normal path the real timestamp is stored.
            telephony["SS_UPDATE_TIME"] =
                serviceState?.updateTime ?: -1L
        }

        // Registration info is copied as one value, leaving any inner structure to the consumer.
        if (serviceState?.networkRegistrationInfo != null) {
            telephony["NETWORK_REGISTRATION_INFO"] =
                serviceState?.networkRegistrationInfo ?: ""
        }

        //Data - Permission State
        val permissionState: PermissionState? = snapshot.permissionState
        // Permission values are stored as the raw numbers the snapshot holds, not converted to 1
        // or 0, unlike the Boolean flags elsewhere. Each of the four permissions is written only
        // when its own value is non-null.
        if (permissionState?.readPhoneState != null) {
            telephony["PM_READ_PHONE_STATE"] =
                permissionState?.readPhoneState ?: 0
        }

        if (permissionState?.accessFineLocation != null) {
            telephony["PM_ACCESS_FINE_LOCATION"] =
                permissionState?.accessFineLocation ?: 0
        }

        if (permissionState?.accessCoarseLocation != null) {
            telephony["PM_ACCESS_COARSE_LOCATION"] =
                permissionState?.accessCoarseLocation ?: 0
        }

        if (permissionState?.accessBackgroundLocation != null) {
            telephony["PM_ACCESS_BACKGROUND_LOCATION"] =
                permissionState?.accessBackgroundLocation ?: 0
        }

        //Data - Location Info
        val locationInfo = snapshot.locationInfo
        // The whole location block is gated on latitude and longitude both being present. For
        // example, latitude 48.2 with longitude null writes no location keys at all, not even
        // ALTITUDE, LOC_TIME or LOC_PROVIDER, even if those values are set. The location-settings
        // flag below is outside this gate.
        if (locationInfo?.latitude != null && locationInfo?.longitude != null) {

            if (locationInfo?.altitude != null) {
                // Altitude is optional inside the gate. A fix with latitude and longitude but no
                // altitude still writes LATITUDE and LONGITUDE.
                telephony["ALTITUDE"] = locationInfo?.altitude ?: 0.0
            }

            if (locationInfo?.latitude != null) {
                telephony["LATITUDE"] = locationInfo?.latitude ?: 0.0
            }

            if (locationInfo?.longitude != null) {
                telephony["LONGITUDE"] = locationInfo?.longitude ?: 0.0
            }

            if (locationInfo?.accuracy != null) {
                telephony["LOC_ACCURACY"] =
                    locationInfo?.accuracy ?: 0.0
            }

            if (locationInfo?.age != null) {
                // LOC_AGE keeps the stored age unchanged. The -1L fallback is only used if the
                // second read returns null.
                telephony["LOC_AGE"] = locationInfo?.age ?: -1L
            }

            if (locationInfo?.mockingEnabled != null) {
                // The mock flag uses the 1, 0 or absent encoding. It is only written when latitude
                // and longitude are both present, because it sits inside the coordinate gate.
                telephony["LOC_MOCKING_ENABLED"] =
                    if (locationInfo?.mockingEnabled ?: false) 1 else 0
            }

            if (locationInfo?.speed != null) {
                telephony["LOC_SPEED"] = locationInfo?.speed ?: 0.0
            }

            if (locationInfo?.time != null) {
                // LOC_TIME holds the location fix's own time. It is a separate key from the
                // snapshot-level TIME written at the top.
                telephony["LOC_TIME"] = locationInfo?.time ?: 0L
            }

            if (locationInfo?.provider != null) {
                telephony["LOC_PROVIDER"] =
                    locationInfo?.provider ?: ""
            }

        }

        //Data - LocationSettings
        val locationSettings = snapshot.locationSettings
        if (locationSettings?.locationEnabled != null) {
            // LOC_ENABLED comes from the separate location-settings section. It is written even
            // when no coordinates are available, so it can appear without any LATITUDE key.
            telephony["LOC_ENABLED"] =
                if (locationSettings?.locationEnabled ?: false) 1 else 0
        }

        //Data - SubscriptionInfo
        val subscriptionInfo = snapshot.subscriptionInfo
        // Subscription values are written individually, and their SB_ prefix keeps them apart from
        // the similarly named network-state keys further down, such as NETWORK_ID versus
        // SB_NETWORK_ID.
        if (subscriptionInfo?.activeCount != null) {
            telephony["SB_ACTIVE_COUNT"] =
                subscriptionInfo?.activeCount ?: 0
        }

        if (subscriptionInfo?.carrierName != null) {
            telephony["SB_CARRIER_NAME"] =
                subscriptionInfo?.carrierName ?: ""
        }

        if (subscriptionInfo?.dataRoaming != null) {
            // Data roaming is stored as a number, not encoded as 1 or 0. The -1 fallback only
            // applies on a null second read.
            telephony["SB_DATA_ROAMING"] =
                subscriptionInfo?.dataRoaming ?: -1
        }

        if (subscriptionInfo?.displayName != null) {
            telephony["SB_DISPLAY_NAME"] =
                subscriptionInfo?.displayName ?: ""
        }

        if (subscriptionInfo?.id != null) {
            telephony["SB_ID"] = subscriptionInfo?.id ?: 0
        }

        if (subscriptionInfo?.isDataSim != null) {
            // The four SIM-role flags (data, default, SMS, voice) are encoded independently, so a
            // single subscription may report 1 for several roles at once.
            telephony["SB_IS_DATA_SIM"] =
                if (subscriptionInfo?.isDataSim ?: false) 1 else 0
        }

        if (subscriptionInfo?.isDefaultSim != null) {
            telephony["SB_IS_DEFAULT_SIM"] =
                if (subscriptionInfo?.isDefaultSim ?: false) 1 else 0
        }

        if (subscriptionInfo?.isSmsSim != null) {
            telephony["SB_IS_SMS_SIM"] =
                if (subscriptionInfo?.isSmsSim ?: false) 1 else 0
        }

        if (subscriptionInfo?.isVoiceSim != null) {
            telephony["SB_IS_VOICE_SIM"] =
                if (subscriptionInfo?.isVoiceSim ?: false) 1 else 0
        }

        if (subscriptionInfo?.mccMncList != null) {
            telephony["SB_MCCMNC_LIST"] =
                subscriptionInfo?.mccMncList as String
        }

        if (subscriptionInfo?.networkId != null) {
            telephony["SB_NETWORK_ID"] =
                subscriptionInfo?.networkId as String
        }

        if (subscriptionInfo?.slotIndex != null) {
            // Slot index, card id and active data id are copied as plain numbers. A legitimate
            // value of 0 is written like any other value, because only null suppresses a key.
            telephony["SB_SLOT_INDEX"] =
                subscriptionInfo?.slotIndex ?: 0
        }

        if (subscriptionInfo?.cardId != null) {
            telephony["SB_CARD_ID"] =
                subscriptionInfo?.cardId ?: 0
        }

        if (subscriptionInfo?.isEmbedded != null) {
            telephony["SB_IS_EMBEDDED"] =
                if (subscriptionInfo?.isEmbedded ?: false) 1 else 0
        }

        if (subscriptionInfo?.activeDataId != null) {
            telephony["SB_ACTIVE_DATA_ID"] =
                subscriptionInfo?.activeDataId ?: 0
        }

        //Data - NetworkState
        val networkState = snapshot.networkState
        // Network-state values are raw integers or strings with no translation, except for the
        // flags, which become 1 or 0.
        if (networkState?.callState != null) {
            telephony["CALL_STATE"] = networkState?.callState ?: 0
        }

        if (networkState?.dataActivity != null) {
            telephony["DATA_ACTIVITY"] =
                networkState?.dataActivity ?: 0
        }

        if (networkState?.dataState != null) {
            telephony["DATA_STATE"] = networkState?.dataState ?: 0
        }

        if (networkState?.isNetworkRoaming != null) {
            telephony["IS_NETWORK_ROAMING"] =
                if (networkState?.isNetworkRoaming ?: false) 1 else 0
        }

        if (networkState?.capabilitySlicingSupported != null) {
            telephony["CAPABILITY_SLICING_SUPPORTED"] =
                if (networkState?.capabilitySlicingSupported ?: false) 1 else 0
        }

        if (networkState?.networkId != null) {
            // NETWORK_ID and NETWORK_NAME keep the network-side values, and the _SIM keys that
            // follow keep the SIM-side values. The two pairs are stored side by side, so they can
            // be compared directly.
            telephony["NETWORK_ID"] =
                networkState?.networkId ?: ""
        }

        if (networkState?.networkIdSim != null) {
            telephony["NETWORK_ID_SIM"] =
                networkState?.networkIdSim ?: ""
        }

        if (networkState?.networkName != null) {
            telephony["NETWORK_NAME"] =
                networkState?.networkName ?: ""
        }

        if (networkState?.networkNameSim != null) {
            telephony["NETWORK_NAME_SIM"] =
                networkState?.networkNameSim ?: ""
        }

        if (networkState?.networkType != null) {
            // The key suffix _INT marks that the type is stored as its numeric code. The
            // display-adjusted type is written separately by addDisplayInfo under
            // DISPLAY_NETWORK_TYPE_INT.
            telephony["NETWORK_TYPE_INT"] =
                networkState?.networkType ?: 0
        }

        if (networkState?.voiceNetworkType != null) {
            telephony["VOICE_NETWORK_TYPE_INT"] =
                networkState?.voiceNetworkType ?: 0
        }

        if (networkState?.activeModemCount != null) {
            // Active and supported modem counts are separate keys. Either may be present without
            // the other.
            telephony["ACTIVE_MODEM_COUNT"] =
                networkState?.activeModemCount ?: 0
        }

        if (networkState?.supportedModemCount != null) {
            telephony["SUPPORTED_MODEM_COUNT"] =
                networkState?.supportedModemCount ?: 0
        }

        if (networkState?.isDataCapable != null) {
            telephony["IS_DATA_CAPABLE"] =
                if (networkState?.isDataCapable ?: false) 1 else 0
        }

        if (networkState?.isDataConnectionAllowed != null) {
            telephony["IS_DATA_CONNECTION_ALLOWED"] =
                if (networkState?.isDataConnectionAllowed ?: false) 1 else 0
        }

        if (networkState?.dataDisabledReasons != null) {
            // Disabled reasons are stored as a single value rather than expanded into one key per
            // reason.
            telephony["DATA_DISABLED_REASONS"] =
                networkState?.dataDisabledReasons ?: ""
        }

        //Data - PowerState
        val powerState = snapshot.powerState
        // Power-state flags use the 1, 0 or absent encoding, while the standby bucket that follows
        // is stored as its raw number.
        if (powerState?.isAppInactive != null) {
            telephony["IS_APP_INACTIVE"] =
                if (powerState?.isAppInactive ?: false) 1 else 0
        }

        if (powerState?.foregroundAppProcess != null) {
            telephony["FOREGROUND_APP_PROCESS"] =
                if (powerState?.foregroundAppProcess ?: false) 1 else 0
        }

        if (powerState?.isDeviceIdle != null) {
            telephony["IS_DEVICE_IDLE"] =
                if (powerState?.isDeviceIdle ?: false) 1 else 0
        }

        if (powerState?.isPowerSaveMode != null) {
            telephony["IS_POWER_SAVE_MODE"] =
                if (powerState?.isPowerSaveMode ?: false) 1 else 0
        }

        if (powerState?.appStandbyBucket != null) {
            // APP_STANDBY_BUCKET keeps the numeric bucket unchanged, with no mapping to a label.
            telephony["APP_STANDBY_BUCKET"] =
                powerState?.appStandbyBucket ?: 0
        }

        //Data - Experimental
        if (snapshot.experimental != null) {
            // The experimental payload is stored unchanged under one key. Its contents are not
            // inspected here.
            telephony["EXPERIMENTAL"] = snapshot.experimental ?: ""
        }

        //Data - WifiInfo
        val wifiInfo = snapshot.wifiInfo
        // Wi-Fi values are written one by one under WF_ keys. A missing wifiInfo adds none of
        // them, including WIFI_ON.
        if (wifiInfo?.bssid != null) {
            telephony["WF_BSSID"] = wifiInfo?.bssid ?: ""
        }

        if (wifiInfo?.frequency != null) {
            // WF_FREQ comes from frequency, while WF_FQ further down comes from scanFrequency. The
            // two are distinct keys and can both be present with different values.
            telephony["WF_FREQ"] = wifiInfo?.frequency ?: 0
        }

        if (wifiInfo?.ssid != null) {
            telephony["WF_SSID"] = wifiInfo?.ssid ?: ""
        }

        if (wifiInfo?.hiddenSsid != null) {
            telephony["WF_HIDDEN_SSID"] =
                if (wifiInfo?.hiddenSsid ?: false) 1 else 0
        }

        if (wifiInfo?.linkSpeed != null) {
            telephony["WF_LINK_SPD"] =
                wifiInfo?.linkSpeed ?: 0
        }

        if (wifiInfo?.rssi != null) {
            telephony["WF_RSSI"] = wifiInfo?.rssi ?: 0
        }

        if (wifiInfo?.ipAddress != null) {
            // The IP address is stored in whatever form the field has, with no conversion to
            // dotted text. The DHCP fields below are treated the same way.
            telephony["WF_IP"] = wifiInfo?.ipAddress ?: 0
        }

        if (wifiInfo?.supplicantState != null) {
            telephony["WF_SUPPLICANT_STATE"] = wifiInfo?.supplicantState ?: ""
        }

        if (wifiInfo?.capabilities != null) {
            telephony["WF_CAPABILITIES"] =
                wifiInfo?.capabilities as String
        }

        if (wifiInfo?.centerFrequency0 != null) {
            // The two center frequencies and the channel width are stored as raw numbers under
            // their own keys, with no combination or conversion between them.
            telephony["WF_CENTER_FQ_0"] =
                wifiInfo?.centerFrequency0 ?: 0
        }

        if (wifiInfo?.centerFrequency1 != null) {
            telephony["WF_CENTER_FQ_1"] =
                wifiInfo?.centerFrequency1 ?: 0
        }

        if (wifiInfo?.channelWidth != null) {
            telephony["WF_CHANNEL_WD"] =
                wifiInfo?.channelWidth ?: 0
        }

        if (wifiInfo?.scanFrequency != null) {
            telephony["WF_FQ"] = wifiInfo?.scanFrequency ?: 0
        }

        if (wifiInfo?.is80211mcResponder != null) {
            // Responder and Passpoint flags are encoded as 1 or 0 like the other Booleans.
            telephony["WF_80211MC"] =
                if (wifiInfo?.is80211mcResponder ?: false) 1 else 0
        }

        if (wifiInfo?.isPasspoint != null) {
            telephony["WF_PASSPOINT"] =
                if (wifiInfo?.isPasspoint ?: false) 1 else 0
        }

        if (wifiInfo?.level != null) {
            telephony["WF_LEVEL"] = wifiInfo?.level ?: 0
        }

        if (wifiInfo?.operatorName != null) {
            telephony["WF_OPERATOR_NAME"] =
                wifiInfo?.operatorName ?: ""
        }

        if (wifiInfo?.venueName != null) {
            telephony["WF_VENUE_NAME"] =
                wifiInfo?.venueName ?: ""
        }

        if (wifiInfo?.scanAge != null) {
            // The scan age is copied as given. The 0L fallback is only reached if the second read
            // returns null.
            telephony["WF_SCAN_AGE"] =
                wifiInfo?.scanAge ?: 0L
        }

        if (wifiInfo?.wifiOn != null) {
            // WIFI_ON has no WF_ prefix, but it is still read from wifiInfo, so it is absent
            // whenever that section is null.
            telephony["WIFI_ON"] =
                if (wifiInfo?.wifiOn ?: false) 1 else 0
        }

        if (wifiInfo?.standard != null) {
            telephony["WF_STANDARD"] =
                wifiInfo?.standard ?: 0
        }

        if (wifiInfo?.subscriptionId != null) {
            telephony["WF_SUBSCRIPTION_ID"] =
                wifiInfo?.subscriptionId ?: 0
        }


        //Data - DHCP
        val dhcpInfo = snapshot.dhcpInfo
        // Each DHCP field is copied as its raw number under its own key, including the addresses,
        // netmask and lease duration. A value of 0 is still written, because only null suppresses
        // a key.
        if (dhcpInfo?.dns1 != null) {
            telephony["DHCP_DNS1"] = dhcpInfo?.dns1 ?: 0
        }

        if (dhcpInfo?.dns2 != null) {
            telephony["DHCP_DNS2"] = dhcpInfo?.dns2 ?: 0
        }

        if (dhcpInfo?.gateway != null) {
            telephony["DHCP_GATEWAY"] =
                dhcpInfo?.gateway ?: 0
        }

        if (dhcpInfo?.ipAddress != null) {
            telephony["DHCP_IP"] =
                dhcpInfo?.ipAddress ?: 0
        }

        if (dhcpInfo?.leaseDuration != null) {
            telephony["DHCP_LEASE_DUR"] =
                dhcpInfo?.leaseDuration ?: 0
        }

        if (dhcpInfo?.netmask != null) {
            telephony["DHCP_NETMASK"] =
                dhcpInfo?.netmask ?: 0
        }

        if (dhcpInfo?.serverAddress != null) {
            telephony["DHCP_SERVER_ADDR"] =
                dhcpInfo?.serverAddress ?: 0
        }

        //Data - Data Traffic
        addDataTrafficStats(snapshot.dataTraffic, telephony)

        //Data - BatteryInfo
        val batteryInfo = snapshot.batteryInfo
        // Battery level and scale are stored separately, with no percentage computed here. For
        // example, level 45 with scale 100 is written as two keys holding 45 and 100.
        if (batteryInfo?.level != null) {
            telephony["BT_LEVEL"] = batteryInfo?.level ?: 0
        }

        if (batteryInfo?.scale != null) {
            telephony["BT_SCALE"] = batteryInfo?.scale ?: 0
        }

        if (batteryInfo?.health != null) {
            telephony["BT_HEALTH"] = batteryInfo?.health ?: 0
        }

        if (batteryInfo?.plugged != null) {
            telephony["BT_PLUGGED"] =
                batteryInfo?.plugged ?: 0
        }

        if (batteryInfo?.status != null) {
            telephony["BT_STATUS"] = batteryInfo?.status ?: 0
        }

        if (batteryInfo?.technology != null) {
            telephony["BT_TECH"] =
                batteryInfo?.technology ?: ""
        }

        if (batteryInfo?.temperature != null) {
            // Temperature and voltage are copied unchanged, with no unit conversion.
            telephony["BT_TEMP"] = batteryInfo?.temperature ?: 0
        }

        if (batteryInfo?.voltage != null) {
            telephony["BT_VOLT"] = batteryInfo?.voltage ?: 0
        }

        if (batteryInfo?.present != null) {
            // BT_PRESENT uses the 1, 0 or absent encoding. It is the only Boolean in the battery
            // section.
            telephony["BT_PRESENT"] =
                if (batteryInfo?.present ?: false) 1 else 0
        }

        //Data - Network Capabilities
        addNetworkCapabilities(snapshot.networkCapabilities, telephony)

        // Each of these helpers receives one section of the snapshot, which may be null, together
        // with the same map. A null section makes the helper write nothing. Each helper only adds
        // its own keys and never removes or reads existing ones.
        addGsmCellInfo(snapshot.gsmCellInfo, telephony)
        addLteCellInfo(snapshot.lteCellInfo, telephony)
        addCdmaCellInfo(snapshot.cdmaCellInfo, telephony)
        addWcdmaCellInfo(snapshot.wcdmaCellInfo, telephony)
        addSimCarrierInfo(snapshot.simCarrierInfo, telephony)
        addLteSignalInfo(snapshot.lteSignalInfo, telephony)
        addScreenState(snapshot.screenState, telephony)
        addEsimInfo(snapshot.esimInfo, telephony)
        addSignalStrengthInfo(snapshot.signalStrengthInfo, telephony)
        addDisplayInfo(snapshot.displayInfo, telephony)
        addPhysicalChannelConfig(snapshot.physicalChannelConfig, telephony)
        addPublicIpInfo(snapshot.publicIpInfo, telephony)

        // The elapsed real time is written only when present. The 0L fallback only applies if the
        // value turns null between the check and the read.
        if (snapshot.elapsedRealTime != null) {
            telephony["ELAPSED_REAL_TIME"] =
                snapshot.elapsedRealTime ?: 0L
        }
        if (snapshot.audioMode != null) {
            telephony["AUDIO_MODE"] = snapshot.audioMode ?: 0
        }
        // The map now holds every non-null value that was read. Callers receive it typed as Any.
        return telephony
    }

    /**
     * Copies the traffic counters into the map without arithmetic. Delta and total values sit side
     * by side under DT_DELTA_ and DT_TOT_ keys, and no key is derived from another. After each
     * null check the compiler treats both dataTraffic and the field as non-null, so the value is
     * inserted without a fallback. A null dataTraffic makes every condition false and writes
     * nothing.
     */
    fun addDataTrafficStats(
        dataTraffic: DataTrafficStats?,
        telephony: HashMap<String, Any>
    ) {
        if (dataTraffic?.deltaTxBytesWifi != null)
            telephony["DT_DELTA_TX_BYTES_WIFI"] =
                dataTraffic.deltaTxBytesWifi
        if (dataTraffic?.deltaRxBytesWifi != null)
            telephony["DT_DELTA_RX_BYTES_WIFI"] =
                dataTraffic.deltaRxBytesWifi
        if (dataTraffic?.deltaTxBytesCell != null)
            telephony["DT_DELTA_TX_BYTES_CELL"] =
                dataTraffic.deltaTxBytesCell
        if (dataTraffic?.deltaRxBytesCell != null)
            telephony["DT_DELTA_RX_BYTES_CELL"] =
                dataTraffic.deltaRxBytesCell
        if (dataTraffic?.deltaInterval != null)
            // The interval is stored beside the deltas but is not used to turn them into rates. A
            // consumer dividing, say, a delta of 3000 bytes by an interval of 60 does that itself.
            telephony["DT_DELTA_INTERVAL"] =
                dataTraffic.deltaInterval
        if (dataTraffic?.deltaTxDropsWifi != null)
            telephony["DT_DELTA_TX_DROPS_WIFI"] =
                dataTraffic.deltaTxDropsWifi
        if (dataTraffic?.deltaTxPacketsWifi != null)
            telephony["DT_DELTA_TX_PACKETS_WIFI"] =
                dataTraffic.deltaTxPacketsWifi
        if (dataTraffic?.deltaTxDropsCell != null)
            telephony["DT_DELTA_TX_DROPS_CELL"] =
                dataTraffic.deltaTxDropsCell
        if (dataTraffic?.deltaTxPacketsCell != null)
            telephony["DT_DELTA_TX_PACKETS_CELL"] =
                dataTraffic.deltaTxPacketsCell
        if (dataTraffic?.deltaRxDropsWifi != null)
            telephony["DT_DELTA_RX_DROPS_WIFI"] =
                dataTraffic.deltaRxDropsWifi
        if (dataTraffic?.deltaRxPacketsWifi != null)
            telephony["DT_DELTA_RX_PACKETS_WIFI"] =
                dataTraffic.deltaRxPacketsWifi
        if (dataTraffic?.deltaRxDropsCell != null)
            telephony["DT_DELTA_RX_DROPS_CELL"] =
                dataTraffic.deltaRxDropsCell
        if (dataTraffic?.deltaRxPacketsCell != null)
            telephony["DT_DELTA_RX_PACKETS_CELL"] =
                dataTraffic.deltaRxPacketsCell
        if (dataTraffic?.totalTxDropsWifi != null)
            telephony["DT_TOT_TX_DROPS_WIFI"] =
                dataTraffic.totalTxDropsWifi
        if (dataTraffic?.totalTxPacketsWifi != null)
            telephony["DT_TOT_TX_PACKETS_WIFI"] =
                dataTraffic.totalTxPacketsWifi
        if (dataTraffic?.totalTxDropsCell != null)
            telephony["DT_TOT_TX_DROPS_CELL"] =
                dataTraffic.totalTxDropsCell
        if (dataTraffic?.totalTxPacketsCell != null)
            telephony["DT_TOT_TX_PACKETS_CELL"] =
                dataTraffic.totalTxPacketsCell
        if (dataTraffic?.totalRxDropsWifi != null)
            telephony["DT_TOT_RX_DROPS_WIFI"] =
                dataTraffic.totalRxDropsWifi
        if (dataTraffic?.totalRxPacketsWifi != null)
            telephony["DT_TOT_RX_PACKETS_WIFI"] =
                dataTraffic.totalRxPacketsWifi
        if (dataTraffic?.totalRxDropsCell != null)
            telephony["DT_TOT_RX_DROPS_CELL"] =
                dataTraffic.totalRxDropsCell
        if (dataTraffic?.totalRxPacketsCell != null)
            telephony["DT_TOT_RX_PACKETS_CELL"] =
                dataTraffic.totalRxPacketsCell
        if (dataTraffic?.totalRxBytesCell != null)
            telephony["DT_TOT_RX_BYTES_CELL"] =
                dataTraffic.totalRxBytesCell
        if (dataTraffic?.totalRxBytesWifi != null)
            telephony["DT_TOT_RX_BYTES_WIFI"] =
                dataTraffic.totalRxBytesWifi
        if (dataTraffic?.totalTxBytesCell != null)
            telephony["DT_TOT_TX_BYTES_CELL"] =
                dataTraffic.totalTxBytesCell
        if (dataTraffic?.totalTxBytesWifi != null)
            telephony["DT_TOT_TX_BYTES_WIFI"] =
                dataTraffic.totalTxBytesWifi
    }

    /**
     * Encodes each capability flag as 1 or 0 under an NC_ key, and copies the two bandwidth
     * numbers unchanged. A null networkCapabilities writes nothing. A null individual flag writes
     * no key, so an absent key is not the same as a stored 0.
     */
    fun addNetworkCapabilities(
        networkCapabilities: NetworkCapabilities?,
        telephony: HashMap<String, Any>
    ) {
        if (networkCapabilities?.isCaptivePortal != null)
            telephony["NC_IS_CAPTIVE_PORTAL"] =
                if (networkCapabilities.isCaptivePortal ?: false) 1 else 0
        if (networkCapabilities?.isCbsAvailable != null)
            telephony["NC_IS_CBS_AVAILABLE"] =
                if (networkCapabilities.isCbsAvailable ?: false) 1 else 0
        if (networkCapabilities?.isDunAvailable != null)
            telephony["NC_IS_DUN_AVAILABLE"] =
                if (networkCapabilities.isDunAvailable ?: false) 1 else 0
        if (networkCapabilities?.isEimsAvailable != null)
            telephony["NC_IS_EIMS_AVAILABLE"] =
                if (networkCapabilities.isEimsAvailable ?: false) 1 else 0
        if (networkCapabilities?.isForegroundApps != null)
            telephony["NC_IS_FOREGROUND_APPS"] =
                if (networkCapabilities.isForegroundApps ?: false) 1 else 0
        if (networkCapabilities?.isFotaAvailable != null)
            telephony["NC_IS_FOTA_AVAILABLE"] =
                if (networkCapabilities.isFotaAvailable ?: false) 1 else 0
        if (networkCapabilities?.isIaAvailable != null)
            telephony["NC_IS_IA_AVAILABLE"] =
                if (networkCapabilities.isIaAvailable ?: false) 1 else 0
        if (networkCapabilities?.isImsAvailable != null)
            telephony["NC_IS_IMS_AVAILABLE"] =
                if (networkCapabilities.isImsAvailable ?: false) 1 else 0
        if (networkCapabilities?.isInternetAvailable != null)
            telephony["NC_IS_INTERNET_AVAILABLE"] =
                if (networkCapabilities.isInternetAvailable ?: false) 1 else 0
        if (networkCapabilities?.isMmsAvailable != null)
            telephony["NC_IS_MMS_AVAILABLE"] =
                if (networkCapabilities.isMmsAvailable ?: false) 1 else 0
        if (networkCapabilities?.isRcsAvailable != null)
            telephony["NC_IS_RCS_AVAILABLE"] =
                if (networkCapabilities.isRcsAvailable ?: false) 1 else 0
        if (networkCapabilities?.isSuplAvailable != null)
            telephony["NC_IS_SUPL_AVAILABLE"] =
                if (networkCapabilities.isSuplAvailable ?: false) 1 else 0
        if (networkCapabilities?.isWifiP2pAvailable != null)
            telephony["NC_IS_WIFI_P2P_AVAILABLE"] =
                if (networkCapabilities.isWifiP2pAvailable ?: false) 1 else 0
        if (networkCapabilities?.isXcapAvailable != null)
            telephony["NC_IS_XCAP_AVAILABLE"] =
                if (networkCapabilities.isXcapAvailable ?: false) 1 else 0
        if (networkCapabilities?.isNotCongested != null)
            // The NOT_ flags are stored with the same polarity as the source, so NC_IS_NOT_METERED
            // of 1 means the not-metered flag was true. No value is inverted here.
            telephony["NC_IS_NOT_CONGESTED"] =
                if (networkCapabilities.isNotCongested ?: false) 1 else 0
        if (networkCapabilities?.isNotMetered != null)
            telephony["NC_IS_NOT_METERED"] =
                if (networkCapabilities.isNotMetered ?: false) 1 else 0
        if (networkCapabilities?.isNotRestricted != null)
            telephony["NC_IS_NOT_RESTRICTED"] =
                if (networkCapabilities.isNotRestricted ?: false) 1 else 0
        if (networkCapabilities?.isNotRoaming != null)
            telephony["NC_IS_NOT_ROAMING"] =
                if (networkCapabilities.isNotRoaming ?: false) 1 else 0
        if (networkCapabilities?.isNotSuspended != null)
            telephony["NC_IS_NOT_SUSPENDED"] =
                if (networkCapabilities.isNotSuspended ?: false) 1 else 0
        if (networkCapabilities?.isNotVpn != null)
            telephony["NC_IS_NOT_VPN"] =
                if (networkCapabilities.isNotVpn ?: false) 1 else 0
        if (networkCapabilities?.isTrusted != null)
            telephony["NC_IS_TRUSTED"] =
                if (networkCapabilities.isTrusted ?: false) 1 else 0
        if (networkCapabilities?.isValidated != null)
            telephony["NC_IS_VALIDATED"] =
                if (networkCapabilities.isValidated ?: false) 1 else 0
        if (networkCapabilities?.isTransportBluetooth != null)
            telephony["NC_IS_TRANSPORT_BLUETOOTH"] =
                if (networkCapabilities.isTransportBluetooth ?: false) 1 else 0
        if (networkCapabilities?.isTransportCellular != null)
            telephony["NC_IS_TRANSPORT_CELLULAR"] =
                if (networkCapabilities.isTransportCellular ?: false) 1 else 0
        if (networkCapabilities?.isTransportEthernet != null)
            telephony["NC_IS_TRANSPORT_ETHERNET"] =
                if (networkCapabilities.isTransportEthernet ?: false) 1 else 0
        if (networkCapabilities?.isTransportLowpan != null)
            telephony["NC_IS_TRANSPORT_LOWPAN"] =
                if (networkCapabilities.isTransportLowpan ?: false) 1 else 0
        if (networkCapabilities?.isTransportVpn != null)
            telephony["NC_IS_TRANSPORT_VPN"] =
                if (networkCapabilities.isTransportVpn ?: false) 1 else 0
        if (networkCapabilities?.isTransportWifi != null)
            telephony["NC_IS_TRANSPORT_WIFI"] =
                if (networkCapabilities.isTransportWifi ?: false) 1 else 0
        if (networkCapabilities?.isTransportWifiAware != null)
            telephony["NC_IS_TRANSPORT_WIFI_AWARE"] =
                if (networkCapabilities.isTransportWifiAware ?: false) 1 else 0
        if (networkCapabilities?.upstreamBandwidthKbps != null)
            // Bandwidths are written as given. The -1 fallback inside the assignment is only used
            // if the value reads null after passing the check.
            telephony["NC_UPSTREAM_BANDWIDTH_KBPS"] =
                networkCapabilities.upstreamBandwidthKbps ?: -1
        if (networkCapabilities?.downstreamBandwidthKbps != null)
            telephony["NC_DOWNSTREAM_BANDWIDTH_KBPS"] =
                networkCapabilities.downstreamBandwidthKbps ?: -1
        if (networkCapabilities?.isNetworkEnterprise != null)
            telephony["NC_IS_NETWORK_ENTERPRISE"] =
                if (networkCapabilities.isNetworkEnterprise ?: false) 1 else 0
        if (networkCapabilities?.isConnectedToHeadUnit != null)
            telephony["NC_IS_CONNECTED_TO_HEAD_UNIT"] =
                if (networkCapabilities.isConnectedToHeadUnit ?: false) 1 else 0
    }

    /**
     * Writes GSM identity fields under GSM_ keys and GSM signal fields under CS_GSM_ keys, both
     * taken from the same object. Values are inserted as they are after the smart cast from the
     * null check. No range check or conversion is applied.
     */
    fun addGsmCellInfo(
        gsmCellInfo: GsmCellInfo?,
        telephony: HashMap<String, Any>
    ) {
        if (gsmCellInfo?.cid != null)
            telephony["GSM_CID"] = gsmCellInfo.cid
        if (gsmCellInfo?.lac != null)
            telephony["GSM_LAC"] = gsmCellInfo.lac
        if (gsmCellInfo?.mcc != null)
            telephony["GSM_MCC"] = gsmCellInfo.mcc
        if (gsmCellInfo?.mnc != null)
            telephony["GSM_MNC"] = gsmCellInfo.mnc
        if (gsmCellInfo?.arfcn != null)
            telephony["GSM_ARFCN"] = gsmCellInfo.arfcn
        if (gsmCellInfo?.bsic != null)
            telephony["GSM_BSIC"] = gsmCellInfo.bsic
        if (gsmCellInfo?.asu != null)
            // The CS_ prefix separates these signal readings from the identity keys above. They
            // are also distinct from GSM_SIGNAL_STRENGTH, which addSignalStrengthInfo writes from
            // another section.
            telephony["CS_GSM_ASU"] = gsmCellInfo.asu
        if (gsmCellInfo?.dbm != null)
            telephony["CS_GSM_DBM"] = gsmCellInfo.dbm
        if (gsmCellInfo?.level != null)
            telephony["CS_GSM_LEVEL"] = gsmCellInfo.level
    }


    /**
     * Writes LTE identity under LTE_ keys and LTE signal readings under CS_LTE_ keys. Each field
     * is added only when it is non-null, so a cell with identity but no signal data produces only
     * the identity keys.
     */
    fun addLteCellInfo(
        lteCellInfo: LteCellInfo?,
        telephony: HashMap<String, Any>
    ) {
        if (lteCellInfo?.ci != null)
            telephony["LTE_CI"] = lteCellInfo.ci
        if (lteCellInfo?.pci != null)
            telephony["LTE_PCI"] = lteCellInfo.pci
        if (lteCellInfo?.tac != null)
            telephony["LTE_TAC"] = lteCellInfo.tac
        if (lteCellInfo?.mcc != null)
            telephony["LTE_MCC"] = lteCellInfo.mcc
        if (lteCellInfo?.mnc != null)
            telephony["LTE_MNC"] =
                lteCellInfo.mnc
        if (lteCellInfo?.earfcn != null)
            telephony["LTE_EARFCN"] = lteCellInfo.earfcn
        if (lteCellInfo?.asu != null)
            telephony["CS_LTE_ASU"] = lteCellInfo.asu
        // CS_LTE_RSRQ and CS_LTE_RSSNR come from the cell-info object. The LTE_RSRQ and LTE_RSSNR
        // keys written by addLteSignalInfo are separate entries, so both sources are kept rather
        // than one overwriting the other.
        if (lteCellInfo?.rsrq != null)
            telephony["CS_LTE_RSRQ"] = lteCellInfo.rsrq
        if (lteCellInfo?.rssnr != null)
            telephony["CS_LTE_RSSNR"] = lteCellInfo.rssnr
        if (lteCellInfo?.dbm != null)
            telephony["CS_LTE_DBM"] = lteCellInfo.dbm
        if (lteCellInfo?.level != null)
            telephony["CS_LTE_LEVEL"] = lteCellInfo.level
        if (lteCellInfo?.timingAdvance != null)
            telephony["CS_LTE_TIMING_ADVANCE"] =
                lteCellInfo.timingAdvance
        // The connection status is stored as its raw value under a key separate from LTE_CI.
        if (lteCellInfo?.connectionStatus != null)
            telephony["LTE_CI_CONNECTION_STATUS"] =
                lteCellInfo.connectionStatus
    }


    /**
     * Writes CDMA identity, location and signal fields, plus EVDO signal fields, from a single
     * CdmaCellInfo. Each is copied unchanged when non-null.
     */
    fun addCdmaCellInfo(
        cdmaCellInfo: CdmaCellInfo?,
        telephony: HashMap<String, Any>
    ) {
        if (cdmaCellInfo?.bsid != null)
            telephony["CDMA_BSID"] = cdmaCellInfo.bsid
        if (cdmaCellInfo?.systemId != null)
            telephony["CDMA_SYS_ID"] =
                cdmaCellInfo.systemId
        if (cdmaCellInfo?.networkId != null)
            telephony["CDMA_NET_ID"] =
                cdmaCellInfo.networkId
        // Unlike the location section in map, latitude and longitude here are not gated as a pair.
        // CDMA_LAT can be written while CDMA_LNG is absent.
        if (cdmaCellInfo?.latitude != null)
            telephony["CDMA_LAT"] = cdmaCellInfo.latitude
        if (cdmaCellInfo?.longitude != null)
            telephony["CDMA_LNG"] = cdmaCellInfo.longitude
        if (cdmaCellInfo?.cdmaAsu != null)
            telephony["CS_CDMA_ASU"] = cdmaCellInfo.cdmaAsu
        if (cdmaCellInfo?.cdmaDbm != null)
            telephony["CS_CDMA_DBM"] = cdmaCellInfo.cdmaDbm
        if (cdmaCellInfo?.cdmaEcio != null)
            telephony["CS_CDMA_ECIO"] = cdmaCellInfo.cdmaEcio
        if (cdmaCellInfo?.cdmaLevel != null)
            telephony["CS_CDMA_LEVEL"] = cdmaCellInfo.cdmaLevel
        if (cdmaCellInfo?.evdoDbm != null)
            telephony["CS_EVDO_DBM"] = cdmaCellInfo.evdoDbm
        if (cdmaCellInfo?.evdoEcio != null)
            telephony["CS_EVDO_ECIO"] = cdmaCellInfo.evdoEcio
        if (cdmaCellInfo?.evdoLevel != null)
            telephony["CS_EVDO_LEVEL"] = cdmaCellInfo.evdoLevel
        if (cdmaCellInfo?.evdoSnr != null)
            telephony["CS_EVDO_SNR"] = cdmaCellInfo.evdoSnr
    }


    /**
     * Writes WCDMA identity fields under WCDMA_ keys and signal fields under CS_WCDMA_ keys,
     * copying each non-null value unchanged.
     */
    fun addWcdmaCellInfo(
        wcdmaCellInfo: WcdmaCellInfo?,
        telephony: HashMap<String, Any>
    ) {
        if (wcdmaCellInfo?.cid != null)
            telephony["WCDMA_CID"] = wcdmaCellInfo.cid
        if (wcdmaCellInfo?.lac != null)
            telephony["WCDMA_LAC"] =
                wcdmaCellInfo.lac
        if (wcdmaCellInfo?.mcc != null)
            telephony["WCDMA_MCC"] =
                wcdmaCellInfo.mcc
        if (wcdmaCellInfo?.mnc != null)
            telephony["WCDMA_MNC"] =
                wcdmaCellInfo.mnc
        if (wcdmaCellInfo?.psc != null)
            telephony["WCDMA_PSC"] =
                wcdmaCellInfo.psc
        if (wcdmaCellInfo?.uarfcn != null)
            telephony["WCDMA_UARFCN"] =
                wcdmaCellInfo.uarfcn
        if (wcdmaCellInfo?.asu != null)
            telephony["CS_WCDMA_ASU"] =
                wcdmaCellInfo.asu
        if (wcdmaCellInfo?.dbm != null)
            telephony["CS_WCDMA_DBM"] =
                wcdmaCellInfo.dbm
        if (wcdmaCellInfo?.level != null)
            telephony["CS_WCDMA_LEVEL"] =
                wcdmaCellInfo.level
    }

    /**
     * Copies the SIM carrier ids and names as given. The generic and specific carrier values are
     * stored under separate keys, so either pair can be present without the other.
     */
    fun addSimCarrierInfo(
        carrierInfo: SimCarrierInfo?,
        telephony: HashMap<String, Any>
    ) {
        if (carrierInfo?.carrierId != null) telephony["SIM_CARRIER_ID"] =
            carrierInfo.carrierId
        if (carrierInfo?.carrierName != null) telephony["SIM_CARRIER_NAME"] =
            carrierInfo.carrierName
        if (carrierInfo?.specificCarrierId != null) telephony["SIM_SPECIFIC_CARRIER_ID"] =
            carrierInfo.specificCarrierId
        if (carrierInfo?.specificCarrierName != null) telephony["SIM_SPECIFIC_CARRIER_NAME"] =
            carrierInfo.specificCarrierName
    }

    /**
     * Writes the LTE signal measurements from LteSignalInfo under plain LTE_ keys. These do not
     * collide with the CS_LTE_ keys from addLteCellInfo, so the map can hold two values for the
     * same kind of measurement.
     */
    fun addLteSignalInfo(lteSignalInfo: LteSignalInfo?, telephony: HashMap<String, Any>) {
        if (lteSignalInfo?.rsrp != null)
            telephony["LTE_RSRP"] =
                lteSignalInfo.rsrp
        if (lteSignalInfo?.rsrq != null)
            telephony["LTE_RSRQ"] =
                lteSignalInfo.rsrq
        if (lteSignalInfo?.rssnr != null)
            telephony["LTE_RSSNR"] =
                lteSignalInfo.rssnr
        if (lteSignalInfo?.cqi != null)
            telephony["LTE_CQI"] =
                lteSignalInfo.cqi
    }


    /**
     * Encodes screen on and screen locked as 1 or 0. A null screenState, or a null flag, leaves
     * the matching key out.
     */
    fun addScreenState(
        screenState: ScreenState?,
        telephony: HashMap<String, Any>
    ) {
        if (screenState?.isScreenOn != null) telephony["SCREEN_ON"] =
            if (screenState.isScreenOn ?: false) 1 else 0
        if (screenState?.isScreenLocked != null) telephony["SCREEN_LOCKED"] =
            if (screenState.isScreenLocked ?: false) 1 else 0
    }


    /**
     * Writes eSIM state. The enabled flag is compared with == true, which gives the same result as
     * the ?: false pattern used elsewhere: true gives 1, false gives 0. The outer check keeps null
     * out of the map.
     */
    fun addEsimInfo(esimInfo: EsimInfo?, telephony: HashMap<String, Any>) {
        if (esimInfo?.isEsimEnabled != null) {
            telephony["IS_ESIM_ENABLED"] =
                if (esimInfo.isEsimEnabled == true) 1 else 0
        }
        // The OS version is stored as the text form returned by its toString, not as the original
        // object.
        if (esimInfo?.osVersion != null) telephony["ESIM_OS_VERSION"] =
            esimInfo.osVersion.toString()
        if (esimInfo?.cardIdForDefaultEuicc != null) telephony["ESIM_CARD_ID_FOR_DEFAULT_EUICC"] =
            esimInfo.cardIdForDefaultEuicc
    }

    /**
     * Copies signal-strength readings from a separate section than the per-technology cell info.
     * GSM_SIGNAL_STRENGTH, CDMA_DBM and the EVDO_ keys therefore sit beside the CS_ keys written
     * by the cell helpers.
     */
    fun addSignalStrengthInfo(
        signalStrengthInfo: SignalStrengthInfo?,
        telephony: HashMap<String, Any>
    ) {
        if (signalStrengthInfo?.gsmSignalStrength != null) {
            telephony["GSM_SIGNAL_STRENGTH"] = signalStrengthInfo.gsmSignalStrength
        }
        if (signalStrengthInfo?.gsmBitErrorRate != null) {
            telephony["GSM_BIT_ERROR_RATE"] = signalStrengthInfo.gsmBitErrorRate
        }
        if (signalStrengthInfo?.cdmaDbm != null) {
            telephony["CDMA_DBM"] = signalStrengthInfo.cdmaDbm
        }
        if (signalStrengthInfo?.cdmaEcio != null) {
            telephony["CDMA_ECIO"] = signalStrengthInfo.cdmaEcio
        }
        if (signalStrengthInfo?.evdoDbm != null) {
            telephony["EVDO_DBM"] = signalStrengthInfo.evdoDbm
        }
        if (signalStrengthInfo?.evdoEcio != null) {
            telephony["EVDO_ECIO"] = signalStrengthInfo.evdoEcio
        }
        if (signalStrengthInfo?.evdoSnr != null) {
            telephony["EVDO_SNR"] = signalStrengthInfo.evdoSnr
        }
        if (signalStrengthInfo?.signalStrengthString != null) {
            // The strength summary is converted to text with toString before storing, so the map
            // holds a String even if the field has another type.
            telephony["SIGNAL_STRENGTH_STRING"] = signalStrengthInfo.signalStrengthString.toString()
        }
        if (signalStrengthInfo?.updateTime != null) {
            // SIGNAL_STRENGTH_TIME records when these readings were taken. It is independent of
            // the snapshot-level TIME.
            telephony["SIGNAL_STRENGTH_TIME"] = signalStrengthInfo.updateTime
        }
    }

    /**
     * Writes the display network type, the override type and their update time, each as a raw
     * value when non-null.
     */
    fun addDisplayInfo(displayInfo: DisplayInfo?, telephony: HashMap<String, Any>) {
        if (displayInfo?.networkType != null) {
            telephony["DISPLAY_NETWORK_TYPE_INT"] = displayInfo.networkType
        }
        if (displayInfo?.overrideNetworkType != null) {
            telephony["DISPLAY_OVERRIDE_NETWORK_TYPE_INT"] = displayInfo.overrideNetworkType
        }
        if (displayInfo?.updateTime != null) {
            telephony["DISPLAY_NETWORK_TYPE_UPDATE_TIME"] = displayInfo.updateTime
        }
    }

    /**
     * Stores the physical channel configuration as its toString text, together with its timestamp.
     * Either can appear without the other.
     */
    fun addPhysicalChannelConfig(
        physicalChannelConfig: PhysicalChannelConfigResult?,
        telephony: HashMap<String, Any>
    ) {
        if (physicalChannelConfig?.configString != null) {
            telephony["PHYSICAL_CHANNEL_CONFIG_STRING"] =
                physicalChannelConfig.configString.toString()
        }
        if (physicalChannelConfig?.timestamp != null) {
            telephony["PHYSICAL_CHANNEL_CONFIG_TIMESTAMP"] = physicalChannelConfig.timestamp
        }
    }

    /**
     * Stores the most recent public IP and the collection of recent IPs as their toString text,
     * alongside the timestamp. Each key is written only when its own field is non-null.
     */
    fun addPublicIpInfo(publicIpInfo: PublicIpInfo?, telephony: HashMap<String, Any>) {
        if (publicIpInfo?.lastPublicIp != null) {
            telephony["LAST_PUBLIC_IP"] = publicIpInfo.lastPublicIp.toString()
        }
        if (publicIpInfo?.timestamp != null) {
            telephony["LAST_PUBLIC_IP_TIMESTAMP"] = publicIpInfo.timestamp
        }
        if (publicIpInfo?.lastPublicIps != null) {
            // The whole collection is flattened into one string by toString instead of being split
            // into one key per address.
            telephony["LAST_PUBLIC_IPS"] = publicIpInfo.lastPublicIps.toString()
        }

    }
}
