/*
 * Reads Android system properties by reflection and turns the telephony ones into SIM states,
 * network type codes and operator MCC/MNC pairs for up to two SIM slots. Four readers take a
 * combined flag. When it is true, one property holds both slots' values separated by a comma; when
 * false, the second slot comes from a property of the same name ending in 2. Two static fields
 * cache whether the device looks multi-SIM. The property readers catch exceptions, and all but
 * hasMultiSimState log them through SessionRegistry.
 */
package com.raltatia;

import android.os.Build;

import java.lang.reflect.Method;

public final class SystemUtils {
    /**
     * Caches for hasMultiSimState and isLegacyMultiSim, where -1 means not yet checked. The codes
     * are opposite: singleSimState 0 means multi-SIM, while for multiSimState it is 1.
     */
    public static int singleSimState = -1;
    public static int multiSimState = -1;

    /**
     * Returns the cached answer once a check has completed. A comma in gsm.sim.state, as in
     * "READY,ABSENT", means two slots and caches 0. A failed read returns true without caching, so
     * the next call tries again.
     */
    public static boolean hasMultiSimState() {
        if (SystemUtils.singleSimState == 0) {
            return true;
        }
        if (SystemUtils.singleSimState == 1) {
            return false;
        }
        try {
            if (SystemUtils.getSystemProperty("gsm.sim.state").contains(",")) {
                SystemUtils.singleSimState = 0;
                return true;
            }
            SystemUtils.singleSimState = 1;
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Treats the device as multi-SIM if any of seven properties matches. getSystemProperty yields
     * an empty string for a missing value, so the non-empty checks test whether a property is
     * present. A failure is logged and returns false without caching, so only a completed check is
     * cached.
     */
    public static boolean isLegacyMultiSim() {
        if (multiSimState == 0) {
            return false;
        }
        if (multiSimState == 1) {
            return true;
        }
        try {
            if (SystemUtils.getSystemProperty("ro.multisim.simslotcount").equals("2") || SystemUtils.getSystemProperty("ro.telephony.sim.count").equals("2")
                    || !SystemUtils.getSystemProperty("persist.radio.multisim.config").equals("") || SystemUtils.getSystemProperty("persist.gemini.sim_num").equals("2")
                    || SystemUtils.getSystemProperty("gsm.sim.state").contains(",") || SystemUtils.getSystemProperty("ro.hw.dualsim").equals("true")
                    || !SystemUtils.getSystemProperty("gsm.current.phone-type2").equals("")) {
                multiSimState = 1;
                return true;
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.low, "TUPhoneProperty", "Error trying to define pre API22 multi SIM phone.", e);
            return false;
        }
        multiSimState = 0;
        return false;
    }

    /**
     * Upper-cases the name first, so "lte" gives 13, and unknown names give 0. On SDK 25 and above
     * the newer names are checked first; below that they fall through, so "NR" or "GSM" gives 0.
     */
    public static int getNetworkTypeCode(String networkTypeName) {
        String upperCase = networkTypeName.toUpperCase();
        if (Build.VERSION.SDK_INT >= 25) {
            switch (upperCase) {
                case "LTE_CA":
                    return 19;
                case "TD_SCDMA":
                    return 17;
                case "NR":
                case "NR_SA":
                    return 20;
                case "GSM":
                    return 16;
                case "IWLAN":
                    return 18;
                default:
                    break;
            }
        }
        switch (upperCase) {
            case "EVDO-REV.0":
            case "EVDO_0":
                return 5;
            case "EVDO-REV.A":
            case "EVDO_A":
                return 6;
            case "EVDO-REV.B":
            case "EVDO_B":
                return 12;
            case "LTE":
                return 13;
            case "CDMA":
            case "CDMA-IS95A":
            case "CDMA-IS95B":
                return 4;
            case "EDGE":
                return 2;
            case "GPRS":
                return 1;
            case "HSPA":
                return 10;
            case "IDEN":
                return 11;
            case "UMTS":
                return 3;
            case "XRTT":
            case "1XRTT":
                return 7;
            case "EHRPD":
                return 14;
            case "HSDPA":
                return 8;
            case "HSPAP":
                return 15;
            case "HSUPA":
                return 9;
            default:
                return 0;
        }
    }

    /**
     * Returns both slots' codes from parseSimStateCode, for example {1, 5} for a combined
     * "ABSENT,READY". In combined mode, a value without exactly two parts gives {0, 0}. On a
     * failure the second code is 0 and the first keeps whatever was set before the failure.
     */
    public static int[] getSimStates(boolean combined) {
        int firstState = 0;
        int secondState;
        try {
            String simState = SystemUtils.getSystemProperty("gsm.sim.state");
            if (combined) {
                String[] states = simState.split(",");
                if (states.length == 2) {
                    String firstValue = states[0];
                    String secondValue = states[1];
                    firstState = parseSimStateCode(firstValue);
                    secondState = parseSimStateCode(secondValue);
                } else {
                    secondState = 0;
                    firstState = 0;
                }
            } else {
                firstState = parseSimStateCode(simState);
                secondState = parseSimStateCode(SystemUtils.getSystemProperty("gsm.sim.state2"));
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.low, "TUPhoneProperty", "Error trying to getSimState.", e);
            secondState = 0;
        }
        return new int[]{firstState, secondState};
    }

    /**
     * Checks substrings case-insensitively in this order. NOT_READY must come before READY,
     * because "NOT_READY" contains "READY" and would otherwise give 5 instead of 6.
     */
    public static int parseSimStateCode(String state) {
        if (state.toUpperCase().contains("ABSENT")) {
            return 1;
        }
        if (state.toUpperCase().contains("PIN_REQUIRED")) {
            return 2;
        }
        if (state.toUpperCase().contains("PUK_REQUIRED")) {
            return 3;
        }
        if (state.toUpperCase().contains("NETWORK_LOCKED")) {
            return 4;
        }
        if (state.toUpperCase().contains("NOT_READY")) {
            return 6;
        }
        if (state.toUpperCase().contains("READY")) {
            return 5;
        }
        if (state.toUpperCase().contains("LOADED")) {
            return 5;
        }
        return 0;
    }

    /**
     * Calls the static SystemProperties.get by reflection, so it throws when that class or method
     * cannot be found; a null result becomes an empty string.
     */
    public static String getSystemProperty(String key) throws Exception {
        Class<?> cls = Class.forName("android.os.SystemProperties");
        Method method = cls.getMethod("get", new Class[]{String.class});
        Object[] args = new Object[1];
        args[0] = key;
        if (method != null) {
            Object value = method.invoke(cls, args);
            if (value != null) {
                return value.toString();
            }
        }
        return "";
    }

    /**
     * Returns {mcc1, mnc1, mcc2, mnc2}, each "-32768" when that slot's value is missing or
     * unusable. A value is split only if it is 4 to 6 characters long with no comma: the first
     * three characters are the MCC and the rest the MNC, so "310260" gives "310" and "260".
     */
    public static String[] getOperatorNumericParts(boolean combined, int[] simStates) {
        String firstMcc = "-32768";
        String firstMnc = "-32768";
        String secondMcc = "-32768";
        String secondMnc = "-32768";

        try {
            String first = SystemUtils.getSystemProperty("gsm.sim.operator.numeric");
            String second = null;
            if (combined) {
                if (!first.contains(",")) {
                    // A single value belongs to whichever slot is not absent (state 1).
                    String firstOnly = simStates[0] != 1 && simStates[1] == 1 ? first : null;
                    // If both slots are present or both absent, the single value cannot be placed
                    // and is dropped.
                    if (simStates[0] == 1 && simStates[1] != 1) {
                        second = first;
                        first = null;
                    } else {
                        first = firstOnly;
                    }
                } else {
                    String[] parts = first.split(",");
                    if (parts.length == 2) {
                        first = parts[0];
                        second = parts[1];
                    } else {
                        // A split into anything other than two parts drops the first slot, and the
                        // second stays null.
                        first = null;
                    }
                }
            } else {
                second = SystemUtils.getSystemProperty("gsm.sim.operator.numeric2");
            }
            if (first != null && first.length() > 3 && first.length() < 7 && !first.contains(",")) {
                firstMcc = first.substring(0, 3);
                firstMnc = first.substring(3);
            }
            if (second != null && second.length() > 3 && second.length() < 7 && !second.contains(",")) {
                secondMcc = second.substring(0, 3);
                secondMnc = second.substring(3);
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.INFO.low, "TUPhoneProperty", "Exception in get properties #1", e);
        }
        return new String[]{firstMcc, firstMnc, secondMcc, secondMnc};
    }

    /**
     * Returns 0 for a negative slot, a missing value or a failure. Only the text before a colon is
     * mapped, so a combined "LTE,GSM" gives getNetworkTypeCode("GSM") for slot 1. Without combined
     * values, any slot other than 0 reads gsm.network.type2.
     */
    public static int getNetworkTypeForSlot(int slot, boolean combined) {
        String systemProperty;
        int networkType = 0;
        if (slot < 0) {
            return 0;
        }

        try {
            systemProperty = SystemUtils.getSystemProperty("gsm.network.type");
            if (combined) {
                if (systemProperty.contains(",")) {
                    String[] parts = systemProperty.split(",");
                    if (parts.length == 2) {
                        networkType = parts[slot].contains(":") ? getNetworkTypeCode(parts[slot].split(":")[0]) : getNetworkTypeCode(parts[slot]);
                    }
                }
            } else {
                if (slot != 0) {
                    systemProperty = SystemUtils.getSystemProperty("gsm.network.type2");
                }
                networkType = systemProperty.contains(":") ? getNetworkTypeCode(systemProperty.split(":")[0]) : getNetworkTypeCode(systemProperty);
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.INFO.low, "TUPhoneProperty", "Exception in get properties #4", e);
        }
        return networkType;
    }

    /**
     * Returns the current operator's MCC and MNC for the SIM's slot, or "-32768" twice. In
     * combined mode, a comma-separated value is indexed by slot, and too few parts give an empty
     * string; a value without a comma is used for any slot.
     */
    public static String[] getOperatorIdentity(SimInfo simConfig, boolean combined) {
        String[] result = {"-32768", "-32768"};
        if (simConfig.slotId < 0) {
            return result;
        }

        try {
            String systemProperty = SystemUtils.getSystemProperty("gsm.operator.numeric");
            if (combined) {
                if (systemProperty.contains(",")) {
                    String[] parts = systemProperty.split(",");
                    systemProperty = parts.length >= simConfig.slotId + 1 ? parts[simConfig.slotId] : "";
                }
            } else {
                systemProperty = simConfig.slotId != 0 ? SystemUtils.getSystemProperty("gsm.operator.numeric2") : systemProperty;
            }
            // Values shorter than four characters, and the literal text "null", give the
            // placeholders.
            if (systemProperty != null && systemProperty.length() >= 4) {
                if (systemProperty.equals("null")) {
                    return result;
                }
                String mcc = systemProperty.substring(0, 3);
                String mnc = systemProperty.substring(3);
                // Rejects only a value whose MCC equals the SIM's but whose MNC differs. With a
                // SIM of 310/260, "310410" returns the placeholders, while "310260" or "234150" is
                // split and returned.
                if (!mcc.equals(simConfig.mcc) || (mcc.equals(simConfig.mcc) && mnc.equals(simConfig.mnc))) {
                    result[0] = mcc;
                    result[1] = mnc;
                    return result;
                }
                return result;
            }
            return result;
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.INFO.low, "TUPhoneProperty", "Exception in get properties #5", e);
            return result;
        }
    }
}
