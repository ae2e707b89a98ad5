/*
 * Starts and stops location tracking for the SDK. startLocationUpdates registers one broadcast
 * receiver for the "tusdk_10" action. It then copies intervals, distance threshold, priority,
 * filtering and batch size from the SDK config into the CellSystemInfo held in SdkState.settings,
 * and asks it to request updates. Each received broadcast starts a QoS test, but only once the
 * time in nextUpdateTime has passed. stopLocationUpdates unregisters the receiver, disconnects the
 * settings object and clears SdkState.settings, so the next start builds a fresh one.
 */
package com.raltatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.common.GoogleApiAvailability;
import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkState;

/**
 * Handles the lifecycle of the subscription to the different location services.
 */
public final class LocationController {

	/**
	 * This single static receiver is shared by every start and stop call, and unregisterReceiver
	 * only removes it because it is the same instance that was registered.
	 */
	public static BroadcastReceiver locationReceiver;

	/**
	 * Used to detect whether to register or not the location updates. This is
	 * here to mitigate multiple registrations by accident.
	 */
	public static boolean registered;

	/**
	 * Wall-clock milliseconds before which received broadcasts are ignored; it is set only when
	 * the receiver is registered.
	 */
	public static long nextUpdateTime;

	static {
		locationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(//
					final Context context, //
					final Intent intent) {
				ErrorLogger.logInfo("TNAT_LISTENER_Location", "new Location Received");
				// Because nextUpdateTime is not advanced here, broadcasts arriving within 10
				// seconds of registration are dropped and every later one starts a test.
				if (!isUpdateDue()) {
					return;
				}

				try {
					// Failures to start the test are logged and swallowed inside onReceive.
					AutomatedCollection.startQosTest(TriggerType2.LocationChange, 0L);
				} catch (Exception e) {
					ErrorLogger.logErrorThrowable("TNAT_LISTENER_Location", "NEW Location Received Error.", e);
				}
			}
		};
		registered = false;
	}

	public static void startLocationUpdates(final boolean isBackground) {
		ErrorLogger.logInfo("TNAT_LISTENER_Location", "connect To Location Services ");

		// When background location is restricted, location state is reset and everything is torn
		// down before any registration happens.
		if (PermissionChecker.isBackgroundLocationRestricted(PermissionChecker.instance)) {
			ErrorLogger.logInfo("TNAT_LISTENER_Location", "STOPPING LOCATION RECEIVER: BG LOCATION RESTRICTION");
			// background location is restricted, stop everything
			CellSystemInfo.resetLocationState();
			stopLocationUpdates();
			return;
		}

		// Foreground starts compute the same mode as getLocationMode, and when it is 3 (permission
		// required but not cached as granted) locationState is cleared to 0.
		if (!isBackground) {
			final Object lock = CellSystemInfo.lock;
			final int locationMode = PermissionChecker.isLocationPermissionRequired()
					&& !TUUtilityFunctions.hasLocationPermissionCached(SdkState.context) ? 3 : CellSystemInfo.locationState;
			if (locationMode == 3) {
				CellSystemInfo.locationState = 0;
			}
		}

		// The flag keeps repeated starts from registering the receiver twice, and the 10-second
		// delay is set only on the first registration.
		if (!registered) {
			nextUpdateTime = System.currentTimeMillis() + 10000L;

			// Register BroadcastReceivers
			final IntentFilter updateFilter = new IntentFilter("tusdk_10");

			BroadcastManager.getInstance(SdkState.context).registerReceiver(locationReceiver, updateFilter);
			registered = true;
		}

		// Config values are in seconds and converted to milliseconds, e.g. a value of 30 gives
		// 30000.
		long activeInterval = SdkState.getConfig().serverResponsePacketSize * 1000L;

		final long passiveInterval = SdkState.getConfig().serverResponseTimeout * 1000L;

		// Background starts on SDK levels above 22 replace the active interval with a separate
		// config value.
		if (isBackground && Build.VERSION.SDK_INT > 22) {
			activeInterval = SdkState.getConfig().serverPacketDelay * 1000L;
		}

		ErrorLogger.logDebug("TNAT_LISTENER_Location", "Init GooglePlayServ - BG:" + isBackground + ",A:" + activeInterval
				+ ", P:" + passiveInterval);
		// A settings object is created when none exists, such as after stopLocationUpdates cleared
		// it.
		if (SdkState.settings == null) {
			SdkState.settings = new CellSystemInfo();
		}

		if (SdkState.settings != null) {
			final Context context2 = SdkState.context;
			final long distanceThreshold = SdkState.getConfig().numberOfServerPackets;
			final RequestPriority requestPriority = SdkState.getConfig().testSize;
			final LocationPriority locationPriority;

			// Any request priority not listed falls back to balanced power accuracy.
			switch (requestPriority) {
			case PRIORITY_HIGH_ACCURACY:
				locationPriority = LocationPriority.PRIORITY_HIGH_ACCURACY;
				break;
			case PRIORITY_LOW_POWER:
				locationPriority = LocationPriority.PRIORITY_LOW_POWER;
				break;
			case PRIORITY_NO_POWER:
				locationPriority = LocationPriority.PRIORITY_NO_POWER;
				break;
			default:
				locationPriority = LocationPriority.PRIORITY_BALANCED_POWER_ACCURACY;
			}
			final boolean shouldFilter = SdkState.getConfig().locationFilterEnabled;
			final int requestsPerBatch = (isBackground) ? SdkState.getConfig().backgroundRequestsPerBatch
					: SdkState.getConfig().foregroundRequestsPerBatch;
			// These flags are set before connecting, so they stay set even if the connection below
			// throws.
			CellSystemInfo.updatesRequested = true;
			CellSystemInfo.updatesPaused = false;
			try {
				CellSystemInfo settings = SdkState.settings;
				settings.context = context2;

				// Any existing client is disconnected before the new parameters are applied and
				// the clients are rebuilt.
				if (settings.locationClient != null || settings.apiClient != null) {
					settings.disconnect();
				}

				settings.passiveInterval = passiveInterval;
				settings.activeInterval = activeInterval;
				settings.distanceThreshold = distanceThreshold;
				settings.priority = locationPriority;
				settings.filterEnabled = shouldFilter;
				settings.requestsPerBatch = requestsPerBatch;

				// Without a cached location permission, no client is created and the location
				// state is reset instead.
				if (!TUUtilityFunctions.hasLocationPermissionCached(context2)) {
					SessionRegistry.logError(LogLevel.INFO.high, "TUGoogleLocationService",
							"No Location permissions enabled.", null);
					CellSystemInfo.resetLocationState();
				} else {
					settings.initClients();
					// At or above this Play services version, updates are requested directly.
					// Below it, an unconnected API client is connected first, and updates are
					// requested only once clientReady is set.
					if (GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 11717000) {
						settings.requestLocationUpdates();
					} else if (!CellSystemInfo.clientConnected
							&& (settings.apiClient != null)) {
						settings.apiClient.connect();
					} else if (settings.clientReady && (settings.apiClient != null)) {
						settings.requestLocationUpdates();
					}
					
					
				}

			} catch (final Exception e) {
				SessionRegistry.logError(LogLevel.ERROR.low, "TUGoogleLocationService",
						"Failed connect to Google Play Services", e);
			}
		}
	}

	/**
	 * Builds a bracketed, comma-separated snapshot of five CellSystemInfo states in a fixed order,
	 * e.g. "[a,b,c,d,e]".
	 */
	public static String getConfigString() {
		final StringBuilder sb = new StringBuilder(96).append("[").append(CellSystemInfo.connectionState).append(",")//
				.append(CellSystemInfo.requestState).append(",")//
				.append(CellSystemInfo.updateState).append(",")//
				.append(CellSystemInfo.permissionState).append(",")//
				.append(CellSystemInfo.providerState).append("]");
		return sb.toString();
	}

	/**
	 * Returns 3 when location permission is required but not cached as granted, otherwise the
	 * current CellSystemInfo.locationState.
	 */
	public static int getLocationMode() {
		final Object lock = CellSystemInfo.lock;
		final int locationMode;
			locationMode = PermissionChecker.isLocationPermissionRequired()
					&& !TUUtilityFunctions.hasLocationPermissionCached(SdkState.context) ? 3 : CellSystemInfo.locationState;
		return locationMode;
	}

	/**
	 * Method to stop all and any location updates.
	 */
	public static void stopLocationUpdates() {
		ErrorLogger.logInfo("TNAT_LISTENER_Location", "Removing location services");
			// The receiver is unregistered only if it was registered, and the flag is reset so a
			// later start registers it again.
			if (registered) {
				if (locationReceiver != null) {
					BroadcastManager.getInstance(SdkState.context).unregisterReceiver(locationReceiver);
					registered = false;
				}
			}
			
		// Clearing SdkState.settings makes the next startLocationUpdates create a new
		// CellSystemInfo.
		final CellSystemInfo settings = SdkState.settings;
		if (settings != null) {
			settings.disconnect();
			SdkState.settings = null;
		}
		
	}

	/**
	 * True only once the current time is strictly past nextUpdateTime.
	 */
	public static boolean isUpdateDue() {
		final boolean result;
			result = (System.currentTimeMillis() > nextUpdateTime);
		return result;
	}

	

}
