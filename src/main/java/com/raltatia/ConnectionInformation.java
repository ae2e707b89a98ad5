package com.raltatia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.ClosedSubscriberGroupInfo;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;

import com.raltatia.sdk.framework.SdkState;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ConnectionInformation {

	/**
	 * Maps a TelephonyManager network type code through RadioTechnology.fromNetworkType unchanged;
	 * the enum's rep numbers are a separate scheme, reached through fromRepNumber elsewhere.
	 */
	public static RadioTechnology getRadioTechnology(final int networkType) {
		return RadioTechnology.fromNetworkType(networkType);
	}

	/**
	 * A name is produced only for a ready SIM (state 5, TelephonyManager.SIM_STATE_READY). On API
	 * 28 and later the carrier-id name is tried first and the SIM operator name is the fallback.
	 * An absent SIM (state 1, SIM_STATE_ABSENT) gives -16384, while a null manager, any other SIM
	 * state, or an empty result gives -32768. Example: a ready SIM on API 29 whose carrier-id name
	 * is null and whose operator name is "" falls through both lookups and returns -32768.
	 */
	public static String getSimCarrierName(final TelephonyManager tm) {
		if (tm == null) {
			return "-32768";
		}

		if (tm.getSimState() == 5) {
			String carrierName = null;
			// getSimCarrierIdName is called twice; the first call only guards the toString of the
			// second against a null CharSequence.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 &&
					tm.getSimCarrierIdName() != null) {
				carrierName = tm.getSimCarrierIdName().toString();
			}

			if (carrierName == null) {
				carrierName = tm.getSimOperatorName();
			}

			if (carrierName != null && !carrierName.equals("")) {
				return carrierName;
			} else {
				return "-32768";
			}
		} else if (tm.getSimState() == 1) {
			return "-16384";
		} else {
			return "-32768";
		}
	}

	/**
	 * The API check comes before the null check, so below API 29 the result is -16384 even for a
	 * null manager. On API 29 and later, a null manager gives -32768. So does a SIM that is not
	 * ready, because carrierIdName then stays null. Only a ready SIM with a non-null specific
	 * carrier-id name returns real text.
	 */
	public static String getSimCarrierIdName(final TelephonyManager tm) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (tm == null) {
				return "-32768";
			} else {
				CharSequence carrierIdName = null;
				if (tm.getSimState() == 5) {
					carrierIdName = tm.getSimSpecificCarrierIdName();
				}

				if (carrierIdName != null) {
					return carrierIdName.toString();
				} else {
					return "-32768";
				}
			}
		} else {
			return "-16384";
		}
	}

	/**
	 * On API 29 and later, when the app also targets 29 or later and lacks READ_PHONE_STATE,
	 * tm.getNetworkType() is avoided. The type is instead looked up per slot through SystemUtils,
	 * for the data SIM stored in the SDK settings. On every other path tm is dereferenced, so it
	 * must not be null.
	 */
	public static int getNetworkType(final Context context, final TelephonyManager tm) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			int targetSDKVersion = TUUtilityFunctions.getTargetSdkVersion(context);
			if (targetSDKVersion >= Build.VERSION_CODES.Q && !TUUtilityFunctions.hasReadPhoneStatePermission(context)) {
				SimInfo currentSim = PreferenceStore.getSdkSettings(context).dataSim;
				return SystemUtils.getNetworkTypeForSlot(currentSim.slotId, SystemUtils.hasMultiSimState());
			}
		}

		return tm.getNetworkType();
	}

	/**
	 * Returns the active network's capability ids, formatted by
	 * TUUtilityFunctions.intArrayToString. NetworkCapabilities.getCapabilities exists only from
	 * API 31, hence the cut-off at API 30. Every failure gives "[]": a null context (logged), an
	 * older API, a missing manager, null capabilities, or any exception (logged).
	 */
	public static String getActiveNetworkCapabilities(Context context) {
		if (context == null) {
			SessionRegistry.logError(LogLevel.WARNING.low, "TUConnectionInformation", "Null Context passed to getNetworkCapabilities", null);
			return "[]";
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
			return "[]";
		} else {
			try {
				// "connectivity" is the value of Context.CONNECTIVITY_SERVICE; later methods use
				// the literal and the constant interchangeably.
				final ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
				if (cm == null) {
					return "[]";
				} else {
					Network activeNetwork = cm.getActiveNetwork();
					NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
					if (capabilities == null) {
						return "[]";
					} else {
						int[] capabilityIds = capabilities.getCapabilities();
						return TUUtilityFunctions.intArrayToString(capabilityIds);
					}
				}
			} catch (Exception e) {
				SessionRegistry.logException("TUConnectionInformation", e, "getNetworkCapabilities");
				return "[]";
			}
		}
	}

	/**
	 * Builds an ordered, duplicate-free set of NetworkType5 values. The first entry comes from the
	 * active network's legacy NetworkInfo type; on API 23 and later, one more value is added for
	 * each transport flag of the active network's capabilities. Example: an ordinary Wi-Fi
	 * connection adds TYPE_WIFI from NetworkInfo and TYPE_WIFI again from TRANSPORT_WIFI, and the
	 * LinkedHashSet keeps one copy, so the string holds a single value.
	 */
	public static String getConnectionTypes(final Context context) {
		final ConnectivityManager cManager;
		try {
			cManager = (ConnectivityManager) context.
					getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cManager == null) {
				// A missing ConnectivityManager yields a single ERROR entry built by
				// Constants.toArrayString, not an empty set.
				return Constants.toArrayString(1, String.valueOf(NetworkType5.ERROR.getValue()));
			}
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Exception getting connection network type "), LogLevel.WARNING.low, "TUConnectionInformation", e);
			return Constants.toArrayString(1, String.valueOf(NetworkType5.ERROR.getValue()));
		}

		NetworkType5 connTypeValue;
		// The set is raw and holds the int results of getValue(); insertion order decides the
		// order in the string produced by TUUtilityFunctions.setToString.
		final Set connectivityTypes = new LinkedHashSet<>();
		final NetworkInfo networkInfo = cManager.getActiveNetworkInfo();

		// A null active NetworkInfo records ERROR but does not return. On API 23 and later the
		// capability flags are still inspected, so ERROR can be followed by transport entries.
		if (networkInfo == null) {
			connectivityTypes.add(NetworkType5.ERROR.getValue());
		} else {
			switch (networkInfo.getType()) {
				case ConnectivityManager.TYPE_BLUETOOTH:
					connTypeValue = NetworkType5.TYPE_BLUETOOTH;
					break;
				case ConnectivityManager.TYPE_DUMMY:
					connTypeValue = NetworkType5.TYPE_DUMMY;
					break;
				case ConnectivityManager.TYPE_ETHERNET:
					connTypeValue = NetworkType5.TYPE_ETHERNET;
					break;
				case ConnectivityManager.TYPE_MOBILE:
					connTypeValue = NetworkType5.TYPE_MOBILE;
					break;
				// The literals 12, 10, 11 and 13 are matched as the legacy ConnectivityManager
				// type codes that the switch maps to CBS, FOTA, IMS and Wi-Fi P2P respectively.
				case 12:
					connTypeValue = NetworkType5.TYPE_MOBILE_CBS;
					break;
				case ConnectivityManager.TYPE_MOBILE_DUN:
					connTypeValue = NetworkType5.TYPE_MOBILE_DUN;
					break;
				case 10:
					connTypeValue = NetworkType5.TYPE_MOBILE_FOTA;
					break;
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
					connTypeValue = NetworkType5.TYPE_MOBILE_HIPRI;
					break;
				case 11:
					connTypeValue = NetworkType5.TYPE_MOBILE_IMS;
					break;
				case ConnectivityManager.TYPE_MOBILE_MMS:
					connTypeValue = NetworkType5.TYPE_MOBILE_MMS;
					break;
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					connTypeValue = NetworkType5.TYPE_MOBILE_SUPL;
					break;
				case ConnectivityManager.TYPE_VPN:
					connTypeValue = NetworkType5.TYPE_VPN;
					break;
				case ConnectivityManager.TYPE_WIFI:
					connTypeValue = NetworkType5.TYPE_WIFI;
					break;
				case 13:
					connTypeValue = NetworkType5.TYPE_WIFI_P2P;
					break;
				case ConnectivityManager.TYPE_WIMAX:
					connTypeValue = NetworkType5.TYPE_WIMAX;
					break;
				default:
					connTypeValue = NetworkType5.UNKNOWN;
					break;
			}

			connectivityTypes.add(connTypeValue.getValue());
		}

		// getActiveNetwork needs API 23, so older devices return only the NetworkInfo-derived
		// entry.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final NetworkCapabilities networkCapabilities;
			try {
				networkCapabilities = cManager.getNetworkCapabilities(cManager.getActiveNetwork());
			} catch (Exception e) {
				SessionRegistry.logError(LogLevel.WARNING.low, "TUConnectionInformation", "Exception getting getNetworkCapabilities " + e.getMessage(), e);
				return TUUtilityFunctions.setToString(connectivityTypes);
			}

			if (networkCapabilities == null) {
				return TUUtilityFunctions.setToString(connectivityTypes);
			} else {
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
					connectivityTypes.add(NetworkType5.TYPE_MOBILE.getValue());
				}
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
					connectivityTypes.add(NetworkType5.TYPE_WIFI.getValue());
				}
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
					connectivityTypes.add(NetworkType5.TYPE_BLUETOOTH.getValue());
				}
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
					connectivityTypes.add(NetworkType5.TYPE_VPN.getValue());
				}
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
					connectivityTypes.add(NetworkType5.TYPE_ETHERNET.getValue());
				}
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
					connectivityTypes.add(NetworkType5.TYPE_WIFI_AWARE.getValue());
				}
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
					connectivityTypes.add(NetworkType5.TYPE_LOWPAN.getValue());
				}
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB)) {
					connectivityTypes.add(NetworkType5.TYPE_USB.getValue());
				}
				return TUUtilityFunctions.setToString(connectivityTypes);
			}
		} else {
			return TUUtilityFunctions.setToString(connectivityTypes);
		}
	}

	/**
	 * On API 30 and later the setting is not read, and NOT_PERFORMED is returned. Before that, the
	 * global "preferred_network_mode" value is mapped through PreferredNetworkMode.fromValue.
	 * Settings.Global.getInt without a default throws SettingNotFoundException when the key is
	 * missing; that lands in the catch and yields ERROR.
	 */
	public static int getPreferredNetworkType(final Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return PreferredNetworkMode.NOT_PERFORMED.getValue();
		}

		try {
			return PreferredNetworkMode.fromValue(Settings.Global.getInt(context.getContentResolver(), "preferred_network_mode")).getValue();
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Exception getting preferred network type "), LogLevel.INFO.low, "TUConnectionInformation", e);
			return PreferredNetworkMode.ERROR.getValue();
		}
	}

	/**
	 * Pairs the provider's current ConnectionChangeEvent snapshot with the context. The resulting
	 * helper supplies serviceStateValue, isNrConnected and nrRegistrationInfo to the cell and
	 * signal methods.
	 */
	public static CellInfoHelper createCellInfoHelper(final Context context) {
		final ConnectionChangeEvent serviceStateData = ServiceLocator2.getProvider().getSnapshot();
		return new CellInfoHelper(serviceStateData, context);
	}

	/**
	 * Returns 2 when tethering is seen, 1 when a check completed without seeing any, and 0 when
	 * nothing could be read. First, registerReceiver with a null receiver returns the last sticky
	 * TETHER_STATE_CHANGED intent without registering anything, and a non-empty "tetherArray" or
	 * "activeArray" extra means 2. If no intent is available, the fallback scans all networks on
	 * API 21 and later for NET_CAPABILITY_DUN.
	 */
	public static int getTetheringState(final Context context) {
		try {
			final Intent intent = context.registerReceiver(null, new IntentFilter("android.net.conn.TETHER_STATE_CHANGED"));

			if (intent != null) {
				// If the intent carries no extras, the resulting exception is caught below,
				// logged, and the capability scan is used instead.
				final List<String> tetherList = intent.getExtras().getStringArrayList("tetherArray");
				final List<String> activeList = intent.getExtras().getStringArrayList("activeArray");
				final boolean wifiTethering;

				if (tetherList != null && tetherList.size() > 0) {
					wifiTethering = true;
				} else if (activeList != null && activeList.size() > 0) {
					wifiTethering = true;
				} else {
					wifiTethering = false;
				}

				if (wifiTethering) {
					return 2;
				} else {
					return 1;
				}
			}
		} catch (Exception e) {
			SessionRegistry.logError(LogLevel.WARNING.low, "TUConnectionInformation", "Failing to reg receiver.", e);
		}

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				final ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
				if (cm == null) {
					return 0;
				} else {
					Network[] networks = cm.getAllNetworks();
					if (networks == null) {
						return 0;
					} else {
						NetworkCapabilities networkCapabilities;

						for (final Network network : networks) {
							networkCapabilities = cm.getNetworkCapabilities(network);
							// The first network with null capabilities ends the whole scan with 0,
							// even if a later network would have had DUN.
							if (networkCapabilities == null) {
								return 0;
							} else {
								if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_DUN)) {
									return 2;
								}
							}
						}

						// Reached only when every network had capabilities and none offered DUN.
						return 1;
					}
				}
			}
		} catch (Exception e) {
			SessionRegistry.logError(LogLevel.ERROR.low, "TUConnectionInformation", "Ex accessing ConnectivityManager.", e);
		}
		return 0;
	}

	/**
	 * On API 29 and later the answer is TUUtilityFunctions.canUseLocation(context, true); on API
	 * 26 to 28 it is the same call with false. Below API 26 the answer is false in two cases:
	 * PermissionChecker reports the app state active for the cached processImportance, or phone
	 * permission is held without a cached location permission. Otherwise it is true. Any exception
	 * also gives false.
	 */
	public static boolean hasWifiInfoPermission(final Context context) {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				return TUUtilityFunctions.canUseLocation(context, true);
			}

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
				return TUUtilityFunctions.canUseLocation(context, false);
			}

			if (PermissionChecker.isAppStateActive(PermissionChecker.processImportance) ||
					(PermissionChecker.hasPhonePermission(context) &&
							!TUUtilityFunctions.hasLocationPermissionCached(context))) {
				return false;
			}

			return true;
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Exception during check permission for WiFi Info "), LogLevel.WARNING.high, "TUConnectionInformation", e);
			return false;
		}
	}

	/**
	 * Requires non-null capabilities; every caller checks for null first. Two conditions must both
	 * hold: the network carries the transport of connectionType's family, as classified by
	 * TUUtilityFunctions (cellular for mobile types, Wi-Fi for Wi-Fi types), and it has
	 * NET_CAPABILITY_INTERNET. Example: a Wi-Fi network without internet capability does not match
	 * WIFI.
	 */
	public static boolean hasMatchingTransport(final NetworkCapabilities networkCapabilities,
	                                           final NetworkType3 connectionType) {
		return ((TUUtilityFunctions.isMobileType(connectionType) &&
				networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
				networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
				||
				(TUUtilityFunctions.isWifiType(connectionType) &&
						networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
						networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)));
	}

	/**
	 * Queries legacy network type 17, which is ConnectivityManager.TYPE_VPN. Returns 2 when that
	 * network is connected and 1 when it exists but is not connected. Below API 21, with no
	 * manager, with no VPN network info, or on an exception, it returns 0.
	 */
	public static int getVpnConnectionState(final Context context) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				final ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
				if (cm == null) {
					return 0;
				} else {
					final NetworkInfo vpnNetworkInfo = cm.getNetworkInfo(17);
					if (vpnNetworkInfo == null) {
						return 0;
					} else {
						boolean isConnected = vpnNetworkInfo.isConnected();
						return isConnected ? 2 : 1;
					}
				}
			} else {
				return 0;
			}
		} catch (Exception e) {
			SessionRegistry.logError(LogLevel.WARNING.high, "TUConnectionInformation", "Exception in getNetworkInfo.", e);
			return 0;
		}
	}

	/**
	 * tm must not be null. An empty operator name becomes -32768; any other value is returned as
	 * is.
	 */
	@SuppressWarnings({"deprecation"})
	public static String getNetworkOperatorName(final TelephonyManager tm) {
		String networkOp = tm.getNetworkOperatorName();
		if (networkOp.equals("")) {
			networkOp = "-32768";
		}
		return networkOp;
	}

	/**
	 * Starts from the resource configuration's MCC and MNC, which count only when both are
	 * non-zero. A configuration MNC of 65535 (Configuration.MNC_ZERO) is stored as "0". A ready
	 * SIM's operator string then overrides both, split after the third character. A null manager
	 * or a SIM that is not ready overwrites both with -16384, even if the configuration gave
	 * values. Example: operator "310260" gives ["310","260"], and a three-character operator "310"
	 * gives ["310",""].
	 */
	public static String[] getSimMccMnc(final Context context, final TelephonyManager tm) {
		String[] mccMnc = new String[]{"-32768", "-32768"};
		try {
			if (context != null) {
				int mcc = context.getResources().getConfiguration().mcc;
				int mnc = context.getResources().getConfiguration().mnc;

				if (mcc != 0 && mnc != 0) {
					mccMnc[0] = String.valueOf(mcc);
					mccMnc[1] = String.valueOf(mnc != 65535 ? mnc : 0);
				}
			}

			if (tm != null && tm.getSimState() == 5) {
				String simOperator = tm.getSimOperator();
				String simMcc;
				String simMnc;

				if (simOperator != null && simOperator.length() >= 3) {
					simMcc = simOperator.substring(0, 3);
					simMnc = simOperator.substring(3);

					mccMnc[0] = simMcc;
					mccMnc[1] = simMnc;
				}
			} else {
				mccMnc[0] = "-16384";
				mccMnc[1] = "-16384";
			}
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Get SIM MCC MNC exception: "), LogLevel.WARNING.high, "TUConnectionInformation", e);
		}
		return mccMnc;
	}

	/**
	 * True only when the active network is TYPE_MOBILE and connected. Other mobile sub-types such
	 * as DUN or HIPRI count as false, as does a null manager, a null network or an exception.
	 */
	public static boolean isOnMobileNetwork(final Context context) {
		try {
			final ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
			if (cm == null) {
				return false;
			} else {
				final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected();
			}
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Error verify if on Mobile: "), LogLevel.WARNING.low, "TUConnectionInformation", e);
			return false;
		}
	}

	/**
	 * buildVersion lets each caller set the API level its TelephonyManager call needs. Below that
	 * level the result is -16384, and a null manager gives -32768. carrierId starts at -16384, so
	 * a SIM that is not ready returns -16384. A reported UNKNOWN_CARRIER_ID (-1) becomes -32768.
	 * Example: a ready SIM with carrier id 1 returns 1.
	 */
	public static int getCarrierId(final TelephonyManager tm, boolean isSpecificCarrierId, final int buildVersion) {
		if (Build.VERSION.SDK_INT >= buildVersion) {
			if (tm == null) {
				return -32768;
			} else {
				int carrierId = -16384;

				if (tm.getSimState() == 5) {
					if (isSpecificCarrierId) {
						carrierId = tm.getSimSpecificCarrierId();
					} else {
						carrierId = tm.getSimCarrierId();
					}
				}

				if (carrierId != TelephonyManager.UNKNOWN_CARRIER_ID) {
					return carrierId;
				} else {
					return -32768;
				}
			}
		} else {
			return -16384;
		}
	}

	/**
	 * Needs API 31 or later and READ_PHONE_STATE. The list comes from the provider's
	 * TelephonyManager, not from a parameter, and is formatted by TUUtilityFunctions.joinList.
	 * TelephonyUnavailableException returns "[]" silently, while other failures are logged before
	 * returning "[]".
	 */
	public static String getEquivalentHomePlmns2(final Context context) {
		if (context == null) {
			SessionRegistry.logError(LogLevel.WARNING.low, "TUConnectionInformation", "Null Context passed to getEquivalentHomePlmns", null);
			return "[]";
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R || !TUUtilityFunctions.hasReadPhoneStatePermission(context)) {
			return "[]";
		} else {
			try {
				List<String> equivalentHomePlmns = ServiceLocator2.getProvider().getTelephonyManager().getEquivalentHomePlmns();
				return TUUtilityFunctions.joinList(equivalentHomePlmns);
			} catch (TelephonyUnavailableException ex) {
				return "[]";
			} catch (Exception e) {
				SessionRegistry.logException("TUConnectionInformation", e, "getEquivalentHomePlmns");
				return "[]";
			}
		}
	}

	/**
	 * Returns Wcdma Rssi
	 */
	public static int getWcdmaRssi(final CellSignalStrengthWcdma cellSignalStrengthWcdma) {
		// On API 29 and later the value is the integer after "ss=" in the strength's toString
		// text, read by parseSignalParam; earlier, getDbm() is used. If the key ends the text with
		// no trailing space, or is followed by non-numeric text, parseSignalParam throws; the
		// failure is caught here and logged, and -32768 is returned.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return parseSignalParam(cellSignalStrengthWcdma.toString(), "ss=", "ss=".length());
			} else {
				return cellSignalStrengthWcdma.getDbm();
			}
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Get rssi param failed: "), LogLevel.WARNING.high, "TUConnectionInformation", e);
			return -32768;
		}
	}

	/**
	 * Reports whether a record seen as 4G comes with an NR cell whose NCI is Integer.MAX_VALUE.
	 */
	public static boolean isFalse5gSa(final ServingCellRecord cellInfoRecord, final CellIdentityNr identityNr) {
		// Only the technology already stored on the record is consulted, so it must be filled
		// before the NR cell is checked. When this returns true, the callers in
		// getCellConnectionInfo skip that NR cell and keep the LTE identity.
		if (cellInfoRecord.technology == NetworkGeneration._4G &&
				identityNr.getNci() == Integer.MAX_VALUE) {
			SessionRegistry.logError(LogLevel.WARNING.high, "TUConnectionInformation", "Incorrect 5G SA detected", null);
			return true;
		}

		return false;
	}

	public static String getSimOperatorSummary(final TelephonyManager tm,
	                                           final boolean isCdma) {
		// Returns the SIM's group identifier level 1 text, and only for CDMA on API 18 and later;
		// non-CDMA or older API gives -16384. A null manager gives -32768. A SIM that is not ready
		// keeps the starting "-16384", which is non-empty and is returned. A ready SIM with a null
		// or empty identifier gives -32768.
		if (isCdma && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (tm == null) {
				return "-32768";
			} else {
				String groupIdLevel1 = "-16384";
				if (tm.getSimState() == 5) {
					groupIdLevel1 = tm.getGroupIdLevel1();
				}

				if (groupIdLevel1 != null && !groupIdLevel1.isEmpty()) {
					return groupIdLevel1;
				} else {
					return "-32768";
				}
			}
		} else {
			return "-16384";
		}
	}

	/**
	 * Returns the SSID without surrounding quotes, or a placeholder when it can't be read
	 */
	public static String getWifiSsid(final Context context, final WifiInfo wifiInfo) {
		// Returns -16384 unless all three hold: the device is connected to Wi-Fi (Ethernet does
		// not count here), TUUtilityFunctions.allowBackgroundArchive is set, and
		// hasWifiInfoPermission passes. Null, empty or "<unknown ssid>" then gives -32768.
		if (!isOnWifi(context, false) ||
				!TUUtilityFunctions.allowBackgroundArchive ||
				!hasWifiInfoPermission(context)) {
			return "-16384";
		} else {
			String ssid = wifiInfo.getSSID();

			if (ssid == null || ssid.equals("") || ssid.equals("<unknown ssid>") ||
					"<unknown ssid>".equalsIgnoreCase(ssid)) {
				return "-32768";
			} else {
				// WifiInfo.getSSID wraps UTF-8 names in double quotes. A leading quote therefore
				// drops the first and last characters, so "\"Home\"" becomes Home, while an
				// unquoted hex SSID is returned unchanged.
				if (ssid.startsWith("\"")) {
					return ssid.substring(1, ssid.length() - 1);
				} else {
					return ssid;
				}
			}
		}
	}

	/**
	 * Null or empty input becomes -32768; any other string passes through unchanged.
	 */
	public static String orDefaultValue(final String ssid) {
		final String noWifiSsid;

		if (ssid != null && !ssid.isEmpty()) {
			noWifiSsid = ssid;
		} else {
			noWifiSsid = "-32768";
		}

		return noWifiSsid;
	}

	/**
	 * Produces [MCC, MNC] for the network the phone is camped on, starting from the pair of
	 * -32768. Normally it splits the numeric operator string; for CDMA-family technologies on a
	 * CDMA phone it uses MCC -16384 and the CDMA system id as MNC instead. Multi-SIM devices below
	 * API 28 read the operator per slot, so simConfig must then be non-null. Each half is checked
	 * with TUUtilityFunctions.sanitizeValue, and a negative result becomes -32768. Any exception
	 * resets both halves to -32768.
	 */
	public static String[] getMccMncForTechnology(TelephonyManager tm, final boolean canLocation,
	                                              final RadioTechnology networkType,
	                                              boolean hasMultiSim, SimInfo simConfig) {
		String[] mccMnc = new String[]{"-32768", "-32768"};
		try {
			String operatorNumber;

			if (hasMultiSim && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				// Inside this branch hasMultiSim is already true, so the choice depends only on
				// the API level. API 22 to 27 reflects getNetworkOperatorForPhone for the slot.
				// Older devices return SystemUtils.getOperatorIdentity's pair directly, skipping
				// all later checks.
				if (!hasMultiSim ||
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					operatorNumber = SimInfo.reflectOperator(tm, "getNetworkOperatorForPhone", simConfig.slotId);
				} else {
					return SystemUtils.getOperatorIdentity(simConfig, SystemUtils.hasMultiSimState());
				}
			} else {
				operatorNumber = tm.getNetworkOperator();
			}

			boolean isCdma = false;
			// The switch has no default. Only the listed technologies, TD_SCDMA included, set
			// isCdma, matching the grouping used in getNeighbourCells.
			switch (networkType) {
				case CDMA:
				case XRTT:
				case EHRPD:
				case EVDO0:
				case EVDOA:
				case EVDOB:
				case TD_SCDMA:
					isCdma = true;
			}

			if (isCdma && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				// Without location permission the CDMA path leaves both halves at -32768. The
				// later MNC check then parses "-32768", which sanitizeValue leaves negative, so
				// both stay -32768.
				if (canLocation) {
					try {
						// If the phone returns a non-CDMA location, the cast throws before MCC is
						// touched. The exception is logged here and MCC stays -32768.
						final CdmaCellLocation castedLocation = (CdmaCellLocation) tm.getCellLocation();
						mccMnc[0] = "-16384";
						if (castedLocation != null) {
							mccMnc[1] = String.valueOf(castedLocation.getSystemId());
						}
					} catch (Exception e) {
						SessionRegistry.logError(LogLevel.WARNING.low, "TUConnectionInformation", "Get network CDMA MCCMNC exception: " + e.getMessage(), e);
					}
				}
			} else {
				// At least four characters are needed: three for the MCC and at least one for the
				// MNC. The literal text "null" is rejected too. Examples: "310260" gives "310" and
				// "260", and "3102" gives "310" and "2". A shorter string returns the -32768 pair
				// at once.
				if (operatorNumber != null && operatorNumber.length() >= 4 && !operatorNumber.equals("null")) {
					mccMnc[0] = operatorNumber.substring(0, 3);
					mccMnc[1] = operatorNumber.substring(3);

					// A non-numeric MCC makes parseInt throw, and the outer catch then resets both
					// halves to -32768.
					int sMCC = TUUtilityFunctions.sanitizeValue(Integer.parseInt(mccMnc[0]));
					if (sMCC < 0) {
						mccMnc[0] = "-32768";
					}
				} else {
					return mccMnc;
				}
			}

			// Runs on both the operator-string path and the CDMA path, so a CDMA system id is also
			// validated here.
			int sMNC = TUUtilityFunctions.sanitizeValue(Integer.parseInt(mccMnc[1]));
			if (sMNC < 0) {
				mccMnc[1] = "-32768";
			}
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Get network MCCMNC exception: "), LogLevel.WARNING.low, "TUConnectionInformation", e);
			mccMnc = new String[]{"-32768", "-32768"};
		}

		return mccMnc;
	}

	/**
	 * WifiInfo.getWifiStandard exists from API 30. The value is read only when
	 * allowBackgroundArchive is set and the device is on Wi-Fi, and wifiInfo must then be
	 * non-null. Otherwise the result is NOT_PERFORMED.
	 */
	public static int getWifiStandard(final Context context, final WifiInfo wifiInfo) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
				TUUtilityFunctions.allowBackgroundArchive &&
				isOnWifi(context, false)) {
			return WifiStandard.fromValue(wifiInfo.getWifiStandard()).getValue();
		} else {
			return WifiStandard.NOT_PERFORMED.getValue();
		}
	}

	/**
	 * The target SDK comes from SdkState.context, while permission is checked on the passed
	 * context. With a target above API 30 and no READ_PHONE_STATE, the provider is not queried and
	 * 0 is returned. Otherwise IDLE maps to 3, OFFHOOK to 2 and RINGING to 1. Any other value, or
	 * an exception (logged), leaves 0.
	 */
	public static int getCallState(final Context context) {
		int targetVersion = TUUtilityFunctions.getTargetSdkVersion(SdkState.context);
		if (targetVersion > Build.VERSION_CODES.R && !TUUtilityFunctions.hasReadPhoneStatePermission(context)) {
			return 0;
		}

		int callStateEnum = 0;

		try {
			final int callState = ServiceLocator2.getProvider().getCallState();

			switch (callState) {
				case TelephonyManager.CALL_STATE_IDLE:
					callStateEnum = 3;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					callStateEnum = 2;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					callStateEnum = 1;
					break;
			}
		} catch (Exception e) {
			SessionRegistry.logError(LogLevel.ERROR.high, "TUConnectionInformation", "Error in getCallState method.", e);
		}

		return callStateEnum;
	}

	/**
	 * Returns Wcdma Signal RSCP
	 */
	public static int getWcdmaRscp(final CellSignalStrengthWcdma cellSignalStrengthWcdma) {
		// On API 29 and later this reads the integer after "rscp=" in the toString text via
		// parseSignalParam; older devices get -16384 without parsing. Parse failures are caught,
		// logged and returned as -32768.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return parseSignalParam(cellSignalStrengthWcdma.toString(), "rscp=", "rscp=".length());
			} else {
				return -16384;
			}
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Get rscp param failed: "), LogLevel.WARNING.high, "TUConnectionInformation", e);
			return -32768;
		}
	}

	@SuppressWarnings({"deprecation"})
	public static String getOperatorName(Context context, TelephonyManager tm,
	                                     SimInfo simConfig) {
		String getOp;
		int subId;
		// Chooses a subscription id: the SIM's own when simConfig is active, otherwise on API 24
		// and later the stored data subscription id. Below API 24, a multi-SIM device whose data
		// and voice SIMs share a slot returns getNetworkOperatorName(tm) at once. Every other case
		// uses subId -1, which routes to the system-property lookup below.
		if (simConfig.active) {
			subId = simConfig.subscriptionId;
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			SimManager simManager = PreferenceStore.getSdkSettings(context);
			subId = simManager.dataSubId;
		} else {
			if (PreferenceStore.getSdkSettings(context).multiSimSupported) {
				SimManager simManager = PreferenceStore.getSdkSettings(context);
				if (simManager.dataSimSlot == simManager.voiceSimSlot) {
					return getNetworkOperatorName(tm);
				}
			}
			subId = -1;
		}

		// Operator names come from the "gsm.operator.alpha" system properties. On multi-SIM
		// devices a two-part comma-separated value holds both names. Otherwise a second property
		// supplies the name for the second slot. Slot 0 returns the first value and any other
		// non-negative slot the second; a negative slot returns -32768. Example: value "A,B" on a
		// multi-SIM device gives "B" for slot 1 and "A" for slot 0.
		if (subId == -1) {
			boolean multiSim = SystemUtils.hasMultiSimState();
			int slotIndex = simConfig.slotId;
			String noOperator = "-32768";
			String operatorName = "-32768";
			if (slotIndex >= 0) {
				final String propertyName = "gsm.operator.alpha";

				String operator = "-32768";
				boolean splitDone = false;
				Exception propertyException = null;

				// The first property may hold both operators separated by a comma
				try {
					operator = SystemUtils.getSystemProperty(propertyName);
					// A null property value throws here. operator then becomes -32768, the
					// exception is kept for logging, and the second read is skipped, so
					// operatorName stays -32768.
					if (multiSim && operator.contains(",")) {
						splitDone = true;
						String[] split = operator.split(",");
						// A comma with more or fewer than two parts invalidates both names rather
						// than guessing which part belongs to which slot.
						if (split.length == 2) {
							operator = split[0];
							operatorName = split[1];
						} else {
							operator = "-32768";
							operatorName = "-32768";
						}
					}
				} catch (Exception e) {
					operator = "-32768";
					propertyException = e;
				}

				if (propertyException == null && !splitDone) {
					try {
						if (multiSim) {
							operatorName = SystemUtils.getSystemProperty(propertyName + ".2");
						} else {
							operatorName = SystemUtils.getSystemProperty(propertyName + String.valueOf(2));
						}
					} catch (Exception e) {
						operatorName = "-32768";
						propertyException = e;
					}
				}

				// The empty-to-placeholder step runs only when both reads succeeded; after a
				// failure the values already hold -32768.
				if (propertyException == null) {
					try {
						if (operator.equals("")) {
							operator = "-32768";
						}
						if (operatorName.equals("")) {
							operatorName = "-32768";
						}
					} catch (Exception e) {
						propertyException = e;
					}
				}

				if (propertyException != null) {
					SessionRegistry.logError(LogLevel.INFO.low, "TUPhoneProperty", "Exception in get properties #3", propertyException);
				}

				// Slot 0 takes the first value whatever the second read produced.
				if (slotIndex == 0) {
					operatorName = operator;
				}
			}

			if (!operatorName.equals("")) {
				noOperator = operatorName;
			}

			return noOperator;
		}

		// A real subscription id is handed to SimInfo.reflectOperator, which calls
		// getNetworkOperatorName for it. A null or empty answer becomes -32768.
		getOp = SimInfo.reflectOperator(tm, "getNetworkOperatorName", subId);
		if (getOp == null || getOp.equals("")) {
			getOp = "-32768";
		}

		return getOp;
	}

	public static int getDataRoamingState(Context context) {
		try {
			// A data SIM that is not ready short-circuits to DATA_OFF_ROAMING_OFF without reading
			// either flag.
			if (PreferenceStore.getSdkSettings(context).dataSim.simState != TelephonyManager.SIM_STATE_READY) {
				return DataRoamingState.DATA_OFF_ROAMING_OFF.getValue();
			}

			int dataRoaming;
			int mobileDataEnabled;
			// Up to API 28, roaming comes from the stored SIM settings, and data-enabled comes
			// from the ConnectivityManager method getMobileDataEnabled, reached by reflection.
			// From API 29, both come from the provider's TelephonyManager. The two values are then
			// matched pairwise against the DataRoamingState combinations.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
				dataRoaming = PreferenceStore.getSdkSettings(context).dataSim.dataRoaming;
				mobileDataEnabled = -1;

				try {
					// Any reflection failure, including a null manager, is swallowed and leaves
					// mobileDataEnabled at -1.
					final Method iConnectivityManagerMethod = cm.getClass()
							.getDeclaredMethod("getMobileDataEnabled");
					iConnectivityManagerMethod.setAccessible(true);
					mobileDataEnabled = ((Boolean) iConnectivityManagerMethod.invoke(cm)).booleanValue() ? 1 : 0;
				} catch (Exception ignored) {
				}
			} else {
				mobileDataEnabled = -1;
				try {
					TelephonyManager telephonyManager = ServiceLocator2.getProvider().getTelephonyManager();
					mobileDataEnabled = telephonyManager.isDataEnabled() ? 1 : 0;
					dataRoaming = telephonyManager.isDataRoamingEnabled() ? 1 : 0;
				} catch (TelephonyUnavailableException ex) {
					dataRoaming = -1;
				}
			}

			// -1 stands for a state that could not be read
			if (mobileDataEnabled == 1 && dataRoaming == -1) {
				return DataRoamingState.DATA_ON_ROAMING_UNSUPPORTED.getValue();
			} else if (mobileDataEnabled == 0 && dataRoaming == -1) {
				return DataRoamingState.DATA_OFF_ROAMING_UNSUPPORTED.getValue();
			} else if (mobileDataEnabled == 1 && dataRoaming == 0) {
				return DataRoamingState.DATA_ON_ROAMING_OFF.getValue();
			} else if (mobileDataEnabled == 0 && dataRoaming == 0) {
				return DataRoamingState.DATA_OFF_ROAMING_OFF.getValue();
			} else if (mobileDataEnabled == 1 && dataRoaming == 1) {
				return DataRoamingState.DATA_ON_ROAMING_ON.getValue();
			} else if (mobileDataEnabled == 0 && dataRoaming == 1) {
				return DataRoamingState.DATA_OFF_ROAMING_ON.getValue();
			} else if (mobileDataEnabled == -1 && dataRoaming == 0) {
				return DataRoamingState.DATA_UNSUPPORTED_ROAMING_OFF.getValue();
			} else if (mobileDataEnabled == -1 && dataRoaming == 1) {
				return DataRoamingState.DATA_UNSUPPORTED_ROAMING_ON.getValue();
			}
			// Reached when both values are -1, as well as for any value outside the eight listed
			// pairs.
			return 0;
		} catch (Exception e) {
			SessionRegistry.logError(LogLevel.ERROR.high, "TUConnectionInformation", "Ex thrown while accessing TM.", e);
			return 0;
		}
	}

	/**
	 * An active SIM asks SimInfo.reflectOperator for the subscription's network type and parses
	 * the returned text. A null answer gives 0, and non-numeric text throws NumberFormatException
	 * to the caller. An inactive SIM uses the per-slot lookup in SystemUtils.
	 */
	public static int getSimNetworkType(final TelephonyManager tm, SimInfo simConfig) {
		int getLegacyNetworkType;

		if (simConfig.active) {

			String getOperator = SimInfo.reflectOperator(tm, "getNetworkType", simConfig.subscriptionId);
			if (getOperator == null) {
				return 0;
			}

			getLegacyNetworkType = Integer.parseInt(getOperator);
		} else {
			getLegacyNetworkType = SystemUtils.getNetworkTypeForSlot(simConfig.slotId, SystemUtils.hasMultiSimState());
		}

		return getLegacyNetworkType;
	}

	/**
	 * Returns Wifi BSSID (MAC address)
	 */
	public static String getWifiBssid(final Context context, final WifiInfo wifiInfo) {
		// Uses the same three gates as getWifiSsid. 02:00:00:00:00:00 is the placeholder MAC that
		// Android reports when the caller may not see the BSSID, so it is treated like null and
		// gives -32768.
		if (!isOnWifi(context, false) ||
				!TUUtilityFunctions.allowBackgroundArchive ||
				!hasWifiInfoPermission(context)) {
			return "-16384";
		} else {
			String bssid = wifiInfo.getBSSID();

			if (bssid == null || "02:00:00:00:00:00".equalsIgnoreCase(bssid)) {
				return "-32768";
			} else {
				return bssid;
			}
		}
	}

	public static void fillRssiMultiSim(final Context context,
	                                    final SignalMetrics signalData,
	                                    final TelephonyManager tm,
	                                    List<CellInfo> cellInfoList,
	                                    final RadioTechnology lastSeenNetworkType,
	                                    final CellInfoHelper cellServiceState,
	                                    final long cellId, final int lac,
	                                    final long maxTimeValid) {
		// cellId is reset first, so it stays -32768 whenever the technology check fails or an
		// exception stops the fill. Note the parameter order: here cellId and lac come before
		// maxTimeValid, while fillRssiSingleSim takes maxTimeValid first.
		signalData.cellId = -32768;
		try {
			RadioTechnology networkType;
			// API 24 and later reads the type through getNetworkType. Older devices take the
			// active mobile network's subtype, then fall back to the data SIM's per-subscription
			// type when that subtype is unknown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				int tmNetworkType = getNetworkType(context, tm);
				networkType = RadioTechnology.fromNetworkType(tmNetworkType);
			} else {
				int tmNetworkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
				final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = null;

				if (cm != null) {
					activeNetwork = cm.getActiveNetworkInfo();
				}

				if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					tmNetworkType = activeNetwork.getSubtype();
				}

				if (tmNetworkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
					SimInfo simConfig = PreferenceStore.getSdkSettings(context).dataSim;
					tmNetworkType = getSimNetworkType(tm, simConfig);
				}

				networkType = RadioTechnology.fromNetworkType(tmNetworkType);
			}

			// The provider returns a SignalStrength bounded by maxTimeValid. fillSignalStrength
			// additionally ignores it when it is more than a minute old.
			final SignalStrength signalStrength = ServiceLocator2.getProvider().getSignalStrength2(maxTimeValid);

			// Filling proceeds when the current technology equals lastSeenNetworkType, or when the
			// last seen one is FIVEG_LTE or FIVEG_UNKNOWN. Those two are accepted whatever the
			// manager currently reports. Example: manager LTE with last seen FIVEG_LTE fills;
			// manager UMTS with last seen LTE only logs.
			if (networkType == lastSeenNetworkType || lastSeenNetworkType == RadioTechnology.FIVEG_LTE || lastSeenNetworkType == RadioTechnology.FIVEG_UNKNOWN) {
				fillSignalStrength(signalData, lastSeenNetworkType, cellInfoList, cellServiceState, cellId, lac, signalStrength);
			} else {
				SessionRegistry.logError(LogLevel.WARNING.high, "TUConnectionInformation", "Technology mismatch in rssi for dual SIM tech=" + networkType + " lastSeenTech=" + lastSeenNetworkType, null);
			}
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Error to retrieve RSSI: "), LogLevel.WARNING.high, "TUConnectionInformation", e);
		}
	}

	public static void fillRssiSingleSim(final Context context,
	                                     final SignalMetrics signalData,
	                                     final TelephonyManager tm,
	                                     List<CellInfo> cellInfoList,
	                                     final RadioTechnology lastSeenNetworkType,
	                                     final CellInfoHelper cellServiceState,
	                                     final long maxTimeValid,
	                                     final long cellId, final int lac) {
		// Single-SIM counterpart of fillRssiMultiSim. The technology always comes from
		// getNetworkType, and a mismatch returns early, leaving cellId at -32768 and every other
		// field untouched.
		signalData.cellId = -32768;

		try {
			int tmNetworkType = getNetworkType(context, tm);
			RadioTechnology tmNetworkTypeEnum = RadioTechnology.fromNetworkType(tmNetworkType);

			if (tmNetworkTypeEnum != lastSeenNetworkType && lastSeenNetworkType != RadioTechnology.FIVEG_LTE && lastSeenNetworkType != RadioTechnology.FIVEG_UNKNOWN) {
				SessionRegistry.logError(LogLevel.INFO.high, "TUConnectionInformation", "Technology mismatch in rssi for single SIM tech=" + tmNetworkTypeEnum + " lastSeenTech=" + lastSeenNetworkType, null);
				signalData.cellId = -32768;
				return;
			}

			final SignalStrength signalStrength = ServiceLocator2.getProvider().getSignalStrength2(maxTimeValid);
			fillSignalStrength(signalData, lastSeenNetworkType, cellInfoList, cellServiceState, cellId, lac, signalStrength);
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Error to retrieve Signal Strength: "), LogLevel.WARNING.high, "TUConnectionInformation", e);
		}
	}

	/**
	 * Connected active networks are classified by legacy type. Ethernet maps to ETHERNET, the
	 * mobile family and Wi-Fi/WiMAX each map to a plain or roaming variant, and any other type
	 * gives NONE. Without a connection the result depends on whether call service is possible. A
	 * null context, a missing TelephonyManager or ConnectivityManager, or a failing NetworkInfo
	 * read returns UNKNOWN.
	 */
	public static NetworkType3 getConnectionType(final Context context) {
		if (context == null) {
			return NetworkType3.UNKNOWN;
		}

		TelephonyManager telephonyManager;

		try {
			telephonyManager = ServiceLocator2.getProvider().getTelephonyManager();
		} catch (TelephonyUnavailableException ex) {
			return NetworkType3.UNKNOWN;
		}

		// Call service needs a phone radio and a stored data-SIM MCC or MNC that parses to zero or
		// more. The stored strings must be numeric, since parseInt runs outside any try here.
		final boolean hasCallService =
				telephonyManager != null
						&& telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
						&& (Integer.parseInt(PreferenceStore.getSdkSettings(context).dataSim.mcc) >= 0
						|| Integer.parseInt(PreferenceStore.getSdkSettings(context).dataSim.mnc) >= 0);

		final ConnectivityManager cm = (ConnectivityManager) context.
				getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return NetworkType3.UNKNOWN;
		}

		NetworkInfo networkInformation;

		try {
			networkInformation = cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return NetworkType3.UNKNOWN;
		}

		// If we're connected, there is a connection type
		if (networkInformation != null && networkInformation.isConnected()) {
			final boolean isRoaming = networkInformation.isRoaming();
			switch (networkInformation.getType()) {
				case ConnectivityManager.TYPE_ETHERNET:
					return NetworkType3.ETHERNET;
				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					if (!isRoaming) {
						return NetworkType3.MOBILE;
					} else {
						return NetworkType3.MOBILE_ROAMING;
					}
				case ConnectivityManager.TYPE_WIFI:
				// WiMAX is grouped with Wi-Fi, so isWifiType-based callers treat it as Wi-Fi.
				case ConnectivityManager.TYPE_WIMAX:
					if (!isRoaming) {
						return NetworkType3.WIFI;
					} else {
						return NetworkType3.WIFI_ROAMING;
					}
				default:
					return NetworkType3.NONE;
			}
		} else {
			// If we're not connected, the connection type depends on possibility of a call service
			if (hasCallService && getAirplaneModeState(context) != 2) {
				final boolean multiSim = PreferenceStore.hasMultipleSdks(context);

				final boolean canLocation = TUUtilityFunctions.canUseLocation(context, true);

				final boolean dataRoaming = telephonyManager.isNetworkRoaming();
				final int networkType = getNetworkType(context, telephonyManager);

				final int serviceState = createCellInfoHelper(context).serviceStateValue;

				final RadioTechnology networkTypeEnum = RadioTechnology.fromNetworkType(networkType);

				final String[] mccMnc = getMccMncForTechnology(telephonyManager, canLocation, networkTypeEnum, multiSim,
						PreferenceStore.getSdkSettings(context).dataSim);

				// Any one sign of registration gives CALL_SERVICE_ONLY or its roaming variant:
				// serviceState 0, a non-zero network type, or a non-negative network MCC. Example:
				// serviceState 1, network type 0 and MCC -32768 fail all three. A ready data SIM
				// then yields NO_SERVICE, and anything else NONE.
				if (serviceState == 0 || networkType != 0 || Integer.parseInt(mccMnc[0]) >= 0) {
					if (dataRoaming) {
						return NetworkType3.CALL_SERVICE_ONLY_ROAMING;
					} else {
						return NetworkType3.CALL_SERVICE_ONLY;
					}
				}

				SimInfo simConfig = PreferenceStore.getSdkSettings(context).dataSim;
				if (simConfig.simState == TelephonyManager.SIM_STATE_READY && serviceState == 1) {
					return NetworkType3.NO_SERVICE;
				}

				return NetworkType3.NONE;
			} else {
				return NetworkType3.NONE;
			}
		}
	}

	/**
	 * Returns {downstream, upstream} in kbps for the first network, in getAllNetworks order, whose
	 * capabilities pass hasMatchingTransport for connectionType. The pair is -16384 below API 21,
	 * with no manager, with no networks, or when nothing matches. It becomes -32768 only on an
	 * exception.
	 */
	public static int[] getLinkBandwidth(final Context context, final NetworkType3 connectionType) {
		try {
			int[] linkBandwidth = new int[]{-16384, -16384};
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				return linkBandwidth;
			} else {
				final ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
				if (cm == null) {
					return linkBandwidth;
				} else {
					final Network[] networks = cm.getAllNetworks();
					if (networks != null && networks.length != 0) {
						for (final Network network : networks) {
							final NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
							if (networkCapabilities != null && hasMatchingTransport(networkCapabilities, connectionType)) {
								linkBandwidth = new int[]{networkCapabilities.getLinkDownstreamBandwidthKbps(), networkCapabilities.getLinkUpstreamBandwidthKbps()};
								return linkBandwidth;
							}
						}

						return linkBandwidth;
					} else {
						return linkBandwidth;
					}
				}
			}
		} catch (Exception e) {
			SessionRegistry.logError(LogLevel.WARNING.high, "TUConnectionInformation", "Error accessing Connectivity Manager.", e);
			return new int[]{-32768, -32768};
		}
	}

	public static int getMobileDataAllowed(final Context context, final TelephonyManager tm) {
		if (context == null) {
			SessionRegistry.logError(LogLevel.WARNING.low, "TUConnectionInformation",
					"Null Context passed to getMobileDataAllowed", null);
			return PermissionStatus.NOT_PERFORMED.getValue();
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R || !TUUtilityFunctions.hasReadPhoneStatePermission(context)
				&& !TUUtilityFunctions.isAllowedFlag) {
			return PermissionStatus.NOT_PERFORMED.getValue();
		} else {
			try {
				// isDataConnectionAllowed exists from API 31, which the API gate above guarantees;
				// tm must be non-null here.
				return tm.isDataConnectionAllowed() ? PermissionStatus.ALLOWED.getValue() : PermissionStatus.NOT_ALLOWED.getValue();
			} catch (Exception e) {
				SessionRegistry.logException("TUConnectionInformation", e, "getMobileDataAllowed");
				return PermissionStatus.ERROR.getValue();
			}
		}
	}

	/**
	 * Reports METERED unless the chosen network has NOT_METERED or TEMPORARILY_NOT_METERED. On API
	 * 21 to 22 the network is the first one whose capabilities match connectionType. From API 23
	 * it is the active network, and connectionType is not consulted. No matching network, no
	 * manager or any exception gives UNKNOWN.
	 */
	public static int getMeteredState(final Context context, final NetworkType3 connectionType) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return DataUsageState.NOT_PERFORMED.getValue();
		} else {
			try {
				final ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
				if (cm == null) {
					return DataUsageState.UNKNOWN.getValue();
				} else {
					NetworkCapabilities networkCapabilities = null;
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
						final Network[] networks = cm.getAllNetworks();
						if (networks == null) {
							return DataUsageState.UNKNOWN.getValue();
						}

						for (int index = 0; index < networks.length; ++index) {
							final Network network = networks[index];
							networkCapabilities = cm.getNetworkCapabilities(network);
							if (networkCapabilities != null) {
								if (hasMatchingTransport(networkCapabilities, connectionType)) {
									break;
								}

								// Clearing the non-matching capabilities makes sure that, when the
								// loop ends without a match, the last network scanned is not
								// mistaken for the match.
								networkCapabilities = null;
							}
						}
					} else {
						Network network = cm.getActiveNetwork();
						networkCapabilities = cm.getNetworkCapabilities(network);
					}

					if (networkCapabilities == null) {
						return DataUsageState.UNKNOWN.getValue();
					} else {
						return !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) &&
								!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED)
								? DataUsageState.METERED.getValue() : DataUsageState.NOT_METERED.getValue();
					}
				}
			} catch (Exception e) {
				return DataUsageState.UNKNOWN.getValue();
			}
		}
	}

	public static String getMobileDataEnabledReasons(final Context context, final TelephonyManager tm) {
		if (context == null) {
			SessionRegistry.logError(LogLevel.WARNING.low, "TUConnectionInformation",
					"Null Context passed to getMobileDataEnabledReasons", null);
			return "[]";
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R || !TUUtilityFunctions.hasReadPhoneStatePermission(context)
				&& !TUUtilityFunctions.isAllowedFlag) {
			return "[]";
		} else {
			try {
				final StringBuilder builder = new StringBuilder("[");
				String separator = "";
				// Each DataDisabledReason constant is mapped to the TelephonyManager reason code 0
				// to 3 that the switch assigns; any other constant gets -1. The output lists
				// reason.getValue(), not the code, joined with commas inside brackets. Example:
				// data disabled only by the user gives "[" plus the USER value plus "]". An
				// exception from any query discards the partial list and returns "[]".
				for (final DataDisabledReason reason : DataDisabledReason.values()) {
					int reasonCode;
					switch (reason) {
						case DATA_DISABLED_REASON_USER:
							reasonCode = 0;
							break;
						case DATA_DISABLED_REASON_POLICY:
							reasonCode = 1;
							break;
						case DATA_DISABLED_REASON_CARRIER:
							reasonCode = 2;
							break;
						case DATA_DISABLED_REASON_THERMAL:
							reasonCode = 3;
							break;
						default:
							reasonCode = -1;
							break;
					}

					// Lists every reason for which mobile data is currently disabled
					if (!tm.isDataEnabledForReason(reasonCode)) {
						builder.append(separator);
						builder.append(reason.getValue());
						separator = ",";
					}
				}
				return builder.append("]").toString();
			} catch (Exception e) {
				SessionRegistry.logException("TUConnectionInformation", e, "getMobileDataDisabledReasons");
				return "[]";
			}
		}
	}

	/**
	 * Returns 1 when the global airplane-mode setting is 0, 2 for any other value, and 0 if
	 * reading it throws, for example with a null context.
	 */
	public static int getAirplaneModeState(final Context context) {
		int airplaneModeState = 0;
		try {
			int airplaneMode = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
			airplaneModeState = airplaneMode == 0 ? 1 : 2;
		} catch (Exception e) {
		}
		return airplaneModeState;
	}

	public static boolean enoughChanges(final Context context, final NetworkType3 connectionType,
	                                    final String lastCellId, String lastLac, final String lastTech,
	                                    String lastPci, String lastRssi, String lastCpid, String lastBsic,
	                                    String lastEarfcn, String lastBandwidth, String lastVoLTE,
	                                    String lastMetered) {
		// Rebuilds the serving-cell fields through the main collection path (network type,
		// MCC/MNC, cell infos, ServingCellRecord) and compares each with the last recorded string.
		// lastTech is compared with the adjusted technology number held in volte. lastVoLTE must
		// equal -16384 for a match. A missing TelephonyManager or ConnectivityManager returns true
		// early.
		boolean canLocation = TUUtilityFunctions.canUseLocation(context, true);
		TelephonyManager tm;
		try {
			tm = ServiceLocator2.getProvider().getTelephonyManager();
		} catch (TelephonyUnavailableException ex) {
			return true;
		}
		int tmNetworkType = getNetworkType(context, tm);

		boolean hasMultiSim = PreferenceStore.getSdkSettings(context).phoneCount > 1;

		// Multi-SIM devices below API 24 replace the manager's network type with the active mobile
		// network's subtype, falling back to the data SIM's per-subscription type, as
		// fillRssiMultiSim does.
		if (hasMultiSim && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			SimInfo simConfig = PreferenceStore.getSdkSettings(context).dataSim;
			final ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
			if (cm == null) {
				return true;
			} else {
				final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				tmNetworkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
				if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					tmNetworkType = activeNetwork.getSubtype();
				}

				if (tmNetworkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
					tmNetworkType = getSimNetworkType(tm, simConfig);
				}
			}
		}

		RadioTechnology tmNetworkTypeEnum = RadioTechnology.fromNetworkType(tmNetworkType);

		// simConfig is null on single-SIM devices; getMccMncForTechnology only dereferences it
		// when hasMultiSim is true.
		final String[] mccMnc = getMccMncForTechnology(tm, canLocation, tmNetworkTypeEnum, hasMultiSim,
				hasMultiSim ? PreferenceStore.getSdkSettings(context).dataSim : null);

		CellInfoHelper cellServiceState = null;
		List<CellInfo> cellInfoList = null;

		// Without location permission both stay null, and getCellConnectionInfo then returns a
		// bare record carrying only the MCC, MNC and technology.
		if (canLocation) {
			cellInfoList = ConnectionInformation.getAllCellInfos(context, tm);
			cellServiceState = createCellInfoHelper(context);
		}

		// Verify the primary technology
		ServingCellRecord cellInfoRecord = ConnectionInformation.getCellConnectionInfo(cellInfoList, tm, cellServiceState, canLocation, mccMnc[0], mccMnc[1], RadioTechnology.fromNetworkType(tmNetworkType), hasMultiSim ? PreferenceStore.getSdkSettings(context).dataSim.slotId : 0, hasMultiSim ? PreferenceStore.getSdkSettings(context).phoneCount : 1);
		// Example: the manager reports NR_5G but the record found an LTE cell, so adjustTechnology
		// yields FIVEG_LTE's rep number, and that number is what lastTech must equal.
		int technologyRep = adjustTechnology(cellInfoRecord.technology, RadioTechnology.fromNetworkType(tmNetworkType).getRepNumber());

		String cellId = String.valueOf(cellInfoRecord.cellId);
		String lac = String.valueOf(cellInfoRecord.lac);
		String pci = String.valueOf(cellInfoRecord.pci);
		String rssi = String.valueOf(cellInfoRecord.rssi);
		String cpid = String.valueOf(cellInfoRecord.cpid);
		String bsic = String.valueOf(cellInfoRecord.bsic);
		String earfcn = String.valueOf(cellInfoRecord.earfcn);
		String bandwidth = String.valueOf(cellInfoRecord.bandwidth);
		String volte = String.valueOf(technologyRep);
		// Metered state is recomputed too, so a change in metering alone makes the comparison
		// fail.
		String metered = String.valueOf(ConnectionInformation.getMeteredState(context, connectionType));

		// True when nothing has changed since the last recorded values
		if (lastCellId.equals(cellId) &&
				lastTech.equals(volte) &&
				lastVoLTE.equals("-16384") &&
				lastEarfcn.equals(earfcn) &&
				lastPci.equals(pci) &&
				lastRssi.equals(rssi) &&
				lastLac.equals(lac) &&
				lastCpid.equals(cpid) &&
				lastBandwidth.equals(bandwidth) &&
				lastBsic.equals(bsic) &&
				lastMetered.equals(metered)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns -16384 without the all-cell-info permission, -32768 for a null list, and the list
	 * size otherwise.
	 */
	public static int getCellInfoCount(final List<CellInfo> cellInfoList, final boolean hasAllCellInfoPermission) {
		if (!hasAllCellInfoPermission) {
			return -16384;
		}

		int cellInfoCount = -32768;
		if (cellInfoList != null) {
			try {
				cellInfoCount = cellInfoList.size();
			} catch (Exception e) {
				SessionRegistry.logError(LogLevel.ERROR.low, "TUConnectionInformation", "Ex retrieving cell info", e);
			}
		}

		return cellInfoCount;
	}

	public static boolean isInvalidCellId(boolean checkLac, final String mcc, final String mnc,
	                                      final long cellId, final int lac, NetworkGeneration technology) {
		// With reporting disabled in the SDK config, every cell counts as valid and none is
		// filtered.
		if (SdkState.getConfig().reportingDisabled) {
			return false;
		}

		// A cell id or area code that sanitizing would alter counts as invalid. Null MCC/MNC, or
		// either equal to IoConstants.UNKNOWN or NO_SIM_CARRIER, is also invalid.
		if (cellId != ServingCellRecord.sanitizeCellId(cellId, technology) ||
				lac != ServingCellRecord.sanitizeTac(lac, technology)) {
			return true;
		}

		if (mcc == null || mnc == null) {
			return true;
		}

		if (mcc.equals(IoConstants.UNKNOWN) || mnc.equals(IoConstants.UNKNOWN)) {
			return true;
		}

		if (mcc.equals(IoConstants.NO_SIM_CARRIER) || mnc.equals(IoConstants.NO_SIM_CARRIER)) {
			return true;
		}

		// The final test requires MNC of zero or more, plus either checkLac or an MCC above zero.
		// Callers pass isCdma as checkLac, so on CDMA-family technologies a non-positive MCC can
		// pass. Example: MCC "0" with MNC "1" is valid only when checkLac is true. Non-numeric
		// strings make parseInt throw to the caller.
		if ((checkLac || Integer.parseInt(mcc) > 0) && Integer.parseInt(mnc) >= 0) {
			return false;
		} else {
			return true;
		}
	}

	public static List<NeighbourCellRecord> getNeighbourCells(final Context context,
	                                                 final RadioTechnology technology,
	                                                 final TelephonyManager tm,
	                                                 final List<CellInfo> cellInfoList) {
		// Returns null, not an empty list, for a null or empty input. Callers must handle both
		// null and an empty result, since every cell may be filtered.
		if (cellInfoList == null || cellInfoList.isEmpty()) {
			return null;
		}

		final List<NeighbourCellRecord> neighbourCells = new ArrayList<>();
		boolean isCdma;

		// isCdma is passed to isInvalidCellId as checkLac, which relaxes the MCC test for every
		// cell in the list.
		switch (technology) {
			case CDMA:
			case XRTT:
			case EHRPD:
			case EVDO0:
			case EVDOA:
			case EVDOB:
			case TD_SCDMA:
				isCdma = true;
				break;
			default:
				isCdma = false;
				break;
		}

		for (final CellInfo cellInfo : cellInfoList) {
			// With DLTP diagnostics enabled, only registered cells are kept. Without it,
			// registered and unregistered cells are both listed, and the registered flag is stored
			// as 1 or 0.
			if (SdkState.getConfig().enableDltpDiagnostics && !cellInfo.isRegistered()) {
				continue;
			}

			// LTE
			if (cellInfo instanceof CellInfoLte) {
				String mcc, mnc;

				// Before API 28 the int getters are stringified, so an unavailable value reaches
				// isInvalidCellId as "2147483647" rather than null.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
					mcc = ((CellInfoLte) cellInfo).getCellIdentity().getMccString();
					mnc = ((CellInfoLte) cellInfo).getCellIdentity().getMncString();
				} else {
					mcc = String.valueOf(((CellInfoLte) cellInfo).getCellIdentity().getMcc());
					mnc = String.valueOf(((CellInfoLte) cellInfo).getCellIdentity().getMnc());
				}

				final long cellId = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
				final int lac = ((CellInfoLte) cellInfo).getCellIdentity().getTac();
				final NetworkGeneration technologyGen = NetworkGeneration._4G;

				if (isInvalidCellId(isCdma, mcc, mnc, cellId, lac, technologyGen)) {
					continue;
				}

				final NeighbourCellRecord cellLocation = new NeighbourCellRecord(technologyGen, cellId, lac,
						mcc, mnc, cellInfo.isRegistered() ? 1 : 0);

				int value = ((CellInfoLte) cellInfo).getCellIdentity().getPci();
				if (!NeighbourCellRecord.isValidPci(value, technologyGen)) {
					value = -32768;
				}
				cellLocation.pci = value;

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
					value = ((CellInfoLte) cellInfo).getCellIdentity().getBandwidth();
					// Integer.MAX_VALUE is CellInfo.UNAVAILABLE. Bandwidth is only read from API
					// 28, so older records keep the field's default.
					if (value == Integer.MAX_VALUE) {
						value = -32768;
					}
					cellLocation.bandwidth = value;
				}

				setNeighbourConnectionStatus(cellLocation, cellInfo);

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
					cellLocation.setArfcn(((CellInfoLte) cellInfo).getCellIdentity().getEarfcn());
				}

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
					cellLocation.bands = TUUtilityFunctions.intArrayToString(((CellInfoLte) cellInfo).getCellIdentity().getBands());
					cellLocation.additionalPlmns = TUUtilityFunctions.setToString(((CellInfoLte) cellInfo).getCellIdentity().getAdditionalPlmns());

					final ClosedSubscriberGroupInfo closedSubscriberGroupInfo = ((CellInfoLte) cellInfo).getCellIdentity().getClosedSubscriberGroupInfo();
					if (closedSubscriberGroupInfo != null) {
						cellLocation.setCsgIdentity(closedSubscriberGroupInfo.getCsgIdentity());
						cellLocation.setCsgIndicator(closedSubscriberGroupInfo.getCsgIndicator());
						cellLocation.setHomeNodebName(closedSubscriberGroupInfo.getHomeNodebName());
					}
				}

				final CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();

				// On API 29 and later this dBm value is overwritten with getRssi further down, so
				// the stored figure depends on the API level.
				cellLocation.setDbm(cellSignalStrengthLte.getDbm());
				cellLocation.setAsuLevel(cellSignalStrengthLte.getAsuLevel());
				cellLocation.setLevel(cellSignalStrengthLte.getLevel());

				// Timing advance is validated by SignalMetrics.isValidChannel for 4G, and
				// out-of-range values become -32768.
				value = cellSignalStrengthLte.getTimingAdvance();
				if (!SignalMetrics.isValidChannel(value, technologyGen)) {
					value = -32768;
				}
				cellLocation.timingAdvance = value;

				// LTE extended RSRQ/RSRP
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
					value = cellSignalStrengthLte.getCqi();
					if (!SignalMetrics.isValidCqi(value)) {
						value = -32768;
					}
					cellLocation.cqi = value;

					value = cellSignalStrengthLte.getRsrp();
					if (!SignalMetrics.isValidRsrp(value)) {
						value = -32768;
					}
					cellLocation.rsrp = value;

					value = cellSignalStrengthLte.getRsrq();
					if (!SignalMetrics.isValidRsrq(value)) {
						value = -32768;
					}
					cellLocation.rsrq = value;

					// RSSNR is not recorded on Exynos hardware
					value = cellSignalStrengthLte.getRssnr();
					if (!Build.HARDWARE.toLowerCase().contains("exynos")) {
						// RSSNR is kept only within -200 to 300 inclusive: 150 is kept, 400
						// becomes -32768.
						final int valueMin = -200;
						final int valueMax = 300;
						boolean isValidRssnr = value >= valueMin && value <= valueMax;
						if (!isValidRssnr) {
							value = -32768;
						}
						cellLocation.rssnr = value;
					} else {
						cellLocation.rssnr = -32768;
					}
				}

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
					cellLocation.setDbm(cellSignalStrengthLte.getRssi());
				}

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
					// The CQI table index exists from API 31; TUUtilityFunctions.sanitizeInt
					// cleans the raw value.
					cellLocation.cqiTableIndex = TUUtilityFunctions.sanitizeInt(cellSignalStrengthLte.getCqiTableIndex());
				}

				neighbourCells.add(cellLocation);

				// 3G
			} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 &&
					cellInfo instanceof CellInfoWcdma) {
				String mcc, mnc;

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
					mcc = ((CellInfoWcdma) cellInfo).getCellIdentity().getMccString();
					mnc = ((CellInfoWcdma) cellInfo).getCellIdentity().getMncString();
				} else {
					mcc = String.valueOf(((CellInfoWcdma) cellInfo).getCellIdentity().getMcc());
					mnc = String.valueOf(((CellInfoWcdma) cellInfo).getCellIdentity().getMnc());
				}

				final long cid = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
				final int lac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
				final NetworkGeneration technologyGen = NetworkGeneration._3G;

				if (isInvalidCellId(isCdma, mcc, mnc, cid, lac, technologyGen)) {
					continue;
				}

				final NeighbourCellRecord cellLocation = new NeighbourCellRecord(technologyGen, cid, lac, mcc, mnc,
						cellInfo.isRegistered() ? 1 : 0);

				int value = ((CellInfoWcdma) cellInfo).getCellIdentity().getPsc();
				// Only PSC values 0 to 511 are kept; anything else, including unavailable, becomes
				// -32768.
				if (!(value >= 0 && value <= 511)) {
					value = -32768;
				}
				cellLocation.psc = value;

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
					cellLocation.setArfcn(((CellInfoWcdma) cellInfo).getCellIdentity().getUarfcn());
				}

				setNeighbourConnectionStatus(cellLocation, cellInfo);

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
					cellLocation.additionalPlmns = TUUtilityFunctions.setToString(((CellInfoWcdma) cellInfo).getCellIdentity().getAdditionalPlmns());

					final ClosedSubscriberGroupInfo closedSubscriberGroupInfo = ((CellInfoWcdma) cellInfo).getCellIdentity().getClosedSubscriberGroupInfo();
					if (closedSubscriberGroupInfo != null) {
						cellLocation.setCsgIdentity(closedSubscriberGroupInfo.getCsgIdentity());
						cellLocation.setCsgIndicator(closedSubscriberGroupInfo.getCsgIndicator());
						cellLocation.setHomeNodebName(closedSubscriberGroupInfo.getHomeNodebName());
					}
				}

				final CellSignalStrengthWcdma cellSignalStrengthWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();

				// getWcdmaRssi parses toString text on API 29 and later, so a parsing failure
				// shows up here as -32768.
				cellLocation.setDbm(getWcdmaRssi(cellSignalStrengthWcdma));

				value = getWcdmaEcNo(cellSignalStrengthWcdma);
				// Ec/No is kept only within -24 to 1; a -16384 from getWcdmaEcNo on old APIs is
				// therefore also turned into -32768.
				if (!(value >= -24 && value <= 1)) {
					value = -32768;
				}
				cellLocation.ecNo = value;

				cellLocation.setRscp(getWcdmaRscp(cellSignalStrengthWcdma));

				cellLocation.setAsuLevel(cellSignalStrengthWcdma.getAsuLevel());
				cellLocation.setLevel(cellSignalStrengthWcdma.getLevel());

				neighbourCells.add(cellLocation);

				// 2G
			} else if (cellInfo instanceof CellInfoGsm) {
				String mcc, mnc;

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
					mcc = ((CellInfoGsm) cellInfo).getCellIdentity().getMccString();
					mnc = ((CellInfoGsm) cellInfo).getCellIdentity().getMncString();
				} else {
					mcc = String.valueOf(((CellInfoGsm) cellInfo).getCellIdentity().getMcc());
					mnc = String.valueOf(((CellInfoGsm) cellInfo).getCellIdentity().getMnc());
				}

				final long cid = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
				final int lac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();
				final NetworkGeneration technologyGen = NetworkGeneration._2G;

				if (isInvalidCellId(isCdma, mcc, mnc, cid, lac, technologyGen)) {
					continue;
				}

				final NeighbourCellRecord cellLocation = new NeighbourCellRecord(technologyGen, cid, lac, mcc, mnc,
						cellInfo.isRegistered() ? 1 : 0);

				// ARFCN and BSIC exist from API 24; on older devices these record fields keep
				// their defaults. BSIC is kept only within 0 to 63.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
					cellLocation.setArfcn(((CellInfoGsm) cellInfo).getCellIdentity().getArfcn());

					int value = ((CellInfoGsm) cellInfo).getCellIdentity().getBsic();
					if (!(value >= 0 && value <= 63)) {
						value = -32768;
					}
					cellLocation.bsic = value;
				}

				setNeighbourConnectionStatus(cellLocation, cellInfo);

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
					cellLocation.additionalPlmns = TUUtilityFunctions.setToString(((CellInfoGsm) cellInfo).getCellIdentity().getAdditionalPlmns());
				}

				final CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();

				cellLocation.setDbm(cellSignalStrengthGsm.getDbm());
				cellLocation.setAsuLevel(cellSignalStrengthGsm.getAsuLevel());
				cellLocation.setLevel(cellSignalStrengthGsm.getLevel());

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
					int value = cellSignalStrengthGsm.getBitErrorRate();
					// isValidBer accepts 0 to 7 and 99.
					if (!ConnectionInformation.isValidBer(value)) {
						value = -32768;
					}
					cellLocation.ber = value;
				}

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
					int value = cellSignalStrengthGsm.getTimingAdvance();
					if (!SignalMetrics.isValidChannel(value, technologyGen)) {
						value = -32768;
					}
					cellLocation.timingAdvance = value;
				}

				neighbourCells.add(cellLocation);

				// CDMA
			} else if (cellInfo instanceof CellInfoCdma) {
				String mcc, mnc;

				// CDMA cells have no MCC here: MCC is fixed at -16384, the system id serves as
				// MNC, the network id as area code and the base station id as cell id, the same
				// mapping as fillCdmaIdentity.
				mcc = "-16384";
				mnc = String.valueOf(((CellInfoCdma) cellInfo).getCellIdentity().getSystemId());

				final long cid = ((CellInfoCdma) cellInfo).getCellIdentity().getBasestationId();
				final int lac = ((CellInfoCdma) cellInfo).getCellIdentity().getNetworkId();

				// A null manager skips the cell because the EVDO decision below calls
				// getNetworkType(context, tm).
				if (tm == null) {
					continue;
				}

				final NetworkGeneration technologyGen = NetworkGeneration.CDMA;

				if (isInvalidCellId(isCdma, mcc, mnc, cid, lac, technologyGen)) {
					continue;
				}
				// An identity with base station, network and system id all zero carries no cell
				// and is dropped.
				if (cid == 0
						&& lac == 0
						&& ((CellInfoCdma) cellInfo).getCellIdentity().getSystemId() == 0) {
					continue;
				}

				final NeighbourCellRecord cellLocation = new NeighbourCellRecord(technologyGen, cid, lac, mcc, mnc, cellInfo.isRegistered() ? 1 : 0);

				final CellSignalStrengthCdma cellSignalStrengthCdma = ((CellInfoCdma) cellInfo).getCellSignalStrength();
				cellLocation.setDbm(cellSignalStrengthCdma.getDbm());
				cellLocation.setAsuLevel(cellSignalStrengthCdma.getAsuLevel());
				cellLocation.setLevel(cellSignalStrengthCdma.getLevel());

				final RadioTechnology networkType2 = RadioTechnology.fromRepNumber(getNetworkType(context, tm));

				int enoX;
				final boolean isEvdo = networkType2 == RadioTechnology.EVDO0 ||
						networkType2 == RadioTechnology.EVDOA ||
						networkType2 == RadioTechnology.EVDOB;
				// The EVDO SNR is stored only when it lies within 0 to 8; otherwise the record's
				// default stays.
				if (isEvdo) {
					int value = cellSignalStrengthCdma.getEvdoSnr();
					if (value >= 0 && value <= 8) {
						cellLocation.evdoSnr = value;
					}
				}

				// EVDO technologies take Ec/Io from the EVDO reading and others from the CDMA
				// reading. The value is kept only within -160 to 0.
				if (isEvdo) {
					enoX = cellSignalStrengthCdma.getEvdoEcio();
				} else {
					enoX = cellSignalStrengthCdma.getCdmaEcio();
				}
				if (!(enoX >= -160 && enoX <= 0)) {
					enoX = -32768;
				}
				cellLocation.ecio = enoX;

				setNeighbourConnectionStatus(cellLocation, cellInfo);

				neighbourCells.add(cellLocation);

				// TD-SCDMA
			} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P &&
					cellInfo instanceof CellInfoTdscdma) {
				final String mcc = ((CellInfoTdscdma) cellInfo).getCellIdentity().getMccString();
				final String mnc = ((CellInfoTdscdma) cellInfo).getCellIdentity().getMncString();

				final long cid = ((CellInfoTdscdma) cellInfo).getCellIdentity().getCid();
				final int lac = ((CellInfoTdscdma) cellInfo).getCellIdentity().getLac();
				final NetworkGeneration technologyGen = NetworkGeneration.TD_SCDMA;

				if (isInvalidCellId(isCdma, mcc, mnc, cid, lac, technologyGen)) {
					continue;
				}

				final NeighbourCellRecord cellLocation = new NeighbourCellRecord(technologyGen, cid, lac, mcc, mnc,
						cellInfo.isRegistered() ? 1 : 0);

				int value = ((CellInfoTdscdma) cellInfo).getCellIdentity().getCpid();
				// CPID is kept only within 0 to 127.
				if (!(value >= 0 && value <= 127)) {
					value = -32768;
				}
				cellLocation.cpid = value;

				cellLocation.setArfcn(((CellInfoTdscdma) cellInfo).getCellIdentity().getUarfcn());

				setNeighbourConnectionStatus(cellLocation, cellInfo);

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
					cellLocation.additionalPlmns = TUUtilityFunctions.setToString(((CellInfoTdscdma) cellInfo).getCellIdentity().getAdditionalPlmns());

					final ClosedSubscriberGroupInfo closedSubscriberGroupInfo = ((CellInfoTdscdma) cellInfo).getCellIdentity().getClosedSubscriberGroupInfo();
					if (closedSubscriberGroupInfo != null) {
						cellLocation.setCsgIdentity(closedSubscriberGroupInfo.getCsgIdentity());
						cellLocation.setCsgIndicator(closedSubscriberGroupInfo.getCsgIndicator());
						cellLocation.setHomeNodebName(closedSubscriberGroupInfo.getHomeNodebName());
					}
				}

				final CellSignalStrengthTdscdma cellSignalStrengthTdscdma = ((CellInfoTdscdma) cellInfo).getCellSignalStrength();
				// TD-SCDMA RSSI is read through getSignalValue's reflection, which maps
				// Integer.MAX_VALUE to -32768.
				cellLocation.setDbm(getSignalValue(null, cellSignalStrengthTdscdma, "getRssi"));
				cellLocation.setAsuLevel(cellSignalStrengthTdscdma.getAsuLevel());
				cellLocation.setLevel(cellSignalStrengthTdscdma.getLevel());
				if (cellSignalStrengthTdscdma.getRscp() == Integer.MAX_VALUE) {
					value = -32768;
				} else {
					value = cellSignalStrengthTdscdma.getRscp();
				}
				cellLocation.setRscp(value);

				neighbourCells.add(cellLocation);

				// 5G
			} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P &&
					cellInfo instanceof CellInfoNr) {
				final CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
				// CellInfoNr.getCellIdentity returns the base CellIdentity, so each read casts to
				// CellIdentityNr.
				final String mcc = ((CellIdentityNr) cellInfoNr.getCellIdentity()).getMccString();
				final String mnc = ((CellIdentityNr) cellInfoNr.getCellIdentity()).getMncString();

				final long cid = ((CellIdentityNr) cellInfoNr.getCellIdentity()).getNci();
				final int lac = ((CellIdentityNr) cellInfoNr.getCellIdentity()).getTac();
				final NetworkGeneration technologyGen = NetworkGeneration._5G;

				if (isInvalidCellId(isCdma, mcc, mnc, cid, lac, technologyGen)) {
					continue;
				}

				final NeighbourCellRecord cellLocation = new NeighbourCellRecord(technologyGen, cid, lac, mcc, mnc,
						cellInfo.isRegistered() ? 1 : 0);

				int value = ((CellIdentityNr) cellInfoNr.getCellIdentity()).getPci();
				if (!NeighbourCellRecord.isValidPci(value, technologyGen)) {
					value = -32768;
				}
				cellLocation.pci = value;

				cellLocation.setArfcn(((CellIdentityNr) cellInfoNr.getCellIdentity()).getNrarfcn());

				setNeighbourConnectionStatus(cellLocation, cellInfo);

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
					cellLocation.bands = TUUtilityFunctions.intArrayToString(((CellIdentityNr) cellInfoNr.getCellIdentity()).getBands());
					cellLocation.additionalPlmns = TUUtilityFunctions.setToString(((CellIdentityNr) cellInfoNr.getCellIdentity()).getAdditionalPlmns());
				}

				final CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();
				cellLocation.setDbm(cellSignalStrengthNr.getDbm());
				cellLocation.setAsuLevel(cellSignalStrengthNr.getAsuLevel());
				cellLocation.setLevel(cellSignalStrengthNr.getLevel());

				// CSI figures are range-checked: RSRP and RSRQ by SignalMetrics, SINR within -23
				// to 23. SS figures follow: RSRP by SignalMetrics, RSRQ within -43 to 20, SINR
				// within -23 to 40. Failures become -32768.
				value = cellSignalStrengthNr.getCsiRsrp();
				if (!SignalMetrics.isValidRsrp(value)) {
					value = -32768;
				}
				cellLocation.csiRsrp = value;

				value = cellSignalStrengthNr.getCsiRsrq();
				if (!SignalMetrics.isValidRsrq(value)) {
					value = -32768;
				}
				cellLocation.csiRsrq = value;

				value = cellSignalStrengthNr.getCsiSinr();
				final int valueMin = -23; //db
				final int valueMax = 23; //db
				boolean isValidCsiSINR = value >= valueMin && value <= valueMax;
				if (!isValidCsiSINR) {
					value = -32768;
				}
				cellLocation.csiSinr = value;

				value = cellSignalStrengthNr.getSsRsrp();
				if (!SignalMetrics.isValidRsrp(value)) {
					value = -32768;
				}
				cellLocation.ssRsrp = value;

				value = cellSignalStrengthNr.getSsRsrq();
				final int valueMin5GRSRQ = -43;
				final int valueMax5GRSRQ = 20;
				boolean isValid5GRSRQ = value >= valueMin5GRSRQ && value <= valueMax5GRSRQ;
				if (!isValid5GRSRQ) {
					value = -32768;
				}
				cellLocation.ssRsrq = value;

				value = cellSignalStrengthNr.getSsSinr();
				final int valueMin5GSINR = -23; //db
				final int valueMax5GSINR = 40; //db
				boolean isValid5GSINR = value >= valueMin5GSINR && value <= valueMax5GSINR;
				if (!isValid5GSINR) {
					value = -32768;
				}
				cellLocation.ssSinr = value;

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
					cellLocation.csiCqiTableIndex = TUUtilityFunctions.sanitizeInt(cellSignalStrengthNr.getCsiCqiTableIndex());
					// The CQI report list's text loses all whitespace, so "[1, 2]" is stored as
					// "[1,2]".
					cellLocation.csiCqiReport = cellSignalStrengthNr.getCsiCqiReport().toString().replaceAll("\\s+", "");
				}

				neighbourCells.add(cellLocation);
			}

			// At most 10 neighbour cells are reported
			if (neighbourCells.size() == 10) {
				return neighbourCells;
			}
		}
		return neighbourCells;
	}

	public static List<CellInfo> getAllCellInfos(final Context context, final TelephonyManager tm) {
		// Returns null for a null manager or any failure. For example, a SecurityException without
		// location permission is logged and returns null.
		if (tm == null) {
			return null;
		}

		try {
			List<CellInfo> allCellInfo;
			// On API 29 and later, with a target of 29 or later, the list is read through
			// CellInfoFuture.getCellInfos; other cases use tm.getAllCellInfo.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && TUUtilityFunctions.getTargetSdkVersion(context) >= Build.VERSION_CODES.Q) {
				allCellInfo = CellInfoFuture.getCellInfos(tm);
			} else {
				allCellInfo = tm.getAllCellInfo();
			}
			return allCellInfo;
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Ex thrown in get cell infos #1: "), LogLevel.WARNING.low, "TUConnectionInformation", e);
			return null;
		}
	}

	/**
	 * Below API 21 the servers are read from system properties net.dns1 to net.dns4, stopping at
	 * the first empty one. From API 21 the DNS list is taken from the first network that matches
	 * connectionType and has link properties. An empty result or any failure gives "[]".
	 */
	public static String getDnsServers(final Context context, final NetworkType3 connectionType) {
		try {
			List<InetAddress> dnsServers = null;
			int idx = 1;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				dnsServers = new ArrayList<>();

				while (idx <= 4) {
					String propDns = null;
					try {
						propDns = SystemUtils.getSystemProperty("net.dns" + idx);
					} catch (Exception e) {
						SessionRegistry.logError(LogLevel.INFO.low, "TUPhoneProperty", "Exception in get properties #6", e);
					}

					if (propDns == null || propDns.length() == 0) {
						break;
					}
					// InetAddress.getByName parses an IP literal without a lookup, but a host name
					// in the property would trigger resolution and could throw into the outer
					// catch.
					dnsServers.add(InetAddress.getByName(propDns));
					++idx;
				}
			} else {
				final ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
				if (cm == null) {
					return "[]";
				} else {
					final Network[] networks = cm.getAllNetworks();
					if (networks == null) {
						return "[]";
					} else {
						for (final Network network : networks) {
							final NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
							if (networkCapabilities != null && hasMatchingTransport(networkCapabilities, connectionType)) {
								final LinkProperties linkProperties = cm.getLinkProperties(network);
								if (linkProperties != null) {
									dnsServers = linkProperties.getDnsServers();
									break;
								}
							}
						}
					}
				}
			}

			if (dnsServers == null || dnsServers.isEmpty()) {
				return "[]";
			} else {
				final List<String> allDns = new ArrayList<>();

				// Local addresses are replaced by a placeholder
				for (final InetAddress dns : dnsServers) {
					if (!dns.isSiteLocalAddress() && !dns.isLinkLocalAddress()) {
						allDns.add(dns.getHostAddress());
					} else {
						allDns.add("-16384");
					}
				}

				return TUUtilityFunctions.joinList(allDns);
			}
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Error accessing CM."), LogLevel.ERROR.low, "TUConnectionInformation", e);
			return "[]";
		}
	}

	public static int getWifiSecurityType(final WifiInfo wifiInfo) {
		// WifiInfo.getCurrentSecurityType exists from API 31. The codes -1 to 12 map one-to-one
		// onto the enum and any other code maps to UNKNOWN. wifiInfo must be non-null when the
		// gates pass.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && TUUtilityFunctions.allowBackgroundArchive) {
			int wifiSecurityType = wifiInfo.getCurrentSecurityType();

			WifiSecurityType wifiSecurityTypeEnum;

			switch (wifiSecurityType) {
				case -1:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_UNKNOWN;
					break;
				case 0:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_OPEN;
					break;
				case 1:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_WEP;
					break;
				case 2:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_PSK;
					break;
				case 3:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_EAP;
					break;
				case 4:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_SAE;
					break;
				case 5:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT;
					break;
				case 6:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_OWE;
					break;
				case 7:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_WAPI_PSK;
					break;
				case 8:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_WAPI_CERT;
					break;
				case 9:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_EAP_WPA3_ENTERPRISE;
					break;
				case 10:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_OSEN;
					break;
				case 11:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_PASSPOINT_R1_R2;
					break;
				case 12:
					wifiSecurityTypeEnum = WifiSecurityType.SECURITY_TYPE_PASSPOINT_R3;
					break;
				default:
					wifiSecurityTypeEnum = WifiSecurityType.UNKNOWN;
			}

			return wifiSecurityTypeEnum.getValue();
		} else {
			return WifiSecurityType.NOT_PERFORMED.getValue();
		}
	}

	public static TestStatus getSimStatus() {
		// The returned value is the provider's getOverrideNetworkType result, already typed as
		// TestStatus. Below API 30 the result is NOT_PERFORMED.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return ServiceLocator2.getProvider().getOverrideNetworkType();
		} else {
			return TestStatus.NOT_PERFORMED;
		}
	}

	public static String getInformationElements(final ScanResult scanResult) {
		// Information elements exist on ScanResult from API 30, and are also gated by the
		// enableCollectionOnCellular config flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
				SdkState.getConfig().enableCollectionOnCellular) {
			final List<WifiVisibilityTable.WifiTag> allInformationElements = new ArrayList<>();
			final int informationElementTotal = scanResult.getInformationElements().size();
			// Config field minLocationAgeHail caps how many elements are taken; zero, a negative
			// value or at least the total means all. minLocationAccuracyHail caps the bytes per
			// element; below 1 means unlimited. Example: 12 elements, cap 5, byte cap 4 gives the
			// first 5 elements, each with at most 4 leading bytes encoded.
			int maxInformationTag = SdkState.getConfig().minLocationAgeHail;

			if (maxInformationTag <= 0 || maxInformationTag >= informationElementTotal) {
				maxInformationTag = informationElementTotal;
			}

			int maxInformationElementBytes = SdkState.getConfig().minLocationAccuracyHail;

			if (maxInformationElementBytes < 1) {
				maxInformationElementBytes = Integer.MAX_VALUE;
			}

			for (int index = 0; index < maxInformationTag; ++index) {
				final ScanResult.InformationElement informationElement = (ScanResult.InformationElement) scanResult.getInformationElements().get(index);
				try {
					// getBytes is called twice per element, first for the size and then to copy. A
					// failure drops only that element and is logged.
					final byte[] dst = new byte[Math.min(maxInformationElementBytes, informationElement.getBytes().remaining())];
					informationElement.getBytes().get(dst);
					// Base64 flag 0 is Base64.DEFAULT, which appends a newline that trim removes.
					// Each tag keeps the element id, its extension id and the encoded bytes.
					allInformationElements.add(new WifiVisibilityTable.WifiTag(informationElement.getId(), informationElement.getIdExt(), Base64.encodeToString(dst, 0).trim()));
				} catch (Exception e) {
					ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Exception decoding information element bytes "), LogLevel.WARNING.low, "TUConnectionInformation", e);
				}
			}

			return TUUtilityFunctions.listToString(allInformationElements);
		} else {
			return "[]";
		}
	}

	/**
	 * Returns the NR cell whose operator matches the last known operator key,
	 * otherwise the first NR cell found.
	 */
	public static CellInfoNr getRegisteredNrCell(final List<CellInfo> cellInfoList) {
		// Registration state is not checked. The key is built from the string getters as
		// "MCC|MNC", so a null MCC or MNC becomes the text "null" in it and cannot match a
		// well-formed SdkState.lastKey.
		CellInfoNr candidate = null;
		boolean isAvailableCell = cellInfoList != null && !cellInfoList.isEmpty();
		if (isAvailableCell) {
			for (CellInfo c : cellInfoList) {
				if (c instanceof CellInfoNr) {
					CellInfoNr nr = ((CellInfoNr) c);
					if (candidate == null) {
						candidate = nr;
					}

					CellIdentityNr identity = (CellIdentityNr) nr.getCellIdentity();
					String key = identity.getMccString() + "|" + identity.getMncString();
					if (key.equals(SdkState.lastKey)) {
						return nr;
					}
				}
			}
		}
		return candidate;
	}

	/**
	 * An untouched NrCellDetails is returned in three cases: below API 29, when
	 * SdkState.generation is already _5G, or when the helper reports no NR connection. Otherwise
	 * every field is first set to a default, then replaced from the NR cell found by
	 * getRegisteredNrCell. cellServiceState must be non-null on API 29 and later unless the
	 * generation is _5G.
	 */
	public static NrCellDetails getNrCellDetails(final List<CellInfo> cellInfoList, final CellInfoHelper cellServiceState) {
		NrCellDetails nrCellDetails = new NrCellDetails();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return nrCellDetails;
		}

		if (SdkState.generation == NetworkGeneration._5G || !cellServiceState.isNrConnected()) {
			return nrCellDetails;
		}
		nrCellDetails = new NrCellDetails();
		//setup default values
		nrCellDetails.nci = -32768;
		nrCellDetails.tac = -32768;
		nrCellDetails.pci = -32768;
		nrCellDetails.nrarfcn = -32768;
		nrCellDetails.bands = "[]";
		nrCellDetails.additionalPlmns = "[]";
		nrCellDetails.connectionStatus = ConnectionStatus.ERROR;
		nrCellDetails.technology = NetworkGeneration.UNKNOWN;
		nrCellDetails.mcc = "-32768";
		nrCellDetails.mnc = "-32768";

		//find nrCell
		CellInfoNr cellInfoNr = getRegisteredNrCell(cellInfoList);
		if (null == cellInfoNr) {
			return nrCellDetails;
		}
		CellIdentityNr identity = (CellIdentityNr) cellInfoNr.getCellIdentity();
		NetworkGeneration technology = NetworkGeneration._5G;

		// ServingCellRecord.sanitizeCellId and sanitizeTac apply 5G limits. PCI passes
		// NeighbourCellRecord.isValidPci and then sanitizeValue.
		nrCellDetails.nci =
				ServingCellRecord.sanitizeCellId(identity.getNci(), technology);

		nrCellDetails.tac =
				ServingCellRecord.sanitizeTac(identity.getTac(), technology);

		int pci = identity.getPci();
		if (!NeighbourCellRecord.isValidPci(pci, technology)) {
			pci = -32768;
		}
		nrCellDetails.pci =
				TUUtilityFunctions.sanitizeValue(pci);

		nrCellDetails.nrarfcn =
				TUUtilityFunctions.sanitizeValue(identity.getNrarfcn());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			nrCellDetails.bands = TUUtilityFunctions.intArrayToString(identity.getBands());
			nrCellDetails.additionalPlmns = TUUtilityFunctions.setToString(identity.getAdditionalPlmns());
		}

		// The connection status comes from CellInfoNr.getCellConnectionStatus through
		// ConnectionStatus.fromValue; the API 29 gate above also covers the API 28 requirement of
		// that call.
		nrCellDetails.connectionStatus = ConnectionStatus.fromValue(cellInfoNr.getCellConnectionStatus());

		nrCellDetails.technology = technology;

		// MCC and MNC are validated with ServingCellRecord's rules, MNC against 5G, and an invalid
		// value becomes -32768.
		String nrMcc = identity.getMccString();
		boolean validatedMcc = (ServingCellRecord.isValidMcc(nrMcc));
		nrCellDetails.mcc = validatedMcc ? nrMcc : "-32768";

		String mnc = identity.getMncString();
		boolean validatedMnc = (ServingCellRecord.isValidMnc(mnc, technology));
		nrCellDetails.mnc = validatedMnc ? mnc : "-32768";
		return nrCellDetails;
	}

	public static void setCellConnectionStatus(ServingCellRecord cellInfoRecord,
	                                           CellInfo cellInfo) {
		// getCellConnectionStatus exists from API 28. On older devices the record keeps its
		// current status. This method and setNeighbourConnectionStatus apply the same mapping to
		// the two record types.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			cellInfoRecord.connectionStatus = ConnectionStatus.fromValue(cellInfo.getCellConnectionStatus()).getValue();
		}
	}

	public static void setNeighbourConnectionStatus(NeighbourCellRecord cellRecord,
	                                                CellInfo cellInfo) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			cellRecord.connectionStatus = ConnectionStatus.fromValue(cellInfo.getCellConnectionStatus()).getValue();
		}
	}

	public static void fillLteIdentity(ServingCellRecord cellInfoRecord, CellIdentityLte cellIdentityLte) {
		// setMnc receives the record's technology before it is overwritten with _4G at the end, so
		// MNC validation uses whatever generation the record held on entry. API 28 and later use
		// the string getters; older versions stringify the int getters.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
			cellInfoRecord.setMcc(cellIdentityLte.getMccString());
			cellInfoRecord.setMnc(cellIdentityLte.getMncString(), cellInfoRecord.technology);
		} else {
			cellInfoRecord.setMcc(String.valueOf(cellIdentityLte.getMcc()));
			cellInfoRecord.setMnc(String.valueOf(cellIdentityLte.getMnc()), cellInfoRecord.technology);
		}

		cellInfoRecord.setLac(cellIdentityLte.getTac());

		cellInfoRecord.setCellId((long) cellIdentityLte.getCi());

		// PCI must pass NeighbourCellRecord.isValidPci for 4G before sanitizeValue. Bandwidth
		// needs API 28, EARFCN API 24, and bands and additional PLMNs API 30.
		int value = cellIdentityLte.getPci();
		if (!NeighbourCellRecord.isValidPci(value, NetworkGeneration._4G)) {
			value = -32768;
		}
		cellInfoRecord.pci = TUUtilityFunctions.sanitizeValue(value);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
			cellInfoRecord.bandwidth = TUUtilityFunctions.sanitizeValue(cellIdentityLte.getBandwidth());
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			cellInfoRecord.earfcn = TUUtilityFunctions.sanitizeValue(cellIdentityLte.getEarfcn());
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			cellInfoRecord.bands = TUUtilityFunctions.intArrayToString(cellIdentityLte.getBands());
			cellInfoRecord.additionalPlmns = TUUtilityFunctions.setToString(cellIdentityLte.getAdditionalPlmns());
		}

		cellInfoRecord.technology = NetworkGeneration._4G;
	}

	public static void fillWcdmaIdentity(ServingCellRecord cellInfoRecord, CellIdentityWcdma cellIdentityWcdma) {
		// As with LTE, the MNC is validated against the record's previous technology. WCDMA stores
		// PSC through setPsc, PCI is set to sanitizeValue(-16384), and the UARFCN goes into the
		// earfcn field on API 24 and later.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
			cellInfoRecord.setMcc(cellIdentityWcdma.getMccString());
			cellInfoRecord.setMnc(cellIdentityWcdma.getMncString(), cellInfoRecord.technology);
		} else {
			cellInfoRecord.setMcc(String.valueOf(cellIdentityWcdma.getMcc()));
			cellInfoRecord.setMnc(String.valueOf(cellIdentityWcdma.getMnc()), cellInfoRecord.technology);
		}

		cellInfoRecord.setLac(cellIdentityWcdma.getLac());

		cellInfoRecord.setCellId((long) cellIdentityWcdma.getCid());

		cellInfoRecord.setPsc(cellIdentityWcdma.getPsc());

		cellInfoRecord.pci = TUUtilityFunctions.sanitizeValue(-16384);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			cellInfoRecord.earfcn = TUUtilityFunctions.sanitizeValue(cellIdentityWcdma.getUarfcn());
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			cellInfoRecord.additionalPlmns = TUUtilityFunctions.setToString(cellIdentityWcdma.getAdditionalPlmns());
		}

		cellInfoRecord.technology = NetworkGeneration._3G;
	}

	public static void fillGsmIdentity(ServingCellRecord cellInfoRecord, CellIdentityGsm cellIdentityGsm) {
		// The ARFCN goes into the earfcn field and BSIC is kept within 0 to 63, both only on API
		// 24 and later. PCI is set to sanitizeValue(-16384).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
			cellInfoRecord.setMcc(cellIdentityGsm.getMccString());
			cellInfoRecord.setMnc(cellIdentityGsm.getMncString(), cellInfoRecord.technology);
		} else {
			cellInfoRecord.setMcc(String.valueOf(cellIdentityGsm.getMcc()));
			cellInfoRecord.setMnc(String.valueOf(cellIdentityGsm.getMnc()), cellInfoRecord.technology);
		}

		cellInfoRecord.setLac(cellIdentityGsm.getLac());

		cellInfoRecord.setCellId((long) cellIdentityGsm.getCid());

		cellInfoRecord.pci = TUUtilityFunctions.sanitizeValue(-16384);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			cellInfoRecord.earfcn = TUUtilityFunctions.sanitizeValue(cellIdentityGsm.getArfcn());

			int value = cellIdentityGsm.getBsic();
			if (!(value >= 0 && value <= 63)) {
				value = -32768;
			}
			cellInfoRecord.bsic = value;
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			cellInfoRecord.additionalPlmns = TUUtilityFunctions.setToString(cellIdentityGsm.getAdditionalPlmns());
		}

		cellInfoRecord.technology = NetworkGeneration._2G;
	}

	public static void fillCdmaIdentity(ServingCellRecord cellInfoRecord, CellIdentityCdma cellIdentityCdma) {
		// MCC is fixed at -16384. The system id, network id and base station id fill MNC, area
		// code and cell id. No version gate is needed because these getters predate the API levels
		// used elsewhere.
		cellInfoRecord.setMcc("-16384");
		cellInfoRecord.setMnc(String.valueOf(cellIdentityCdma.getSystemId()), cellInfoRecord.technology);

		cellInfoRecord.setLac(cellIdentityCdma.getNetworkId());

		cellInfoRecord.setCellId((long) cellIdentityCdma.getBasestationId());

		cellInfoRecord.pci = TUUtilityFunctions.sanitizeValue(-16384);

		cellInfoRecord.technology = NetworkGeneration.CDMA;
	}

	public static void fillTdscdmaIdentity(ServingCellRecord cellInfoRecord, CellIdentityTdscdma cellIdentityTdscdma) {
		// The string getters need API 28, and every call site reaches this only on API 29 and
		// later. CPID is kept within 0 to 127, and the UARFCN goes into the earfcn field.
		cellInfoRecord.setMcc(cellIdentityTdscdma.getMccString());
		cellInfoRecord.setMnc(cellIdentityTdscdma.getMncString(), cellInfoRecord.technology);

		cellInfoRecord.setLac(cellIdentityTdscdma.getLac());

		cellInfoRecord.setCellId((long) cellIdentityTdscdma.getCid());

		int value = cellIdentityTdscdma.getCpid();
		if (!(value >= 0 && value <= 127)) {
			value = -32768;
		}
		cellInfoRecord.cpid = value;

		cellInfoRecord.earfcn = TUUtilityFunctions.sanitizeValue(cellIdentityTdscdma.getUarfcn());

		cellInfoRecord.technology = NetworkGeneration.TD_SCDMA;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			cellInfoRecord.additionalPlmns = TUUtilityFunctions.setToString(cellIdentityTdscdma.getAdditionalPlmns());
		}
	}

	public static void fillNrIdentity(ServingCellRecord cellInfoRecord, CellIdentityNr cellIdentityNr, CellInfoHelper cellServiceState) {
		// Copies the NR identity first. The NR bearer status is then derived from the helper's
		// ServiceState, first by reflection on the cached methods, then by parsing its text, and
		// finally ERROR.
		cellInfoRecord.setMcc(cellIdentityNr.getMccString());
		cellInfoRecord.setMnc(cellIdentityNr.getMncString(), cellInfoRecord.technology);

		cellInfoRecord.setLac(cellIdentityNr.getTac());

		cellInfoRecord.setCellId(cellIdentityNr.getNci());

		int value = cellIdentityNr.getPci();
		if (!NeighbourCellRecord.isValidPci(value, NetworkGeneration._5G)) {
			value = -32768;
		}
		cellInfoRecord.pci = TUUtilityFunctions.sanitizeValue(value);

		cellInfoRecord.earfcn = TUUtilityFunctions.sanitizeValue(cellIdentityNr.getNrarfcn());

		cellInfoRecord.technology = NetworkGeneration._5G;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			cellInfoRecord.bands = TUUtilityFunctions.intArrayToString(cellIdentityNr.getBands());
			cellInfoRecord.additionalPlmns = TUUtilityFunctions.setToString(cellIdentityNr.getAdditionalPlmns());
		}

		int bearerStatus;
		final Method[] cachedMethods;

		// The reflected methods are cached once by CellInfoHelper. Without them, or without a
		// ServiceState, the status is ERROR.
		if (cellServiceState == null || cellServiceState.serviceState == null || (cachedMethods = CellInfoHelper.cachedMethods) == null) {
			bearerStatus = NrBearerStatus.ERROR.getValue();
			cellInfoRecord.nrBearerStatus = bearerStatus;
			return;
		}

		// First attempt with reflection
		try {
			// Only the first cached method whose lower-cased name contains "getnrbearerstatus" is
			// tried. A null result breaks out to the text fallback instead of trying further
			// methods.
			for (final Method candidate : cachedMethods) {
				if (candidate.getName().toLowerCase().contains("getnrbearerstatus")) {
					candidate.setAccessible(true);
					Integer reflectResult = (Integer) candidate.invoke(cellServiceState.serviceState);
					if (null != reflectResult) {
						// Raw 0, 1 and 2 map to NONE, FREQUENCY_RANGE_1 and FREQUENCY_RANGE_2; any
						// other integer maps to UNKNOWN.
						switch (reflectResult) {
							case 0:
								bearerStatus = NrBearerStatus.NONE.getValue();
								break;
							case 1:
								bearerStatus = NrBearerStatus.FREQUENCY_RANGE_1.getValue();
								break;
							case 2:
								bearerStatus = NrBearerStatus.FREQUENCY_RANGE_2.getValue();
								break;
							default:
								bearerStatus = NrBearerStatus.UNKNOWN.getValue();
								break;
						}
						//we've got a value
						cellInfoRecord.nrBearerStatus = bearerStatus;
						return;
					}
					break;
				}
			}
		} catch (Exception ex) {
			SessionRegistry.logError(LogLevel.WARNING.low, "SS", "Ex while retrieving Nr Bearer status", ex);
		}
		// 2nd attempt at determining status, in case reflection did not yield any results
		String rawServiceState = cellServiceState.serviceState.toString();
		try {
			String splitBy = "NrBearerStatus=";
			// The pattern matches case-insensitively and takes one digit with an optional minus
			// sign. Example: text containing "nrBearerStatus=2" gives FREQUENCY_RANGE_2, and "=-1"
			// gives UNKNOWN.
			Pattern searcher = Pattern.compile(splitBy + "(-?[0-9])", Pattern.CASE_INSENSITIVE);
			Matcher matcher = searcher.matcher(rawServiceState);
			if (matcher.find(0)) {
				String statusText = matcher.group(1);
				if (statusText != null) {
					int statusParsed = Integer.parseInt(statusText);
					switch (statusParsed) {
						case 0:
							bearerStatus = NrBearerStatus.NONE.getValue();
							break;
						case 1:
							bearerStatus = NrBearerStatus.FREQUENCY_RANGE_1.getValue();
							break;
						case 2:
							bearerStatus = NrBearerStatus.FREQUENCY_RANGE_2.getValue();
							break;
						default:
							bearerStatus = NrBearerStatus.UNKNOWN.getValue();
							break;
					}
					cellInfoRecord.nrBearerStatus = bearerStatus;
					return;
				}
			}
		} catch (Exception e) {
			SessionRegistry.logError(LogLevel.WARNING.low, "TUServiceS", "Exception during parsing Nr Bearer status.", e);
		}
		//didn't find anything..
		bearerStatus = NrBearerStatus.ERROR.getValue();
		cellInfoRecord.nrBearerStatus = bearerStatus;
	}

	public static String getWifiSubscriptionOperator(Context context, WifiInfo wifiInfo) {
		// WifiInfo.getSubscriptionId exists from API 31. A subscription id of -1
		// (SubscriptionManager.INVALID_SUBSCRIPTION_ID) gives -16384. Otherwise a TelephonyManager
		// scoped to that subscription goes through getSimCarrierName, so SIM-state rules apply to
		// the Wi-Fi provider's SIM.
		if (context == null) {
			SessionRegistry.logError(LogLevel.WARNING.low, "TUConnectionInformation", "Null Context passed to getWifiProvisionerName", null);
			return "-16384";
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R || !TUUtilityFunctions.allowBackgroundArchive) {
			return "-16384";
		} else {
			try {
				int subscriptionId = wifiInfo.getSubscriptionId();

				if (subscriptionId == -1) {
					return "-16384";
				} else {
					TelephonyManager regionalTelephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).createForSubscriptionId(subscriptionId);
					return getSimCarrierName(regionalTelephonyManager);
				}
			} catch (Exception e) {
				SessionRegistry.logException("TUConnectionInformation", e, "getWifiProvisionerName");
				return "-32768";
			}
		}
	}

	public static void fillSignalStrength(final SignalMetrics signalData,
	                                      final RadioTechnology lastSeenNetworkType,
	                                      final List<CellInfo> cellInfoList,
	                                      final CellInfoHelper cellServiceState,
	                                      final long cellId, final int lac,
	                                      final SignalStrength signalStrength) {
		// Fills signalData from the registered cell that matches cellId and lac, using the fill
		// method for its technology. Only cell types compatible with lastSeenNetworkType's
		// generation count, or every type when that generation is UNKNOWN. With no registered cell
		// of a known type in the list, the SignalStrength snapshot is used instead.
		final NetworkGeneration generation = NetworkGeneration.fromRadioTechnology(lastSeenNetworkType);

		// Signal strength snapshots older than a minute are ignored
		final SignalStrength recentSignalStrength;
		// getTimestampMillis exists from API 30 and shares SystemClock.elapsedRealtime's time
		// base. Example: snapshot at 100000 ms, now 170000 ms, so it is 70 s old and dropped.
		if (signalStrength != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
				&& signalStrength.getTimestampMillis() < SystemClock.elapsedRealtime() - 60000L) {
			recentSignalStrength = null;
		} else {
			recentSignalStrength = signalStrength;
		}

		final String signalStrengthText;
		if (recentSignalStrength != null) {
			signalStrengthText = recentSignalStrength.toString();
		} else {
			signalStrengthText = null;
		}

		// found marks a matched serving cell. unmatchedRegistered marks a registered cell of a
		// known type that was either incompatible or had a different identity; it suppresses both
		// the snapshot fallback and the final cellType assignment.
		boolean found = false;
		boolean unmatchedRegistered = false;

		if (cellInfoList != null && cellInfoList.size() > 0) {
			for (final CellInfo cellInfo : cellInfoList) {
				if (!cellInfo.isRegistered()) {
					continue;
				}

				if (cellInfo instanceof CellInfoLte) {
					if (generation == NetworkGeneration._4G || generation == NetworkGeneration._5G || generation == NetworkGeneration.UNKNOWN) {
						final CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
						// LTE requires both CI and TAC to match exactly. The other technologies
						// below also accept a cell id of 0 in the list when the area code matches.
						if (cellInfoLte.getCellIdentity().getCi() == cellId && cellInfoLte.getCellIdentity().getTac() == lac) {
							fillLteSignal(signalData, recentSignalStrength, cellInfoLte.getCellSignalStrength());
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
								// cellServiceState must be non-null on API 29 and later whenever
								// an LTE cell matches. NSA NR figures are added only while the
								// helper reports an NR connection.
								if (cellServiceState.isNrConnected()) {
									fillNrNsaSignal(signalData, recentSignalStrength, signalStrengthText, cellInfoList);
								}
								if (signalStrengthText != null) {
									signalData.cellType = signalStrengthText;
								}
							}
							found = true;
							// On 5G the remaining cells are still inspected
							if (generation != NetworkGeneration._5G) {
								break;
							}
							continue;
						}
					}
				} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && cellInfo instanceof CellInfoWcdma) {
					if (generation == NetworkGeneration._3G || generation == NetworkGeneration.UNKNOWN) {
						final CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
						if (cellInfoWcdma.getCellIdentity().getLac() == lac
								&& (cellInfoWcdma.getCellIdentity().getCid() == 0 || cellInfoWcdma.getCellIdentity().getCid() == cellId)) {
							// isLastSeen is true when no snapshot text exists, so the cell's own
							// toString becomes cellType.
							fillWcdmaSignal(signalData, cellInfoWcdma.getCellSignalStrength(), signalStrengthText == null);
							found = true;
							break;
						}
					}
				} else if (cellInfo instanceof CellInfoGsm) {
					if (generation == NetworkGeneration._2G || generation == NetworkGeneration.UNKNOWN) {
						final CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
						if (cellInfoGsm.getCellIdentity().getLac() == lac
								&& (cellInfoGsm.getCellIdentity().getCid() == 0 || cellInfoGsm.getCellIdentity().getCid() == cellId)) {
							fillGsmSignal(signalData, cellInfoGsm.getCellSignalStrength(), signalStrengthText == null);
							found = true;
							break;
						}
					}
				} else if (cellInfo instanceof CellInfoCdma) {
					if (generation == NetworkGeneration.CDMA || generation == NetworkGeneration.UNKNOWN) {
						final CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
						if (cellInfoCdma.getCellIdentity().getBasestationId() == cellId
								&& cellInfoCdma.getCellIdentity().getNetworkId() == lac) {
							fillCdmaSignal(signalData, cellInfoCdma.getCellSignalStrength(), lastSeenNetworkType, signalStrengthText == null);
							found = true;
							break;
						}
					}
				} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && cellInfo instanceof CellInfoTdscdma) {
					if (generation == NetworkGeneration.TD_SCDMA || generation == NetworkGeneration.UNKNOWN) {
						final CellInfoTdscdma cellInfoTdscdma = (CellInfoTdscdma) cellInfo;
						if (cellInfoTdscdma.getCellIdentity().getLac() == lac && (cellInfoTdscdma.getCellIdentity().getCid() == 0
								|| cellInfoTdscdma.getCellIdentity().getCid() == cellId)) {
							fillTdscdmaSignal(signalData, cellInfoTdscdma.getCellSignalStrength(), signalStrengthText == null);
							found = true;
							break;
						}
					}
				} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && cellInfo instanceof CellInfoNr) {
					if (generation == NetworkGeneration._5G || generation == NetworkGeneration.UNKNOWN) {
						final CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
						if (((CellIdentityNr) cellInfoNr.getCellIdentity()).getTac() == lac
								&& (((CellIdentityNr) cellInfoNr.getCellIdentity()).getNci() == 0L
								|| ((CellIdentityNr) cellInfoNr.getCellIdentity()).getNci() == cellId)) {
							fillNrSignal(signalData, (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength(), signalStrengthText == null, true);
							found = true;
							break;
						}
					}
				} else {
					continue;
				}

				// A registered cell that didn't match the serving cell
				unmatchedRegistered = true;
			}
		}

		// The fallback runs only when the list gave no usable match and no incompatible registered
		// cell, and a recent snapshot exists.
		if (!found && !unmatchedRegistered && recentSignalStrength != null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				final NetworkGeneration strengthGeneration = NetworkGeneration.fromRadioTechnology(lastSeenNetworkType);
				final List<CellSignalStrength> cellSignalStrengths = recentSignalStrength.getCellSignalStrengths();
				if (cellSignalStrengths != null && !cellSignalStrengths.isEmpty()) {
					// For 4G/5G: NR_5G takes the first entry if it is NR. Otherwise any LTE entry
					// fills LTE figures from the snapshot. Without LTE, FIVEG_UNKNOWN takes a
					// leading NR entry. With LTE, NSA NR figures follow when the helper reports an
					// NR connection.
					switch (strengthGeneration) {
						case _4G:
						case _5G: {
							signalData.cellType = recentSignalStrength.toString();
							if (lastSeenNetworkType == RadioTechnology.NR_5G) {
								if (cellSignalStrengths.get(0) instanceof CellSignalStrengthNr) {
									fillNrSignal(signalData, (CellSignalStrengthNr) cellSignalStrengths.get(0), true, true);
								}
								break;
							}

							boolean lteFilled = false;
							for (final CellSignalStrength cellSignalStrength : cellSignalStrengths) {
								if (cellSignalStrength instanceof CellSignalStrengthLte) {
									// The snapshot is passed with a null cell strength, so
									// fillLteSignal picks the LTE figures from the snapshot
									// itself.
									fillLteSignal(signalData, recentSignalStrength, null);
									lteFilled = true;
									break;
								}
							}

							if (!lteFilled && lastSeenNetworkType == RadioTechnology.FIVEG_UNKNOWN) {
								if (cellSignalStrengths.get(0) instanceof CellSignalStrengthNr) {
									fillNrSignal(signalData, (CellSignalStrengthNr) cellSignalStrengths.get(0), true, true);
								}
								break;
							}

							if (cellServiceState.isNrConnected()) {
								fillNrNsaSignal(signalData, recentSignalStrength, null, null);
							}
							break;
						}
						case _3G:
							// For 3G, 2G, CDMA and TD-SCDMA only the first snapshot entry is
							// considered, and only if it has the matching class.
							if (cellSignalStrengths.get(0) instanceof CellSignalStrengthWcdma) {
								fillWcdmaSignal(signalData, (CellSignalStrengthWcdma) cellSignalStrengths.get(0), true);
							}
							break;
						case _2G:
							if (cellSignalStrengths.get(0) instanceof CellSignalStrengthGsm) {
								fillGsmSignal(signalData, (CellSignalStrengthGsm) cellSignalStrengths.get(0), true);
							}
							break;
						case CDMA:
							if (cellSignalStrengths.get(0) instanceof CellSignalStrengthCdma) {
								fillCdmaSignal(signalData, (CellSignalStrengthCdma) cellSignalStrengths.get(0), lastSeenNetworkType, true);
							}
							break;
						case TD_SCDMA:
							if (cellSignalStrengths.get(0) instanceof CellSignalStrengthTdscdma) {
								fillTdscdmaSignal(signalData, (CellSignalStrengthTdscdma) cellSignalStrengths.get(0), true);
							}
							break;
						default:
							break;
					}
				}
			} else {
				// Below API 29 the snapshot's own getters are used. CDMA fills dBm and Ec/Io; EVDO
				// fills dBm, Ec/Io and SNR, with the SNR kept in rscp. Other technologies fill dBm
				// by reflection only for GSM-type strengths, and BER only on 2G.
				signalData.cellType = recentSignalStrength.toString();
				if (lastSeenNetworkType == RadioTechnology.CDMA) {
					signalData.cellId = recentSignalStrength.getCdmaDbm();
					signalData.ecNo = recentSignalStrength.getCdmaEcio();
				} else if (lastSeenNetworkType != RadioTechnology.EVDO0 && lastSeenNetworkType != RadioTechnology.EVDOA && lastSeenNetworkType != RadioTechnology.EVDOB) {
					if (recentSignalStrength.isGsm()) {
						signalData.cellId = getSignalValue(recentSignalStrength, null, "getDbm");
						if (NetworkGeneration.fromRadioTechnology(lastSeenNetworkType) == NetworkGeneration._2G) {
							signalData.ber = getGsmBitErrorRate(recentSignalStrength, null);
						}
					} else {
						signalData.cellId = -32768;
					}
				} else {
					signalData.cellId = recentSignalStrength.getEvdoDbm();
					signalData.ecNo = recentSignalStrength.getEvdoEcio();
					signalData.rscp = recentSignalStrength.getEvdoSnr();
				}

				// ASU and level are read by reflection because older SignalStrength classes do not
				// expose them publicly at every API level.
				signalData.cqiMin = getSignalValue(recentSignalStrength, null, "getAsuLevel");
				signalData.cqiMax = getSignalValue(recentSignalStrength, null, "getLevel");

				// Both Integer.MAX_VALUE and Integer.MIN_VALUE + 1 are rejected as Ec/Io readings.
				if (signalData.ecNo == Integer.MAX_VALUE || signalData.ecNo == -2147483647) {
					signalData.ecNo = -32768;
				}

				// rscp holds the EVDO SNR here. It is kept within 0 to 8, and -16384 is preserved
				// as is.
				if (signalData.rscp != -16384 && !(signalData.rscp >= 0 && signalData.rscp <= 8)) {
					signalData.rscp = -32768;
				}
			}
		}

		// Only when no incompatible registered cell was seen and no fill set a text does the
		// snapshot text become cellType; it may still be null.
		if (!unmatchedRegistered && signalData.cellType == null) {
			signalData.cellType = signalStrengthText;
		}
	}

	public static void fillNrNsaSignal(SignalMetrics signalData,
	                                   final SignalStrength primarySignalStrengths,
	                                   String nrLastSeenTech,
	                                   final List<CellInfo> cellInfoList) {
		try {
			// The NR strength comes from the cell chosen by getRegisteredNrCell. Otherwise it is
			// the first NR entry of the snapshot, searched only when the snapshot holds more than
			// one entry. Any failure is logged and leaves signalData unchanged.
			CellInfoNr cellInfoNr = getRegisteredNrCell(cellInfoList);
			CellSignalStrengthNr nr = (cellInfoNr != null) ?
					(CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()
					:
					null;

			// Fall back to the NR entry among the signal strengths
			if (nr == null && primarySignalStrengths != null) {
				if (primarySignalStrengths.getCellSignalStrengths().size() > 1) {
					for (CellSignalStrength signalStrength : primarySignalStrengths.getCellSignalStrengths()) {
						if (signalStrength instanceof CellSignalStrengthNr) {
							nr = (CellSignalStrengthNr) signalStrength;
							break;
						}
					}
				}
			}

			if (nr != null) {
				// Non-standalone mode fills only the SS fields in fillNrSignal, so isLastSeen has
				// no effect here.
				fillNrSignal(signalData, nr, nrLastSeenTech == null, false);
			}
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Error while populating NR NSA signal strength vales: "), LogLevel.ERROR.low, "TUConnectionInformation", e);
		}
	}

	public static void fillTdscdmaSignal(final SignalMetrics signalData,
	                                     final CellSignalStrengthTdscdma tdscdma,
	                                     final boolean isLastSeen) {
		// The TD-SCDMA RSSI goes into cellId, level into cqiMax and ASU into cqiMin. On API 29 and
		// later the RSCP is passed to setRssi, with Integer.MAX_VALUE turned into -32768.
		signalData.cellId = getSignalValue(null, tdscdma, "getRssi");
		signalData.cqiMax = tdscdma.getLevel();
		signalData.cqiMin = tdscdma.getAsuLevel();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			signalData.setRssi(tdscdma.getRscp() == Integer.MAX_VALUE ? -32768 : tdscdma.getRscp());
		}

		if (isLastSeen) {
			signalData.cellType = tdscdma.toString();
		}
	}

	public static void fillNrSignal(final SignalMetrics signalData,
	                                final CellSignalStrengthNr nr,
	                                final boolean isLastSeen,
	                                final boolean isStandalone) {
		// Standalone mode also writes dBm, level, ASU and the CSI figures. On API 31 and later it
		// adds the CQI table index into tac and the joined CQI report into tags. CSI RSRQ is
		// validated here, while RSRP and SINR go through SignalMetrics setters.
		if (isStandalone) {
			signalData.cellId = nr.getDbm();
			signalData.cqiMax = nr.getLevel();
			signalData.cqiMin = nr.getAsuLevel();
			signalData.setRsrp(nr.getCsiRsrp());
			int csiRsrq = nr.getCsiRsrq();
			if (!SignalMetrics.isValidRsrq(csiRsrq)) {
				csiRsrq = -32768;
			}
			signalData.rsrq = csiRsrq;
			signalData.setRssnr(nr.getCsiSinr());

			if (isLastSeen) {
				signalData.cellType = nr.toString();
			}

			//extras on 5G SA
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
				signalData.tac = TUUtilityFunctions.sanitizeInt(nr.getCsiCqiTableIndex());
				signalData.tags = TUUtilityFunctions.joinList(nr.getCsiCqiReport());
			}
		}

		// Both modes write SS-RSRP into rscpMin after SignalMetrics.isValidRsrp. SS-RSRQ and
		// SS-SINR are passed to setRscp and setEcNo.
		int ssrsrp = nr.getSsRsrp();
		if (!SignalMetrics.isValidRsrp(ssrsrp)) {
			ssrsrp = -32768;
		}
		signalData.rscpMin = ssrsrp;

		signalData.setRscp(nr.getSsRsrq());
		signalData.setEcNo(nr.getSsSinr());
	}

	public static void fillGsmSignal(final SignalMetrics signalData,
	                                 final CellSignalStrengthGsm gsm, final boolean isLastSeen) {
		signalData.cellId = gsm.getDbm();
		signalData.cqiMax = gsm.getLevel();
		signalData.cqiMin = gsm.getAsuLevel();
		// Passing a null SignalStrength means that on API 28 and below getGsmBitErrorRate returns
		// -32768 for the BER. Timing advance is read on API 26 and later and validated for 2G.
		signalData.ber = getGsmBitErrorRate(null, gsm);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			int timingAdvance = gsm.getTimingAdvance();
			if (!SignalMetrics.isValidChannel(timingAdvance, NetworkGeneration._2G)) {
				timingAdvance = -32768;
			}
			signalData.timingAdvance = timingAdvance;
		}

		if (isLastSeen) {
			signalData.cellType = gsm.toString();
		}
	}

	public static void fillWcdmaSignal(final SignalMetrics signalData,
	                                   final CellSignalStrengthWcdma wcdma, final boolean isLastSeen) {
		// RSSI goes into cellId and Ec/No through setRsrq. The RSCP is passed to setRssi last,
		// after cellType, so a failure in getWcdmaRscp still leaves the other fields set.
		signalData.cellId = ConnectionInformation.getWcdmaRssi(wcdma);
		signalData.setRsrq(ConnectionInformation.getWcdmaEcNo(wcdma));

		signalData.cqiMax = wcdma.getLevel();
		signalData.cqiMin = wcdma.getAsuLevel();

		if (isLastSeen) {
			signalData.cellType = wcdma.toString();
		}

		signalData.setRssi(getWcdmaRscp(wcdma));
	}

	public static int parseSignalParam(final String signalStrength,
	                                   final String searchValue, int length) {
		// The value runs from the end of the key to the next space. length is passed separately,
		// and every caller passes searchValue.length(). Example: "ss=-85 ber=99" with "ss=" gives
		// -85, "rscp=2147483647 ..." gives -32768, and an absent key gives -32768. A key with no
		// later space, or non-numeric text, throws to the caller.
		if (signalStrength.contains(searchValue)) {
			int nextSpaceIndex = signalStrength.indexOf(" ", signalStrength.indexOf(searchValue) + length);
			String value = signalStrength.substring(signalStrength.indexOf(searchValue) + length, nextSpaceIndex);
			int intVal = Integer.parseInt(value);
			if (intVal != Integer.MAX_VALUE) {
				return intVal;
			}
		}

		return -32768;
	}

	public static void fillCdmaSignal(final SignalMetrics signalData,
	                                  final CellSignalStrengthCdma cdma, final RadioTechnology types,
	                                  final boolean isLastSeen) {
		int rssi;
		int ecno;
		int level;
		int rscp = -16384;

		// CDMA reads the CDMA dBm, Ec/Io and level. EVDO reads the EVDO dBm, Ec/Io, SNR and level.
		// Anything else gets the generic dBm and level with Ec/Io -16384.
		if (types == RadioTechnology.CDMA) {
			rssi = cdma.getCdmaDbm();
			ecno = cdma.getCdmaEcio();
			level = cdma.getCdmaLevel();
		} else if (types == RadioTechnology.EVDO0 ||
				types == RadioTechnology.EVDOA ||
				types == RadioTechnology.EVDOB) {
			rssi = cdma.getEvdoDbm();
			ecno = cdma.getEvdoEcio();
			rscp = cdma.getEvdoSnr();
			level = cdma.getEvdoLevel();
		} else {
			rssi = cdma.getDbm();
			ecno = -16384;
			level = cdma.getLevel();
		}
		// A zero reading falls back to the generic dBm value
		if (rssi == 0) {
			rssi = cdma.getDbm();
		}
		int cqiMin = cdma.getAsuLevel();

		// Integer.MAX_VALUE and Integer.MIN_VALUE + 1 are rejected for Ec/Io. The SNR, held in
		// rscp, is kept only within 0 to 8 unless it is the untouched -16384.
		if (ecno == Integer.MAX_VALUE || ecno == -2147483647) {
			ecno = -32768;
		}

		if (rscp != -16384) {
			if (!(rscp >= 0 && rscp <= 8)) {
				rscp = -32768;
			}
		}

		signalData.cellId = rssi;
		signalData.ecNo = ecno;
		signalData.rscp = rscp;
		signalData.cqiMin = cqiMin;
		signalData.cqiMax = level;

		if (isLastSeen) {
			signalData.cellType = cdma.toString();
		}
	}

	public static void fillLteSignal(final SignalMetrics signalData,
	                                 final SignalStrength primarySignalStrengths,
	                                 final CellSignalStrengthLte lte) {
		int rssi;
		int rsrp;
		int rsrq;
		int rssnr;
		int cqi;
		int level;
		int asuLevel;
		int csiTableIndex;
		String cellTypeStr;

		// Below API 29 the RSSNR, RSRP, RSRQ and CQI come from the snapshot by reflection. Each
		// one failing its validity check is replaced from the lte cell, when given. Level and ASU
		// come from the snapshot only when lte is null, and from lte otherwise.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			if (primarySignalStrengths != null) {
				rssnr = getSignalValue(primarySignalStrengths, null, "getLteRssnr");
				rsrp = getSignalValue(primarySignalStrengths, null, "getLteRsrp");
				rsrq = getSignalValue(primarySignalStrengths, null, "getLteRsrq");
				cqi = getSignalValue(primarySignalStrengths, null, "getLteCqi");
				if (lte == null) {
					level = getSignalValue(primarySignalStrengths, null, "getLevel");
					asuLevel = getSignalValue(primarySignalStrengths, null, "getLteAsuLevel");
				} else {
					level = -32768;
					asuLevel = -32768;
				}

				cellTypeStr = primarySignalStrengths.toString();
			} else {
				cellTypeStr = "-32768";
				rssnr = -32768;
				rsrp = -32768;
				rsrq = -32768;
				cqi = -32768;
				level = -32768;
				asuLevel = -32768;
			}

			if (lte != null) {
				if (!SignalMetrics.isValidRsrp(rsrp)) {
					rsrp = lte.getDbm();
				}
				if (!SignalMetrics.isValidRsrq(rsrq)) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
						rsrq = lte.getRsrq();
					} else {
						rsrq = getSignalValue(null, lte, "getRsrq");
					}
				}

				// Below API 26 getCqi is unavailable, so an invalid snapshot CQI becomes -32768
				// rather than a cell reading.
				if (!SignalMetrics.isValidCqi(cqi)) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
						cqi = lte.getCqi();
					} else {
						cqi = -32768;
					}
				}

				if (primarySignalStrengths == null) {
					cellTypeStr = lte.toString();
				}

				asuLevel = lte.getAsuLevel();
				level = lte.getLevel();
			}

			// Below Android 10 the RSRP is also stored as the signal value
			rssi = rsrp;
			csiTableIndex = -32768;
		} else {
			CellSignalStrengthLte cSL = null;
			List<CellSignalStrengthLte> listCss;
			// From API 29 the snapshot's strength is used when it holds an LTE entry, otherwise
			// lte. RSSNR is read only in the snapshot case; when lte is used instead, rssnr stays
			// -32768.
			if (primarySignalStrengths != null
					&& (listCss = primarySignalStrengths.getCellSignalStrengths(CellSignalStrengthLte.class)) != null
					&& !listCss.isEmpty()) {
				cSL = (CellSignalStrengthLte) primarySignalStrengths.getCellSignalStrengths().get(0);
				rssnr = cSL.getRssnr();
			} else {
				rssnr = -32768;
			}

			if (cSL == null && lte != null) {
				cSL = lte;
			}
			if (cSL != null) {
				rssi = cSL.getRssi();
				rsrp = cSL.getRsrp();
				rsrq = cSL.getRsrq();
				cqi = cSL.getCqi();
				asuLevel = cSL.getAsuLevel();
				level = cSL.getLevel();
				cellTypeStr = cSL.toString();
				csiTableIndex = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? cSL.getCqiTableIndex() : -32768;
			} else {
				cellTypeStr = "-32768";
				csiTableIndex = -32768;
				rssi = -32768;
				rsrq = -32768;
				cqi = -32768;
				level = -32768;
				asuLevel = -32768;
				rsrp = -32768;
			}
		}

		// Timing advance comes only from lte, so snapshot-only calls store -32768.
		int ta;
		if (lte != null) {
			ta = lte.getTimingAdvance();
		} else {
			ta = -32768;
		}

		// Results go into fields of other names: RSSI in cellId, RSRP in earfcn, RSRQ in
		// bandwidth, RSSNR in rsrpMin and CQI in rsrpMax. getSignalStrengthInfo later range-checks
		// these same fields.
		signalData.cellId = rssi;
		signalData.earfcn = rsrp;
		signalData.bandwidth = rsrq;
		signalData.rsrpMin = rssnr;
		signalData.rsrpMax = cqi;
		signalData.timingAdvance = SignalMetrics.isValidChannel(ta, NetworkGeneration._4G) ? ta : -32768;
		signalData.cqiMax = level;
		signalData.cqiMin = asuLevel;
		signalData.cellType = cellTypeStr;
		signalData.cqiTableIndex = TUUtilityFunctions.sanitizeInt(csiTableIndex);
	}

	/**
	 * Reads an int value by invoking the named method through reflection
	 */
	public static int getSignalValue(final SignalStrength signalStrength,
	                                 final Object signalStrengthObject,
	                                 final String method) {
		try {
			int lteValue;

			Method[] methods;

			// The searched class depends on the arguments. A lone signalStrength uses
			// SignalStrength. A signalStrengthObject uses CellSignalStrengthLte, or on API 29 and
			// later CellSignalStrengthTdscdma. Any other object, or both null, gives -32768.
			if (signalStrengthObject == null && signalStrength != null) {
				methods = SignalStrength.class.getMethods();
			} else if (signalStrengthObject != null) {
				if (signalStrengthObject instanceof CellSignalStrengthLte) {
					methods = CellSignalStrengthLte.class.getMethods();
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
						signalStrengthObject instanceof CellSignalStrengthTdscdma) {
					methods = CellSignalStrengthTdscdma.class.getMethods();
				} else {
					return -32768;
				}
			} else {
				return -32768;
			}

			// The first public method with the given name is invoked without arguments and its
			// result cast to Integer. A missing name falls through to -32768, and an exception is
			// logged and also gives -32768.
			for (final Method aMethod : methods) {
				if (aMethod.getName().equals(method)) {
					if (signalStrengthObject == null && signalStrength != null) {
						lteValue = (Integer) aMethod.invoke(signalStrength);
					} else if (signalStrengthObject != null) {
						lteValue = (Integer) aMethod.invoke(signalStrengthObject);
					} else {
						lteValue = -32768;
					}

					// Both Integer.MAX_VALUE and 268435455 are mapped to -32768.
					if (lteValue == Integer.MAX_VALUE || lteValue == 268435455) {
						lteValue = -32768;
					}
					return lteValue;
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Get Cell Signal failed: "), LogLevel.WARNING.high, "TUConnectionInformation", e);
		}

		return -32768;
	}

	public static int getWcdmaEcNo(final CellSignalStrengthWcdma cellSignalStrengthWcdma) {
		try {
			// Ec/No is read directly on API 30 and later. On API 28 to 29 it is parsed after
			// "ecno=" in the toString text. Below API 28 the result is -16384, and parse failures
			// give -32768.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				return cellSignalStrengthWcdma.getEcNo();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				return parseSignalParam(cellSignalStrengthWcdma.toString(), "ecno=", "ecno=".length());
			} else {
				return -16384;
			}
		} catch (Exception e) {
			ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Get ecno param failed: "), LogLevel.WARNING.high, "TUConnectionInformation", e);
			return -32768;
		}
	}

	public static int getGsmBitErrorRate(final SignalStrength signalStrength,
	                                     final CellSignalStrengthGsm cellSignalStrengthGsm) {
		int bitErrorRate;
		// The cell strength's own BER is used on API 29 and later when given. Otherwise the
		// snapshot's getGsmBitErrorRate is used, and a null snapshot gives -32768. Values outside
		// 0 to 7 and other than 99 become -32768.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && cellSignalStrengthGsm != null) {
			bitErrorRate = cellSignalStrengthGsm.getBitErrorRate();
		} else {
			if (signalStrength == null) {
				return -32768;
			}
			bitErrorRate = signalStrength.getGsmBitErrorRate();
		}

		if (!isValidBer(bitErrorRate)) {
			bitErrorRate = -32768;
		}

		return bitErrorRate;
	}

	public static boolean isValidBer(final int bitErrorRate) {
		// Example: 5 and 99 are valid, while 8 and -1 are not.
		return (bitErrorRate >= 0 && bitErrorRate <= 7) || bitErrorRate == 99;
	}

	public static int getWifiFrequency(final Context context,
	                                   final WifiInfo wifiInfo,
	                                   final List<ScanResult> wifiInfoList) {
		// Below API 21, a missing Wi-Fi permission or scan list gives -16384. Below API 21, or
		// when WifiInfo reports no positive frequency, the first scan entry with the same BSSID
		// and a positive frequency is used. Example: getFrequency 0 with a scan entry at 5180
		// gives 5180. wifiInfo must be non-null.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
				(!hasWifiInfoPermission(context) || wifiInfoList == null)) {
			return -16384;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
				wifiInfo.getFrequency() <= 0) {
			if (wifiInfoList == null ||
					wifiInfoList.isEmpty() ||
					wifiInfo.getBSSID() == null) {
				return -32768;
			}

			final String currentBssid = wifiInfo.getBSSID();

			for (int index = 0; index < wifiInfoList.size(); ++index) {
				if (currentBssid.equals(wifiInfoList.get(index).BSSID)
						&& wifiInfoList.get(index).frequency > 0) {
					return wifiInfoList.get(index).frequency;
				}
			}

			return -32768;
		} else {
			return wifiInfo.getFrequency();
		}
	}

	public static int getWifiChannelWidth(List<ScanResult> lastScanList, boolean isOnWifi, String bssid) {
		// ScanResult.channelWidth exists from API 23. A null scan list gives UNKNOWN. So does a
		// bssid that is one of the two placeholders getWifiBssid writes. Otherwise the first scan
		// entry with the same BSSID is mapped through WifiChannelWidth.fromValue. bssid must be
		// non-null.
		if (Build.VERSION.SDK_INT < 23 || !TUUtilityFunctions.allowBackgroundArchive) {
			return WifiChannelWidth.NOT_PERFORMED.getValue();
		} else if (!isOnWifi) {
			return WifiChannelWidth.NOT_PERFORMED.getValue();
		} else if (lastScanList == null) {
			return WifiChannelWidth.UNKNOWN.getValue();
		} else {
			boolean currentBSSIDisEmpty = bssid.equals("-16384") ||
					bssid.equals("-32768");

			if (currentBSSIDisEmpty) {
				return WifiChannelWidth.UNKNOWN.getValue();
			} else {
				for (final ScanResult sr : lastScanList) {
					if (bssid.equals(sr.BSSID)) {
						return WifiChannelWidth.fromValue(sr.channelWidth).getValue();
					}
				}
			}
		}

		return WifiChannelWidth.UNKNOWN.getValue();
	}

	public static ConnDetailsReporter createConnectionDetailsReporter(final Context context,
	                                                                        final ConnectionDetails cellRecord,
	                                                                        final boolean isOnWifi,
	                                                                        final boolean isOnAnyNetwork,
	                                                                        final long currentTime) {
		// A report is due only when CellSystemInfo is supported and no limit applies. The limits
		// are: a non-zero report-count limit below CellSystemInfo.getReportCount, a non-zero
		// session limit below sessionReportCount, or device-state checking enabled with
		// DeviceState other than 1.
		boolean validCollectionTime = false;

		if (CellSystemInfo.isSupported()) {
			final boolean limitReached =
					SdkState.getConfig().reportCountLimit != 0 && SdkState.getConfig().reportCountLimit < CellSystemInfo.getReportCount()
							|| SdkState.getConfig().sessionReportLimit != 0 && SdkState.getConfig().sessionReportLimit < CellSystemInfo.sessionReportCount
							|| SdkState.getConfig().deviceStateCheckEnabled && DeviceState.getState() != 1;

			if (!limitReached) {
				// Due when the last report time plus the interval is below currentTime. The
				// interval depends on Wi-Fi or mobile and on whether processImportance is
				// foreground. Example: last 1,000,000, interval 600,000, now 1,500,000 gives
				// 1,600,000 < 1,500,000, which is false, so null is returned.
				if (isOnWifi) {
					validCollectionTime = ConnDetailsReporter.getReportTime(context, isOnWifi) + (
							(PermissionChecker.processImportance == ProcessImportance.FOREGROUND.getValue()) ?
									SdkState.getConfig().wifiForegroundInterval :
									SdkState.getConfig().wifiBackgroundInterval
					) < currentTime;
				} else {
					validCollectionTime = ConnDetailsReporter.getReportTime(context, isOnWifi) + (
							(PermissionChecker.processImportance == ProcessImportance.FOREGROUND.getValue()) ?
									SdkState.getConfig().mobileForegroundInterval :
									SdkState.getConfig().mobileBackgroundInterval
					) < currentTime;
				}
			}
		}

		ConnDetailsReporter reporter = null;
		// Returns null when not due or when reporting is disabled for the current network kind. A
		// reporter whose shouldReport is false is returned without being queued.
		if (validCollectionTime && SdkState.getConfig().wifiReportingEnabled && isOnWifi) {
			// On Wi-Fi the BSSID is read from locationAreaCode and the SSID from cellId of the
			// ConnectionDetails.
			final String bssid = cellRecord.locationAreaCode;
			final String ssid = cellRecord.cellId;
			reporter = new ConnDetailsReporter(context, true, isOnAnyNetwork, currentTime);

			reporter.bssid = bssid;
			reporter.ssid = ssid;

			if (!reporter.shouldReport) {
				return reporter;
			}

			final String wifiTag = "_CR_WIFI";
			// Queued reporters are appended under "_CR_WIFI" or "_CR_MOBILE" through
			// TestQueue.addToEndOfQueue.
			TestQueue.addToEndOfQueue(reporter, wifiTag);
			SessionRegistry.logError(LogLevel.INFO.low, "TUConnectionInformation", "Adding ConnectionDetailsReporterTagWiFi to queue.", null);
		} else if (validCollectionTime && SdkState.getConfig().mobileReportingEnabled && !isOnWifi) {
			// The ConnectionDetails fields are read under these names: endTimeMillis for cellId,
			// signalStrength for lac, connectionStatus for technology and carrierName for
			// provider.
			final long cellId = cellRecord.endTimeMillis;
			final int lac = cellRecord.signalStrength;
			final String mcc = cellRecord.countryCode;
			final String mnc = cellRecord.networkCode;
			final int technology = cellRecord.connectionStatus;
			final String carrierId = cellRecord.carrierName;
			reporter = new ConnDetailsReporter(context, false, isOnAnyNetwork, currentTime);

			reporter.cellId = cellId;
			reporter.lac = lac;
			reporter.mcc = mcc;
			reporter.mnc = mnc;
			reporter.technology = technology;
			reporter.provider = carrierId;

			if (!reporter.shouldReport) {
				return reporter;
			}

			final String mobileTag = "_CR_MOBILE";
			TestQueue.addToEndOfQueue(reporter, mobileTag);
			SessionRegistry.logError(LogLevel.INFO.low, "TUConnectionInformation", "Adding ConnectionDetailsReporterTagMobile to queue.", null);
		}

		return reporter;
	}

	public static boolean isOnWifi(final Context context, final boolean networkAsWifi) {
		// Wi-Fi must be the active network and connected. With networkAsWifi, a connected Ethernet
		// also counts. A null context, a missing manager or an exception gives false.
		if (context == null) {
			return false;
		} else {
			try {
				final ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
				if (cm == null) {
					return false;
				} else {
					final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
					return networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkAsWifi && networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) && networkInfo.isConnected();
				}
			} catch (Exception e) {
				ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Error recognize if on WIFI connection: "), LogLevel.WARNING.low, "TUConnectionInformation", e);
				return false;
			}
		}
	}

	/**
	 * Whether uploads may use the current network: policy 1 allows Wi-Fi (or Ethernet) only, any
	 * other policy any connected network.
	 */
	public static boolean canUseNetwork(final Context context, final int policy) {
		// && binds tighter than ||. Policy 1 on mobile gives false, while policy 0 on mobile gives
		// true. Other policies add only a connected TYPE_MOBILE network, so an active VPN or
		// Bluetooth network counts as neither.
		return isOnWifi(context, true) || policy != 1 && isOnMobileNetwork(context);
	}

	public static SignalMetrics getSignalStrengthInfo(final Context context,
	                                                  final NetworkType3 connectionType,
	                                                  final RadioTechnology lastSeenNetworkType,
	                                                  final TelephonyManager tm,
	                                                  final List<CellInfo> cellInfoList,
	                                                  final CellInfoHelper cellServiceState,
	                                                  final long maxTimeValid,
	                                                  final long cellId, final int lac) {
		// A fresh SignalMetrics is always returned. NONE, UNKNOWN and ETHERNET return it with its
		// defaults, as does Wi-Fi when allowBackgroundArchive is off.
		final SignalMetrics signalData = new SignalMetrics();

		if (connectionType == NetworkType3.NONE ||
				connectionType == NetworkType3.UNKNOWN ||
				connectionType == NetworkType3.ETHERNET) {
			return signalData;
		} else {
			try {
				final boolean isOnWifi = TUUtilityFunctions.isWifiType(connectionType);

				if (isOnWifi) {
					if (!TUUtilityFunctions.allowBackgroundArchive) {
						return signalData;
					}

					// Invalidate records that are used for storing cellular signal info
					signalData.cellId = -32768;
					signalData.lac = -32768;
					signalData.pci = -32768;

					final TUWifiManager wifiManager = TUWifiManager.getInstance(context.getApplicationContext());

					if (wifiManager != null && wifiManager.isWifiManagerAvailable() && isOnWifi(context, false)) {
						final WifiInfo info = wifiManager.getWifiInfo();

						if (info != null) {
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
								// Record the TX and RX values separately
								signalData.pci = info.getTxLinkSpeedMbps();
								signalData.lac = info.getRxLinkSpeedMbps();
							} else {
								signalData.pci = info.getLinkSpeed();
							}
							signalData.cellId = info.getRssi();
						}

						// Negative link speeds become -32768. lac is checked the same way unless
						// it is -16384. An RSSI of -127 or lower becomes -32768.
						if (signalData.pci < 0) {
							signalData.pci = -32768;
						}
						if (signalData.lac != -16384 && signalData.lac < 0) {
							signalData.lac = -32768;
						}
						if (signalData.cellId <= -127) {
							signalData.cellId = -32768;
						}
					}
				} else if (cellId != -32768 && lac != -32768) {
					if (tm != null) {
						if (PreferenceStore.hasMultipleSdks(context)) {
							fillRssiMultiSim(context, signalData, tm, cellInfoList, lastSeenNetworkType, cellServiceState, cellId, lac, maxTimeValid);
						} else {
							fillRssiSingleSim(context, signalData, tm, cellInfoList, lastSeenNetworkType, cellServiceState, maxTimeValid, cellId, lac);
						}
					}

					// ASU in cqiMin must be within 0 to 99 and level in cqiMax within 0 to 4,
					// unless -16384. Example: a level of 5 becomes -32768.
					if (signalData.cqiMin != -16384 &&
							!(signalData.cqiMin >= 0 && signalData.cqiMin <= 99)) {
						signalData.cqiMin = -32768;
					}

					if (signalData.cqiMax != -16384 &&
							!(signalData.cqiMax >= 0 && signalData.cqiMax <= 4)) {
						signalData.cqiMax = -32768;
					}

					// The LTE figures are checked only when earfcn is not -16384: RSRP in earfcn,
					// RSRQ in bandwidth, RSSNR in rsrpMin within -200 to 300, and CQI in rsrpMax.
					if (signalData.earfcn != -16384) {
						if (!SignalMetrics.isValidRsrp(signalData.earfcn)) {
							signalData.earfcn = -32768;
						}
						if (!SignalMetrics.isValidRsrq(signalData.bandwidth)) {
							signalData.bandwidth = -32768;
						}
						if (!(signalData.rsrpMin >= -200 && signalData.rsrpMin <= 300)) {
							signalData.rsrpMin = -32768;
						}
						if (!SignalMetrics.isValidCqi(signalData.rsrpMax)) {
							signalData.rsrpMax = -32768;
						}
					}
				} //end of not wifi
				// Applies to both Wi-Fi and cellular. cellId must lie within -160 to -1 unless it
				// is -16384, so -85 is kept while 0 becomes -32768.
				if (signalData.cellId != -16384 &&
						!(signalData.cellId >= -160 && signalData.cellId <= -1)) {
					signalData.cellId = -32768;
				}
			} catch (Exception e) {
				SessionRegistry.logError(LogLevel.ERROR.low, "TUConnectionInformation", "Exception while getting RSSI.", e);
			}

			return signalData;
		}
	}

	public static int adjustTechnology(final NetworkGeneration technology,
	                                   int phoneTechnology) {
		// Reconciles the phone's technology rep number with the generation of the cell actually
		// found. NR_5G with an LTE cell becomes FIVEG_LTE. NR_5G with any other non-5G generation,
		// UNKNOWN included, becomes FIVEG_UNKNOWN. Another known technology whose generation
		// differs from a known cell generation becomes UNKNOWN. Example: phone LTE with a _3G cell
		// gives UNKNOWN, while phone LTE with an UNKNOWN cell stays LTE.
		if (phoneTechnology == RadioTechnology.NR_5G.getRepNumber()) {
			if (technology == NetworkGeneration._4G) {
				phoneTechnology = RadioTechnology.FIVEG_LTE.getRepNumber();
			} else if (technology != NetworkGeneration._5G) {
				phoneTechnology = RadioTechnology.FIVEG_UNKNOWN.getRepNumber();
			}
		} else if (phoneTechnology != RadioTechnology.UNKNOWN.getRepNumber()) {
			if (technology != NetworkGeneration.UNKNOWN
					&& NetworkGeneration.fromRadioTechnology(RadioTechnology.fromRepNumber(phoneTechnology)) != technology) {
				phoneTechnology = RadioTechnology.UNKNOWN.getRepNumber();
			}
		}
		return phoneTechnology;
	}

	public static ServingCellRecord getCellConnectionInfo(List<CellInfo> cellInfoList,
	                                                   TelephonyManager tm,
	                                                   final CellInfoHelper cellServiceState,
	                                                   final boolean allowLocation,
	                                                   final String mcc,
	                                                   final String mnc,
	                                                   final RadioTechnology phoneTechnology,
	                                                   final int simSlotId,
	                                                   final int totalActive) {
		// The record starts from the passed MCC, MNC and technology. Without location permission,
		// or with MCC or MNC equal to -32768, it is returned as is.
		ServingCellRecord result = new ServingCellRecord(mcc, mnc, phoneTechnology);
		boolean hasMultiSim = totalActive > 1;
		if (allowLocation &&
				!mcc.equals("-32768") && !mnc.equals("-32768")) {
			NetworkGeneration technology = NetworkGeneration.fromRadioTechnology(phoneTechnology);
			final int sdkVersion = Build.VERSION.SDK_INT;

			// Stage one, on API 30 and later, uses the CellIdentity from the helper's
			// nrRegistrationInfo when its type fits the phone's generation, or when that
			// generation is UNKNOWN.
			if (sdkVersion >= Build.VERSION_CODES.R && cellServiceState != null) {
				NetworkRegistrationInfo registrationInfo = cellServiceState.nrRegistrationInfo;
				if (registrationInfo != null && registrationInfo.getCellIdentity() != null) {
					CellIdentity identity = cellServiceState.nrRegistrationInfo.getCellIdentity();
					if (identity instanceof CellIdentityLte && (technology == NetworkGeneration._4G || technology == NetworkGeneration._5G || technology == NetworkGeneration.UNKNOWN)) {
						fillLteIdentity(result, (CellIdentityLte) identity);
					} else if (identity instanceof CellIdentityWcdma && (technology == NetworkGeneration._3G || technology == NetworkGeneration.UNKNOWN)) {
						fillWcdmaIdentity(result, (CellIdentityWcdma) identity);
					} else if (identity instanceof CellIdentityGsm && (technology == NetworkGeneration._2G || technology == NetworkGeneration.UNKNOWN)) {
						fillGsmIdentity(result, (CellIdentityGsm) identity);
					} else if (identity instanceof CellIdentityCdma && (technology == NetworkGeneration.CDMA || technology == NetworkGeneration.UNKNOWN)) {
						fillCdmaIdentity(result, (CellIdentityCdma) identity);
					} else if (identity instanceof CellIdentityTdscdma && (technology == NetworkGeneration.TD_SCDMA || technology == NetworkGeneration.UNKNOWN)) {
						fillTdscdmaIdentity(result, (CellIdentityTdscdma) identity);
					} else if (identity instanceof CellIdentityNr && (technology == NetworkGeneration._5G || technology == NetworkGeneration.UNKNOWN)) {
						fillNrIdentity(result, (CellIdentityNr) identity, cellServiceState);
					}

					// On API 28 and later, once the registration identity gave a non-negative area
					// code and cell id, the method returns here whether or not a list entry
					// matched. Only a matching entry refreshes the identity and connection status,
					// and an exception sets status ERROR. Otherwise stage two runs.
					if (result.lac >= 0 && result.cellId >= 0L && sdkVersion >= Build.VERSION_CODES.P) {
						// Reset the registered status from the matching cell info
						if (cellInfoList != null && cellInfoList.size() > 0) {
							try {
								for (CellInfo cellInfo : cellInfoList) {
									if (cellInfo instanceof CellInfoLte && result.technology == NetworkGeneration._4G) {
										long cell = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
										int lac = ((CellInfoLte) cellInfo).getCellIdentity().getTac();
										if (result.cellId == cell && result.lac == lac) {
											fillLteIdentity(result, ((CellInfoLte) cellInfo).getCellIdentity());
											setCellConnectionStatus(result, cellInfo);
											return result;
										}
									} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
											cellInfo instanceof CellInfoNr && result.technology == NetworkGeneration._5G) {
										CellIdentityNr identityNr = (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity();
										long cell = identityNr.getNci();
										int lac = identityNr.getTac();

										if (result.cellId == cell && result.lac == lac) {
											fillNrIdentity(result, identityNr, cellServiceState);
											setCellConnectionStatus(result, cellInfo);
											return result;
										}
									} else if (cellInfo instanceof CellInfoCdma && result.technology == NetworkGeneration.CDMA) {
										long cell = ((CellInfoCdma) cellInfo).getCellIdentity().getBasestationId();
										int lac = ((CellInfoCdma) cellInfo).getCellIdentity().getNetworkId();
										if (result.cellId == cell && result.lac == lac) {
											fillCdmaIdentity(result, ((CellInfoCdma) cellInfo).getCellIdentity());
											setCellConnectionStatus(result, cellInfo);
											return result;
										}
									} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoTdscdma && result.technology == NetworkGeneration.TD_SCDMA) {
										long cell = ((CellInfoTdscdma) cellInfo).getCellIdentity().getCid();
										int lac = ((CellInfoTdscdma) cellInfo).getCellIdentity().getLac();
										if (result.cellId == cell && result.lac == lac) {
											fillTdscdmaIdentity(result, ((CellInfoTdscdma) cellInfo).getCellIdentity());
											setCellConnectionStatus(result, cellInfo);
											return result;
										}
									} else if (cellInfo instanceof CellInfoGsm && result.technology == NetworkGeneration._2G) {
										long cell = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
										int lac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();
										if (result.cellId == cell && result.lac == lac) {
											fillGsmIdentity(result, ((CellInfoGsm) cellInfo).getCellIdentity());
											setCellConnectionStatus(result, cellInfo);
											return result;
										}
									} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 &&
											cellInfo instanceof CellInfoWcdma && result.technology == NetworkGeneration._3G) {
										long cell = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
										int lac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
										if (result.cellId == cell && result.lac == lac) {
											fillWcdmaIdentity(result, ((CellInfoWcdma) cellInfo).getCellIdentity());
											setCellConnectionStatus(result, cellInfo);
											return result;
										}
									}
								}
								return result;
							} catch (Exception ex) {
								SessionRegistry.logError(LogLevel.WARNING.high, "TUConnectionInformation", "Exception in setCellConnectionStatus.", ex);
								result.connectionStatus = ConnectionStatus.ERROR.getValue();
							}
						}
						return result;
					}
				}
			}

			if (cellInfoList != null && cellInfoList.size() > 0) {
				ServingCellRecord temporal;
				List<ServingCellRecord> fixedSims = new ArrayList<>();
				boolean noMatchingSim = false;

				//We'll check 1SIM mostly
				if (!hasMultiSim) {
					for (CellInfo cellInfo : cellInfoList) {
						// Status is written from every cell visited, so the last cell looked at
						// before the break decides connectionStatus, even if it was not the one
						// filled.
						setCellConnectionStatus(result, cellInfo);
						if ((cellInfo instanceof CellInfoLte) && cellInfo.isRegistered()) {
							if ((technology == NetworkGeneration._4G || technology == NetworkGeneration._5G || technology == NetworkGeneration.UNKNOWN)) {
								// Cells whose connection status is CONNECTION_SECONDARY_SERVING
								// are skipped, so only primary cells fill the record; below API 28
								// no status exists and every registered LTE cell qualifies.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || cellInfo.getCellConnectionStatus() != CellInfo.CONNECTION_SECONDARY_SERVING) {
									fillLteIdentity(result, ((CellInfoLte) cellInfo).getCellIdentity());
									// On 5G the remaining cells are still inspected
									if (technology != NetworkGeneration._5G) {
										break;
									}
								}
							}
						} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && cellInfo instanceof CellInfoWcdma && cellInfo.isRegistered()) {
							if ((technology == NetworkGeneration._3G || technology == NetworkGeneration.UNKNOWN)) {
								fillWcdmaIdentity(result, ((CellInfoWcdma) cellInfo).getCellIdentity());
								break;
							}
						} else if ((cellInfo instanceof CellInfoGsm) && cellInfo.isRegistered()) {
							if ((technology == NetworkGeneration._2G || technology == NetworkGeneration.UNKNOWN)) {
								fillGsmIdentity(result, ((CellInfoGsm) cellInfo).getCellIdentity());
								break;
							}
						} else if ((cellInfo instanceof CellInfoCdma) && cellInfo.isRegistered()) {
							if ((technology == NetworkGeneration.CDMA || technology == NetworkGeneration.UNKNOWN)) {
								fillCdmaIdentity(result, ((CellInfoCdma) cellInfo).getCellIdentity());
								break;
							}
						} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && cellInfo instanceof CellInfoTdscdma && cellInfo.isRegistered()) {
							if ((technology == NetworkGeneration.TD_SCDMA || technology == NetworkGeneration.UNKNOWN)) {
								fillTdscdmaIdentity(result, ((CellInfoTdscdma) cellInfo).getCellIdentity());
								break;
							}
						} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && cellInfo instanceof CellInfoNr && cellInfo.isRegistered()) {
							if ((technology == NetworkGeneration._5G || technology == NetworkGeneration.UNKNOWN)
									&& cellInfo.getCellConnectionStatus() != CellInfo.CONNECTION_SECONDARY_SERVING) {
								// On 5G an LTE cell filled earlier sets technology _4G. An NR cell
								// with NCI Integer.MAX_VALUE is then skipped and the LTE identity
								// is kept.
								if (isFalse5gSa(result, (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity())) {
									continue;
								}
								fillNrIdentity(result, (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity(), cellServiceState);
								break;
							}
						}
					}
				} else {
					// Multi-SIM devices fill one temporary record per registered cell of exactly
					// the phone's generation, without the UNKNOWN wildcard, and select among them
					// afterwards.
					for (CellInfo cellInfo : cellInfoList) {
						if ((cellInfo instanceof CellInfoLte) && cellInfo.isRegistered()) {
							if (technology == NetworkGeneration._4G || technology == NetworkGeneration._5G) {
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||
										cellInfo.getCellConnectionStatus() != CellInfo.CONNECTION_SECONDARY_SERVING) {
									temporal = new ServingCellRecord(result.initialMcc, result.initialMnc, result.phoneTechnology);
									setCellConnectionStatus(result, cellInfo);
									fillLteIdentity(temporal, ((CellInfoLte) cellInfo).getCellIdentity());
									fixedSims.add(temporal);
								}
							}
						} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 &&
								((cellInfo instanceof CellInfoWcdma) && cellInfo.isRegistered())) {
							if (technology == NetworkGeneration._3G) {
								temporal = new ServingCellRecord(result.initialMcc, result.initialMnc, result.phoneTechnology);
								setCellConnectionStatus(result, cellInfo);
								fillWcdmaIdentity(temporal, ((CellInfoWcdma) cellInfo).getCellIdentity());
								fixedSims.add(temporal);
							}
						} else if ((cellInfo instanceof CellInfoGsm) && cellInfo.isRegistered()) {
							if (technology == NetworkGeneration._2G) {
								temporal = new ServingCellRecord(result.initialMcc, result.initialMnc, result.phoneTechnology);
								setCellConnectionStatus(result, cellInfo);
								fillGsmIdentity(temporal, ((CellInfoGsm) cellInfo).getCellIdentity());
								fixedSims.add(temporal);
							}
						} else if ((cellInfo instanceof CellInfoCdma) && cellInfo.isRegistered()) {
							if (technology == NetworkGeneration.CDMA) {
								temporal = new ServingCellRecord(result.initialMcc, result.initialMnc, result.phoneTechnology);
								setCellConnectionStatus(result, cellInfo);
								fillCdmaIdentity(temporal, ((CellInfoCdma) cellInfo).getCellIdentity());
								fixedSims.add(temporal);
							}
						} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && cellInfo instanceof CellInfoTdscdma && cellInfo.isRegistered()) {
							if (technology == NetworkGeneration.TD_SCDMA) {
								temporal = new ServingCellRecord(result.initialMcc, result.initialMnc, result.phoneTechnology);
								setCellConnectionStatus(result, cellInfo);
								fillTdscdmaIdentity(temporal, ((CellInfoTdscdma) cellInfo).getCellIdentity());
								fixedSims.add(temporal);
							}
						} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P &&
								cellInfo instanceof CellInfoNr && cellInfo.isRegistered() &&
								technology == NetworkGeneration._5G && cellInfo.getCellConnectionStatus() != CellInfo.CONNECTION_SECONDARY_SERVING) {
							if (isFalse5gSa(result, (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity())) {
								continue;
							}
							temporal = new ServingCellRecord(result.initialMcc, result.initialMnc, result.phoneTechnology);
							setCellConnectionStatus(result, cellInfo);
							fillNrIdentity(temporal, (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity(), cellServiceState);
							fixedSims.add(temporal);
						}
					}

					// One candidate is taken as is. With several, slot 0 takes the first and slot
					// 1 of two active SIMs takes the second. Other cases take the first whose
					// filled MCC and MNC equal the initial ones, or set noMatchingSim if none
					// does. Example: three records for slot 2 are matched by MCC/MNC.
					if (fixedSims.size() != 0) {
						if (fixedSims.size() == 1) {
							result = fixedSims.get(0);
						} else if (simSlotId == 0) {
							//sim1
							result = fixedSims.get(0);
						} else if (totalActive == 2 && simSlotId == 1) {
							//sim2
							result = fixedSims.get(1);
						} else {
							noMatchingSim = true;
							for (ServingCellRecord data : fixedSims) {
								if (!data.initialMcc.equals(data.mcc)) {
									continue;
								} else if (!data.initialMnc.equals(data.mnc)) {
									continue;
								}
								result = data;
								noMatchingSim = false;
								break;
							}
						}
					}
				}
				//Not to overwrite the -32768
				if (!noMatchingSim && result.lac == -32768 && result.cellId == -32768) {
					return result;
				}
			}

			// If the cell infos did not give a cell id, try anyway with the TelephonyManager
			if (result.lac >= 0 && result.cellId == 0) {
				try {
					CellLocation cellLocation = tm.getCellLocation();
					if (cellLocation instanceof GsmCellLocation) {
						if (((GsmCellLocation) cellLocation).getLac() == result.lac) {
							//good only if lac is the same
							result.setCellId((long) ((GsmCellLocation) cellLocation).getCid());
						} else {
							//invalidate
							result.setCellId((long) -32768);
						}
					}
				} catch (Exception e) {
					ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("TelephonyManager.getCellLocation failure: "), LogLevel.WARNING.high, "TUConnectionInformation", e);
					result.setCellId((long) -32768);
				}
				return result;
			} else if (totalActive > 1) {
				//we stop there, as valid values would come from more SIM cards
				return result;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
					NetworkGeneration.fromRadioTechnology(phoneTechnology) != NetworkGeneration._2G) {
				return result;
			} else if (cellInfoList == null || result.lac == -32768 ||
					result.cellId == -32768) {
				try {
					if (Integer.parseInt(result.mnc) < 0) {
						result.setMcc("-32768");
						result.setMnc("-32768", NetworkGeneration._2G);
					}

					CellLocation cellLocation = tm.getCellLocation();
					if (cellLocation instanceof GsmCellLocation) {
						result.setLac(((GsmCellLocation) cellLocation).getLac());
						result.setCellId((long) ((GsmCellLocation) cellLocation).getCid());

						if (technology == NetworkGeneration._4G) {
							result.pci = TUUtilityFunctions.sanitizeValue(-32768);
						} else if (technology == NetworkGeneration._3G) {
							result.setPsc(((GsmCellLocation) cellLocation).getPsc());
						}
						result.technology = NetworkGeneration.UNKNOWN;
					} else if (cellLocation instanceof CdmaCellLocation) {
						result.setLac(((CdmaCellLocation) cellLocation).getNetworkId());
						result.setCellId((long) ((CdmaCellLocation) cellLocation).getBaseStationId());
						result.technology = NetworkGeneration.CDMA;
					}
				} catch (Exception e) {
					ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("TelephonyManager.getCellLocation failure: "), LogLevel.INFO.high, "TUConnectionInformation", e);
				}

				// The passed mcc is parsed outside any try, so it must be numeric. Example: mcc
				// "-16384" with mnc "4" marks the record CDMA.
				int sMCC = Integer.parseInt(mcc);
				if (sMCC == -16384 && Integer.parseInt(mnc) >= 0) {
					if (result.technology != NetworkGeneration.CDMA) {
						//we assume this is CDMA
						result.technology = NetworkGeneration.CDMA;
					}
				}
			}
		}
		return result;
	}
	/**
	 * The screen orientation of the configuration: 1 portrait, 2 landscape, 0 undefined.
	 */
	public static int getOrientation(final Context context) {
		// A failure, such as a null context, gives -32768 instead of an orientation.
		try {
			return context.getResources().getConfiguration().orientation;
		} catch (Exception e) {
			return -32768;
		}
	}

	public static int getScreenBrightness(final Context context) {
		try {
			// A missing brightness setting returns the default -16384, and an exception, such as a
			// null context, returns -32768.
			return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -16384);
		} catch (Exception e) {
			return -32768;
		}
	}

	/**
	 * The ringer mode: 0 silent, 1 vibrate, 2 normal.
	 */
	public static int getVolumeState(final Context context) {
		// A null AudioManager gives -16384 and an exception gives -32768.
		try {
			final android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			return audioManager == null ? -16384 : audioManager.getRingerMode();
		} catch (Exception e) {
			return -32768;
		}
	}

	/**
	 * -32768 without a proximity sensor; with one, -16384, as no reading is taken here.
	 */
	public static int getProximityState(final Context context) {
		// The lookup runs outside any try, so an exception from getSystemService, such as one from
		// a null context, reaches the caller.
		final android.hardware.SensorManager sensorManager = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager == null || sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_PROXIMITY) == null) {
			return -32768;
		}
		return -16384;
	}
}
