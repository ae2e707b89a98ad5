/*
 * Tracks the device's current connection in process-wide static state and reports changes.
 * Receiver events drive handleWifiState and handleMobileState, which time the Wi-Fi join stages
 * into timeToIp and timeToConnect. They then build a ConnectionDetails record through
 * createConnectionInfo and pass it to updateConnectionState. Under lock, that method compares the
 * record with the stored type, network name and mobile readings. Only on a change does it send the
 * record out through broadcastState, in some cases also creating a connection-details reporter.
 * resetFlags clears timing state between joins, and resetMetrics and storeMetrics manage the
 * change-detection snapshot.
 */
package com.raltatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.telephony.TelephonyManager;

public final class ConnectionTracker {
   // -32768 marks a timing or metric that is not set, -16384 one that is not available.
   public static long connectingTime = -32768L;
   public static long authenticatingTime = -32768L;
   public static long ipObtainingTime = -32768L;
   public static long timeToIp = -32768L;
   public static long timeToConnect = -32768L;
   /**
    * Name (the record's cellId) of the last Wi-Fi network reported; compared in
    * updateConnectionState to spot a switch between networks of the same type.
    */
   public static String lastNetworkName = "-16384";
   /**
    * Fixed by the first register call; later calls leave it unchanged.
    */
   public static boolean useLocation = false;
   /**
    * Last mobile readings that were reported; storeMetrics shows which record field each letter
    * holds.
    */
   public static int lastMetricA = -32768;
   public static int lastMetricB = -32768;
   public static long lastMetricC = -32768L;
   public static int lastMetricD = -32768;
   public static int lastMetricE = -32768;
   public static int lastMetricF = -32768;
   public static int lastMetricG = -32768;
   public static int lastMetricH = -32768;
   public static int lastMetricI = -32768;
   public static int lastMetricJ = -32768;
   /**
    * Start time of the last record that was broadcast.
    */
   public static long lastEventTime = -32768L;
   public static NetworkType3 currentNetworkType = NetworkType3.UNKNOWN;
   /**
    * Guards register so the shared receiver is added only once.
    */
   public static boolean receiverRegistered = false;
   public static ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
   /**
    * Join-progress flags; the Wi-Fi and state handlers set them and resetFlags clears them.
    */
   public static boolean authenticating;
   public static boolean connected;
   public static boolean connecting;
   public static boolean supplicantCompleted;
   public static boolean ipAddressObtained;
   public static final Object lock = new Object();

   /**
    * Registers the shared receiver for Wi-Fi state, supplicant state and connectivity changes. The
    * handler is initialised first because registerReceiver is given it, so onReceive runs on that
    * handler's thread rather than the main thread.
    */
   public static void register(Context context, boolean locationEnabled) {
      if (!receiverRegistered) {
         useLocation = locationEnabled;
         IntentFilter filter = new IntentFilter();
         filter.addAction("android.net.wifi.STATE_CHANGE");
         filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
         filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
         BroadcastReceiver receiver = connectivityReceiver;
         HandlerProvider.initialize();
         context.registerReceiver(receiver, filter, null, HandlerProvider.handler);
         receiverRegistered = true;
      }
   }

