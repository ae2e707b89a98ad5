/*
 * Receives connectivity, Wi-Fi state and supplicant state broadcasts and routes each to
 * ConnectionTracker with its arrival time. A connectivity change builds a fresh record, attaches
 * pending Wi-Fi join timings once the tracker is connected, and passes the record to
 * updateConnectionState. Supplicant changes go to handleWifiState and Wi-Fi state changes go to
 * handleMobileState. Exceptions are logged rather than thrown.
 */
package com.raltatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

public class ConnectivityReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      try {
         String action = intent.getAction();
         long now = System.currentTimeMillis();
         byte actionIndex = -1;
         // The hash picks a candidate and equals confirms it, since different strings can share a
         // hash; an unknown action leaves the index at -1 and nothing runs.
         switch(action.hashCode()) {
         case -1172645946:
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
               actionIndex = 0;
            }
            break;
         case -343630553:
            if (action.equals("android.net.wifi.STATE_CHANGE")) {
               actionIndex = 2;
            }
            break;
         case 233521600:
            if (action.equals("android.net.wifi.supplicant.STATE_CHANGE")) {
               actionIndex = 1;
            }
         }

         switch(actionIndex) {
         case 0:
            NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
            if (networkInfo == null) {
               return;
            }

            ConnectionDetails record = ConnectionTracker.createConnectionInfo(context, now, ConnectionInformation.getConnectionType(context));
            // For a Wi-Fi record whose NetworkInfo has type 1, nothing is passed on until the
            // tracker is connected; then missing timings are filled in and copied into the record.
            if (TUUtilityFunctions.isWifiType(record.networkType) && networkInfo.getType() == 1) {
               if (!ConnectionTracker.connected) {
                  return;
               }

               // Zero also counts as unset, so the timing is recomputed from the address time, for
               // example now 2000 minus 1500 gives 500.
               if (ConnectionTracker.timeToConnect == -32768L || ConnectionTracker.timeToConnect == 0L) {
                  if (ConnectionTracker.ipObtainingTime != -32768L) {
                     ConnectionTracker.timeToConnect = now - ConnectionTracker.ipObtainingTime;
                  } else {
                     ConnectionTracker.timeToConnect = -32768L;
                  }
               }

               if (ConnectionTracker.currentNetworkType == NetworkType3.UNKNOWN || !TUUtilityFunctions.allowBackgroundArchive) {
                  ConnectionTracker.timeToIp = -16384L;
                  ConnectionTracker.timeToConnect = -16384L;
               }

               record.lastSeenMillis = ConnectionTracker.timeToIp;
               record.firstSeenMillis = ConnectionTracker.timeToConnect;
               ConnectionTracker.resetFlags();
            }

            // A record is passed on only when connected or when its type shows no data path; other
            // intermediate states are dropped.
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED || record.networkType == NetworkType3.CALL_SERVICE_ONLY || record.networkType == NetworkType3.NONE || record.networkType == NetworkType3.CALL_SERVICE_ONLY_ROAMING || record.networkType == NetworkType3.NO_SERVICE) {
               ConnectionTracker.updateConnectionState(context, record);
            }
            break;
         case 1:
            SupplicantState supplicantState = (SupplicantState)intent.getParcelableExtra("newState");
            // The supplicant state is mapped to its detailed state so the tracker can test both.
            NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(supplicantState);
            ConnectionTracker.handleWifiState(context, detailedState, supplicantState, now);
            break;
         case 2:
            NetworkInfo wifiNetworkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
            if (wifiNetworkInfo == null) {
               return;
            }

            ConnectionTracker.handleMobileState(context, wifiNetworkInfo.getState(), now);
         }

      } catch (Exception e) {
         int level = LogLevel.ERROR.high;
         ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Error in conn receiver: "), level, "TUConnectivityReceiver", e);
      }
   }
}