   /**
    * Emits a record only when it differs from the tracked state, so repeats of the same connection
    * are absorbed. While the tracked type is UNKNOWN the record's type is adopted, but
    * previousType stays UNKNOWN, so a first real record always counts as a change. Errors are
    * logged and swallowed.
    */
   public static void updateConnectionState(Context context, ConnectionDetails record) {
      synchronized (lock) {
         try {
            NetworkType3 networkType = record.networkType;
            NetworkType3 previousType = currentNetworkType;
            if (previousType == NetworkType3.UNKNOWN) {
               currentNetworkType = networkType;
               // Nothing is known yet, so nothing is emitted.
               if (networkType == NetworkType3.UNKNOWN) {
                  return;
               }
            }

            switch (networkType) {
               // Reached only after a known type, since a first UNKNOWN returns above; the drop is
               // broadcast with its readings and no reporter is created.
               case UNKNOWN:
                  currentNetworkType = networkType;
                  lastNetworkName = record.cellId;
                  storeMetrics(record.connectionStatus, record.endTimeMillis, record.signalStrength, record.physicalCellId, record.snr, record.asuLevel, record.cqi, record.rsrp, record.rssi, record.callState);
                  broadcastState(context, record);
                  lastEventTime = record.startTimeMillis;
                  return;
               case WIFI:
               case WIFI_ROAMING:
                  String networkName = record.cellId;
                  // Emits on a type change or a different network name; moving between two access
                  // point names while staying WIFI reports again, while a repeat of the same name
                  // does nothing.
                  if (previousType != networkType || lastNetworkName == null || !lastNetworkName.equals(networkName)) {
                     currentNetworkType = networkType;
                     lastNetworkName = networkName;
                     // Clearing the mobile snapshot makes the next mobile record compare as
                     // changed, even if its values equal those from before this Wi-Fi period.
                     resetMetrics();
                     broadcastState(context, record);
                     lastEventTime = record.startTimeMillis;
                     ConnectionInformation.createConnectionDetailsReporter(context, record, true, useLocation, lastEventTime);
                  }

                  return;
               case MOBILE:
               case MOBILE_ROAMING:
               case CALL_SERVICE_ONLY:
               case CALL_SERVICE_ONLY_ROAMING:
               case NO_SERVICE:
                  int connectionStatus = record.connectionStatus;
                  long endTime = record.endTimeMillis;
                  int signalStrength = record.signalStrength;
                  int physicalCellId = record.physicalCellId;
                  int snr = record.snr;
                  int asuLevel = record.asuLevel;
                  int cqi = record.cqi;
                  int rsrp = record.rsrp;
                  int rssi = record.rssi;
                  int callState = record.callState;
                  // A change of type or of any one of the ten stored readings is enough; for
                  // example signalStrength moving from -95 to -97 with all else equal broadcasts
                  // again.
                  if (previousType != networkType || lastMetricC != endTime || lastMetricA != connectionStatus || lastMetricB != signalStrength || lastMetricD != physicalCellId || lastMetricH != rsrp || lastMetricI != rssi || lastMetricE != snr || lastMetricF != asuLevel || lastMetricG != cqi || lastMetricJ != callState) {
                     currentNetworkType = networkType;
                     storeMetrics(connectionStatus, endTime, signalStrength, physicalCellId, snr, asuLevel, cqi, rsrp, rssi, callState);
                     // Clearing the name means a later Wi-Fi record never matches an earlier Wi-Fi
                     // name.
                     lastNetworkName = "";
                     broadcastState(context, record);
                     lastEventTime = record.startTimeMillis;
                     if (TUUtilityFunctions.isMobileType(networkType)) {
                        ConnectionInformation.createConnectionDetailsReporter(context, record, false, useLocation, lastEventTime);
                     }
                  }

                  return;
               default:
                  // Other types emit only on a change of type; their readings are not compared.
                  if (previousType == networkType) {
                     return;
                  }

                  currentNetworkType = networkType;
                  lastNetworkName = "";
                  broadcastState(context, record);
                  lastEventTime = record.startTimeMillis;
                  return;
            }
         } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.high, "TUConnectivityReceiver", "Error in conn receiver: check conn state: " + e.getMessage(), e);
         }
      }
   }

   /**
    * lastMetricC is a long but receives the same -32768 marker as the int fields.
    */
   public static void resetMetrics() {
      lastMetricA = -32768;
      lastMetricC = lastMetricA;
      lastMetricB = lastMetricA;
      lastMetricD = lastMetricA;
      lastMetricE = lastMetricA;
      lastMetricF = lastMetricA;
      lastMetricG = lastMetricA;
      lastMetricH = lastMetricA;
      lastMetricI = lastMetricA;
      lastMetricJ = lastMetricA;
   }

   public static void storeMetrics(int metricA, long metricC, int metricB, int metricD, int metricE, int metricF, int metricG, int metricH, int metricI, int metricJ) {
      lastMetricA = metricA;
      lastMetricC = metricC;
      lastMetricB = metricB;
      lastMetricD = metricD;
      lastMetricE = metricE;
      lastMetricF = metricF;
      lastMetricG = metricG;
      lastMetricH = metricH;
      lastMetricI = metricI;
      lastMetricJ = metricJ;
   }

   /**
    * Records when each Wi-Fi join stage is first seen. With ASSOCIATED at 1000, AUTHENTICATING at
    * 1200 and OBTAINING_IPADDR at 1500, timeToIp is 1500 - 1200 = 300; COMPLETED at 1800 then
    * gives timeToConnect 1800 - 1500 = 300. Without an authenticating time, timeToIp counts from
    * connectingTime.
    */
   public static void handleWifiState(Context context, NetworkInfo.DetailedState detailedState, SupplicantState supplicantState, long timestamp) {
      // The start of association and a full disconnect both discard partial timings from an
      // earlier attempt.
      if (detailedState == NetworkInfo.DetailedState.CONNECTING && supplicantState == SupplicantState.ASSOCIATING) {
         resetFlags();
      }

      if (detailedState == NetworkInfo.DetailedState.DISCONNECTED && supplicantState == SupplicantState.DISCONNECTED) {
         resetFlags();
      }

      if (detailedState == NetworkInfo.DetailedState.CONNECTING && supplicantState == SupplicantState.ASSOCIATED) {
         resetFlags();
         connectingTime = timestamp;
         authenticating = false;
         SessionRegistry.logError(LogLevel.DEBUG.low, "TUConnectivityReceiver", "CONNECTING: " + timestamp, null);
      } else if (detailedState == NetworkInfo.DetailedState.AUTHENTICATING) {
         // Only the first AUTHENTICATING event of an attempt is timed, so repeats do not push the
         // start later.
         if (!authenticating) {
            authenticatingTime = timestamp;
            authenticating = true;
            SessionRegistry.logError(LogLevel.DEBUG.low, "TUConnectivityReceiver", "AUTHENTICATING: " + timestamp, null);
         }
      } else if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
         authenticating = false;
         // ipAddressObtained stops timeToIp from being recomputed when the state repeats.
         if (!ipAddressObtained) {
            ipAddressObtained = true;
            ipObtainingTime = timestamp;
            SessionRegistry.logError(LogLevel.DEBUG.low, "TUConnectivityReceiver", "OBTAINING IP ADDRESS: " + timestamp, null);
            if (authenticatingTime != -32768L) {
               timeToIp = ipObtainingTime - authenticatingTime;
            } else if (connectingTime != -32768L) {
               timeToIp = ipObtainingTime - connectingTime;
            } else {
               timeToIp = -32768L;
            }
         }
      }

      if (supplicantState == SupplicantState.COMPLETED) {
         SessionRegistry.logError(LogLevel.DEBUG.low, "TUConnectivityReceiver", "SupplicantState.COMPLETED: " + timestamp, null);
         supplicantCompleted = true;
         // When handleMobileState has seen CONNECTING, completion is left to its CONNECTED branch;
         // otherwise the join is finished here.
         if (!connecting) {
            // With no tracked type yet, the timings are reported as not available (-16384) rather
            // than not set.
            if (currentNetworkType == NetworkType3.UNKNOWN) {
               timeToIp = -16384L;
               timeToConnect = -16384L;
            } else if (ipObtainingTime != -32768L) {
               timeToConnect = timestamp - ipObtainingTime;
            } else {
               timeToConnect = -32768L;
            }

            NetworkType3 connectionType = ConnectionInformation.getConnectionType(context);
            if (TUUtilityFunctions.isWifiType(connectionType)) {
               ConnectionDetails record = createConnectionInfo(context, timestamp, ConnectionInformation.getConnectionType(context));
               // The record carries timeToIp in lastSeenMillis and timeToConnect in
               // firstSeenMillis; without background archiving both are reported as not available.
               record.lastSeenMillis = TUUtilityFunctions.allowBackgroundArchive ? timeToIp : -16384L;
               record.firstSeenMillis = TUUtilityFunctions.allowBackgroundArchive ? timeToConnect : -16384L;
               // Timings are cleared before the update so the next join starts fresh; the record
               // already holds the values.
               resetFlags();
               updateConnectionState(context, record);
            }
         }
      }

   }

   /**
    * Receives the state from the Wi-Fi state-change broadcast. CONNECTED finishes the join only if
    * CONNECTING or supplicant completion came first; otherwise the flags are just cleared.
    */
   public static void handleMobileState(Context context, NetworkInfo.State state, long timestamp) {
      if (state == NetworkInfo.State.DISCONNECTING || state == NetworkInfo.State.DISCONNECTED) {
         SessionRegistry.logError(LogLevel.DEBUG.low, "TUConnectivityReceiver", "NetworkInfo.State.CONNECTING: ", null);
         connected = false;
         connecting = false;
         timeToConnect = -16384L;
      }

      if (state == NetworkInfo.State.CONNECTING) {
         SessionRegistry.logError(LogLevel.DEBUG.low, "TUConnectivityReceiver", "NetworkInfo.State.CONNECTING: ", null);
         connecting = true;
      }

      if (state == NetworkInfo.State.CONNECTED) {
         SessionRegistry.logError(LogLevel.DEBUG.low, "TUConnectivityReceiver", "NetworkInfo.State.CONNECTED: ", null);
         if (!connecting && !supplicantCompleted) {
            connected = false;
            connecting = false;
         } else {
            connected = true;
            if (currentNetworkType == NetworkType3.UNKNOWN) {
               timeToIp = -16384L;
               timeToConnect = -16384L;
            } else if (ipObtainingTime != -32768L) {
               timeToConnect = timestamp - ipObtainingTime;
            } else {
               timeToConnect = -32768L;
            }

            NetworkType3 connectionType = ConnectionInformation.getConnectionType(context);
            if (TUUtilityFunctions.isWifiType(connectionType)) {
               ConnectionDetails record = createConnectionInfo(context, timestamp, connectionType);
               record.lastSeenMillis = TUUtilityFunctions.allowBackgroundArchive ? timeToIp : -16384L;
               record.firstSeenMillis = TUUtilityFunctions.allowBackgroundArchive ? timeToConnect : -16384L;
               resetFlags();
               updateConnectionState(context, record);
            }
         }
      }

   }

   /**
    * Copies each record field into an intent under fixed "tusdk_" extra keys and sends it with
    * action "tusdk_7"; listeners read values back by those keys, so the keys here and on the
    * receiving side go together.
    */
   public static void broadcastState(Context context, ConnectionDetails record) {
      BroadcastManager broadcastManager = BroadcastManager.getInstance(context);
      Intent intent = new Intent();
      intent.setAction("tusdk_7");
      intent.putExtra("tusdk_8", record.networkType.getRepNumber());
      intent.putExtra("tusdk_16", record.lastSeenMillis);
      intent.putExtra("tusdk_17", record.cqi);
      intent.putExtra("tusdk_20", record.cellId);
      intent.putExtra("tusdk_23", record.endTimeMillis);
      intent.putExtra("tusdk_21", record.firstSeenMillis);
      intent.putExtra("tusdk_22", record.signalStrength);
      intent.putExtra("tusdk_24", record.networkCode);
      intent.putExtra("tusdk_25", record.countryCode);
      intent.putExtra("tusdk_26", record.rsrp);
      intent.putExtra("tusdk_27", record.physicalCellId);
      intent.putExtra("tusdk_32", record.carrierName);
      intent.putExtra("tusdk_28", record.locationAreaCode);
      intent.putExtra("tusdk_29", record.connectionStatus);
      intent.putExtra("tusdk_30", record.channelNumber);
      intent.putExtra("tusdk_31", record.rsrq);
      intent.putExtra("tusdk_9", record.startTimeMillis);
      intent.putExtra("tusdk_18", record.snr);
      intent.putExtra("tusdk_19", record.rssi);
      intent.putExtra("tusdk_33", record.asuLevel);
      intent.putExtra("tusdk_34", record.serviceState);
      intent.putExtra("tusdk_35", record.ipAddress);
      intent.putExtra("tusdk_36", record.macAddress);
      intent.putExtra("tusdk_37", record.dataState);
      intent.putExtra("tusdk_38", record.callState);
      intent.putExtra("tusdk_51", record.neighbourCells);
      intent.putExtra("tusdk_52", record.roamingInfo);
      intent.putExtra("tusdk_50", record.cellType);
      intent.putExtra("tusdk_53", record.extraInfo);
      intent.putExtra("tusdk_54", record.subscriberId);
      intent.putExtra("tusdk_55", record.secondaryOperator);
      intent.putExtra("tusdk_56", record.dataConnectionState);
      intent.putExtra("tusdk_57", record.bearerInfo);
      intent.putExtra("tusdk_58", record.nrState);
      intent.putExtra("tusdk_59", record.dataRoaming);
      intent.putExtra("tusdk_60", record.trackingAreaCode);
      intent.putExtra("tusdk_61", record.formattedStatus);
      intent.putExtra("tusdk_62", record.failureReason);
      broadcastManager.sendBroadcast(intent);
   }

   /**
    * Returns all timings to -32768 and all join flags to false; runs at each new attempt and after
    * a finished join has been reported.
    */
   public static void resetFlags() {
      connectingTime = -32768L;
      authenticatingTime = connectingTime;
      ipObtainingTime = connectingTime;
      timeToIp = connectingTime;
      timeToConnect = connectingTime;
      authenticating = false;
      connected = false;
      connecting = false;
      supplicantCompleted = false;
      ipAddressObtained = false;
   }

   /**
    * The telephony manager stays null when unavailable, and SIM info is refreshed with it either
    * way. Wi-Fi types give a WifiSnapshot typed UNKNOWN when the device is not actually on Wi-Fi.
    * Mobile and call-only types give MobileConnectionInfo, and all other types, ethernet included,
    * give a ConnectionSnapshot.
    */
   public static ConnectionDetails createConnectionInfo(Context context, long timestamp, NetworkType3 networkType) {
      TelephonyManager telephonyManager = null;
      try {
         telephonyManager = ServiceLocator2.getInstance().getTelephonyManager();
      } catch (TelephonyUnavailableException ignored) {
      }

      PreferenceStore.getSdkSettings(context).refreshSimInfo(telephonyManager);
      return TUUtilityFunctions.isWifiType(networkType) ? new ConnectionDetails(ConnectionInformation.isOnWifi(context, false) ? new WifiSnapshot(context, timestamp, networkType) : new WifiSnapshot(context, timestamp, NetworkType3.UNKNOWN)) : (networkType != NetworkType3.MOBILE && networkType != NetworkType3.CALL_SERVICE_ONLY && networkType != NetworkType3.MOBILE_ROAMING && networkType != NetworkType3.CALL_SERVICE_ONLY_ROAMING ? (networkType == NetworkType3.ETHERNET ? new ConnectionDetails(new ConnectionSnapshot(timestamp, networkType, true)) : new ConnectionDetails(new ConnectionSnapshot(timestamp, networkType, true))) : new ConnectionDetails(new MobileConnectionInfo(context, timestamp, networkType)));
   }
}
