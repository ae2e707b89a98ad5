/*
 * Collects one SIM slot's identity and settings: MCC, MNC, operator and carrier names, carrier
 * ids, group identifier, preferred APN, subscription id, roaming, SIM state and physical or
 * embedded type. Each constructor first sets string fields and carrier ids to -16384, and
 * subscription id and roaming to -1. It then fills what its inputs allow, using SubscriptionInfo,
 * a TelephonyManager, the ConnectionInformation helpers, reflection on slot-indexed
 * TelephonyManager methods, or the preferred-APN content provider. Most lookup failures are logged
 * through SessionRegistry and leave -32768 in the affected strings instead of propagating.
 */
package com.raltatia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class SimInfo {
    /**
     * readMccMnc tries these names in this order. A name yields a value only if the runtime
     * TelephonyManager exposes it with a single int parameter.
     */
    public static final String[] numericOperatorMethods = {
            "getSimOperatorNumericForPhone",
            "getSimOperator",
            "getSimOperatorNumeric",
    };

    /**
     * readOperatorName tries these in order, under the same single-int-parameter rule.
     */
    public static final String[] operatorNameMethods = {
            "getSimOperatorNameForPhone",
            "getSimOperatorNameForSubscription"
    };


    public int slotId = -1;
    public String mcc;
    public String mnc;
    public String simOperatorName;
    public int carrierIdFirst;
    public int carrierIdSecond;
    public String carrierName;
    public String simIdentifier;
    public String apn;
    public int subscriptionId;
    public boolean active;
    public int simState;
    public int serviceType;
    public int dataRoaming;
    /**
     * Holds a SimType as its int value, not the enum.
     */
    public int simType;

    public enum SimType {
        SIM_TYPE_UNKNOWN(0), SIM_TYPE_NOT_PERFORMED(1), SIM_TYPE_ERROR(2), SIM_TYPE_PHYSICAL(3),
        SIM_TYPE_ESIM(4);

        private int value;

        SimType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * Defaults only; slotId stays -1 from its field initializer.
     */
    public SimInfo() {
        this.mcc = "-16384";
        this.mnc = "-16384";
        this.simOperatorName = "-16384";
        int unsetCarrierId = -16384;
        this.carrierIdFirst = unsetCarrierId;
        this.carrierIdSecond = unsetCarrierId;
        this.carrierName = "-16384";
        this.simIdentifier = "-16384";
        this.apn = "-16384";
        int unsetId = -1;
        this.subscriptionId = unsetId;
        this.active = false;
        this.simState = 0;
        this.serviceType = 0;
        this.dataRoaming = unsetId;
        this.simType = SimType.SIM_TYPE_UNKNOWN.getValue();
    }

    /**
     * The same defaults as the no-argument constructor, but keeps the given SIM state.
     */
    public SimInfo(int simState) {
        this.mcc = "-16384";
        this.mnc = "-16384";
        this.simOperatorName = "-16384";
        int unsetCarrierId = -16384;
        this.carrierIdFirst = unsetCarrierId;
        this.carrierIdSecond = unsetCarrierId;
        this.carrierName = "-16384";
        this.simIdentifier = "-16384";
        this.apn = "-16384";
        int unsetId = -1;
        this.subscriptionId = unsetId;
        this.active = false;
        this.simState = 0;
        this.serviceType = 0;
        this.dataRoaming = unsetId;
        this.simType = SimType.SIM_TYPE_UNKNOWN.getValue();
        this.slotId = -1;
        this.simState = simState;
    }

    /**
     * Builds from a subscription. It reads the preferred APN first, then creates a
     * TelephonyManager scoped to subId. Without an active subscription, the fields come from that
     * scoped manager via update; otherwise they come from subscriptionInfo plus the
     * ConnectionInformation helpers.
     */
    public SimInfo(Context context, boolean active, TelephonyManager telephonyManager, SubscriptionInfo subscriptionInfo, int slotIndex, int subId, int simState, int serviceType) {
        this.mcc = "-16384";
        this.mnc = "-16384";
        this.simOperatorName = "-16384";
        int unsetCarrierId = -16384;
        this.carrierIdFirst = unsetCarrierId;
        this.carrierIdSecond = unsetCarrierId;
        this.carrierName = "-16384";
        this.simIdentifier = "-16384";
        this.apn = "-16384";
        int unsetId = -1;
        this.subscriptionId = unsetId;
        this.active = false;
        this.simState = 0;
        this.serviceType = 0;
        this.dataRoaming = unsetId;
        this.simType = SimType.SIM_TYPE_UNKNOWN.getValue();
        this.slotId = slotIndex;
        this.subscriptionId = subId;
        this.active = active;
        this.simState = simState;
        this.serviceType = serviceType;
        this.apn = readApn(context, subId, simState);
        TelephonyManager createForSubscriptionId = telephonyManager.createForSubscriptionId(subId);
        // An inactive slot or a missing subscriptionInfo skips subscription data. If the scoped
        // manager is also null, only slot, ids, active, state, service type and APN are set.
        if (!active || subscriptionInfo == null) {
            if (createForSubscriptionId != null) {
                update(createForSubscriptionId, active, serviceType);
                return;
            }
            return;
        }
        try {
            applySubscriptionInfo(subscriptionInfo);
            if (createForSubscriptionId != null) {
                this.simOperatorName = ConnectionInformation.getSimCarrierName(createForSubscriptionId);
                this.carrierIdFirst = ConnectionInformation.getCarrierId(createForSubscriptionId, false, 28);
                // The second carrier id and the carrier name come from the outer manager, not the
                // one scoped to subId.
                this.carrierIdSecond = ConnectionInformation.getCarrierId(telephonyManager, true, 29);
                this.carrierName = ConnectionInformation.getSimCarrierIdName(telephonyManager);
                this.simIdentifier = ConnectionInformation.getSimOperatorSummary(createForSubscriptionId, active);
            }
            CharSequence simCarrierName = this.simOperatorName;
            // When the helper gave -32768, the subscription's display name replaces it;
            // String.valueOf turns a null name into "null".
            if (simCarrierName.equals("-32768")) {
                this.simOperatorName = String.valueOf(subscriptionInfo.getDisplayName());
            }
            this.dataRoaming = subscriptionInfo.getDataRoaming();
            // isEmbedded true gives SIM_TYPE_ESIM (4); false gives SIM_TYPE_PHYSICAL (3).
            this.simType = (subscriptionInfo.isEmbedded() ? SimType.SIM_TYPE_ESIM : SimType.SIM_TYPE_PHYSICAL).getValue();
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.low, "TU_SIM_Config", "Error trying to retrieve SIM information from SlotID:" + slotIndex, e);
            // Any exception resets only mcc, mnc and operator name to -32768; fields set before
            // the failure keep their values.
            this.mcc = "-32768";
            this.mnc = "-32768";
            this.simOperatorName = "-32768";
        }
    }

    /**
     * Reads by slot index through reflection instead of the ConnectionInformation helpers; the
     * parameter order differs from the other subscription constructor, with active last. simType
     * stays SIM_TYPE_NOT_PERFORMED on every path.
     */
    public SimInfo(Context context, TelephonyManager telephonyManager, SubscriptionInfo subscriptionInfo, int slotIndex, int subId, int simState, int serviceType, boolean active) {
        this.mcc = "-16384";
        this.mnc = "-16384";
        this.simOperatorName = "-16384";
        int unsetCarrierId = -16384;
        this.carrierIdFirst = unsetCarrierId;
        this.carrierIdSecond = unsetCarrierId;
        this.carrierName = "-16384";
        this.simIdentifier = "-16384";
        this.apn = "-16384";
        int unsetId = -1;
        this.subscriptionId = unsetId;
        this.active = false;
        this.simState = 0;
        this.serviceType = 0;
        this.dataRoaming = unsetId;
        this.simType = SimType.SIM_TYPE_UNKNOWN.getValue();
        this.slotId = slotIndex;
        this.active = active;
        this.simState = simState;
        this.serviceType = serviceType;
        this.subscriptionId = subId;
        this.apn = readApn(context, subId, simState);
        this.simType = SimType.SIM_TYPE_NOT_PERFORMED.getValue();
        // Group id level 1 is read only for an active slot whose state isValidSlot accepts, on SDK
        // above 17.
        if (isValidSlot(simState) && active && Build.VERSION.SDK_INT > 17) {
            this.simIdentifier = readGroupIdLevel1(telephonyManager, slotIndex);
        }
        if (!active || subscriptionInfo == null) {
            // Without a subscription, MCC, MNC and name come from reflection only when isValidSlot
            // accepts the SIM state; otherwise they stay -16384.
            if (isValidSlot(simState)) {
                String[] readMccMnc = readMccMnc(telephonyManager, slotIndex);
                this.mcc = TUUtilityFunctions.sanitizeVersion(readMccMnc[0]);
                this.mnc = TUUtilityFunctions.sanitizeVersion(readMccMnc[1]);
                this.simOperatorName = readOperatorName(telephonyManager, slotIndex);
                return;
            }
            return;
        }
        try {
            applySubscriptionInfo(subscriptionInfo);
            // This path always uses the display name, unlike the other subscription constructor,
            // which tries the carrier helper first.
            this.simOperatorName = String.valueOf(subscriptionInfo.getDisplayName());
            this.dataRoaming = subscriptionInfo.getDataRoaming();
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.low, "TU_SIM_Config", "Error trying to retrieve SIM information from SlotID:" + slotIndex, e);
            this.mcc = "-32768";
            this.mnc = "-32768";
            this.simOperatorName = "-32768";
        }
    }


    /**
     * Reads everything for slot 0 from the shared TelephonyManager. That manager is null if the
     * locator throws TelephonyUnavailableException, and the possibly null manager is still passed
     * to the helpers.
     */
    public SimInfo(Context context, boolean active) {
        this.mcc = "-16384";
        this.mnc = "-16384";
        this.simOperatorName = "-16384";
        int unsetCarrierId = -16384;
        this.carrierIdFirst = unsetCarrierId;
        this.carrierIdSecond = unsetCarrierId;
        this.carrierName = "-16384";
        this.simIdentifier = "-16384";
        this.apn = "-16384";
        int unsetId = -1;
        this.subscriptionId = unsetId;
        this.active = false;
        this.simState = 0;
        this.serviceType = 0;
        this.dataRoaming = unsetId;
        this.simType = SimType.SIM_TYPE_UNKNOWN.getValue();
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = ServiceLocator2.getInstance().getTelephonyManager();
        } catch (TelephonyUnavailableException ignored) {
        }
        String[] simMccMnc = ConnectionInformation.getSimMccMnc(context, telephonyManager);
        this.mcc = TUUtilityFunctions.sanitizeVersion(simMccMnc[0]);
        this.mnc = TUUtilityFunctions.sanitizeVersion(simMccMnc[1]);
        this.simOperatorName = ConnectionInformation.getSimCarrierName(telephonyManager);
        this.active = active;
        this.carrierIdFirst = ConnectionInformation.getCarrierId(telephonyManager, false, 28);
        this.carrierIdSecond = ConnectionInformation.getCarrierId(telephonyManager, true, 29);
        this.carrierName = ConnectionInformation.getSimCarrierIdName(telephonyManager);
        this.simIdentifier = ConnectionInformation.getSimOperatorSummary(telephonyManager, active);
        this.slotId = 0;
        this.simType = SimType.SIM_TYPE_NOT_PERFORMED.getValue();
        if (telephonyManager != null) {
            // With a null manager simState stays 0, so isValidSlot rejects it and readApn below
            // returns -16384.
            this.simState = telephonyManager.getSimState();
        }
        // subscriptionId is still -1 here, so readApn adds no subId segment to the URI.
        this.apn = readApn(context, this.subscriptionId, this.simState);
        int sdkInt = Build.VERSION.SDK_INT;
        this.serviceType = 7;
        // Roaming and SIM type are read only above SDK 21 and after the
        // hasReadPhoneStatePermission check. Any exception inside is logged as a warning and the
        // defaults stay.
        if (sdkInt > 21) {
            try {
                if (TUUtilityFunctions.hasReadPhoneStatePermission(context)) {
                    SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
                    if (subscriptionManager != null) {
                        SubscriptionInfo activeSubscriptionInfoForSimSlotIndex = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
                        if (activeSubscriptionInfoForSimSlotIndex != null) {
                            this.dataRoaming = activeSubscriptionInfoForSimSlotIndex.getDataRoaming();
                            // isEmbedded is read only on SDK 28 or later; before that, simType
                            // stays SIM_TYPE_NOT_PERFORMED.
                            if (sdkInt >= 28) {
                                this.simType = (activeSubscriptionInfoForSimSlotIndex.isEmbedded() ? SimType.SIM_TYPE_ESIM : SimType.SIM_TYPE_PHYSICAL).getValue();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.WARNING.high, "TU_SIM_Config", "Ex getting r_data.", e);
                return;
            }
        }
    } 

    /**
     * Builds from values already known, with no lookups; mcc and mnc go through sanitizeVersion,
     * and apn is set to -32768.
     */
    public SimInfo(String operatorName, String mcc, String mnc, int slotIndex, int simState, int serviceType) {
        this.mcc = "-16384";
        this.mnc = "-16384";
        this.simOperatorName = "-16384";
        int unsetCarrierId = -16384;
        this.carrierIdFirst = unsetCarrierId;
        this.carrierIdSecond = unsetCarrierId;
        this.carrierName = "-16384";
        this.simIdentifier = "-16384";
        this.apn = "-16384";
        int unsetId = -1;
        this.subscriptionId = unsetId;
        this.active = false;
        this.simState = 0;
        this.serviceType = 0;
        this.dataRoaming = unsetId;
        this.simType = SimType.SIM_TYPE_UNKNOWN.getValue();
        this.slotId = slotIndex;
        this.simState = simState;
        this.serviceType = serviceType;
        this.mcc = TUUtilityFunctions.sanitizeVersion(mcc);
        this.mnc = TUUtilityFunctions.sanitizeVersion(mnc);
        this.simOperatorName = operatorName;
        this.apn = "-32768";
    }

    public final String getMcc() {
        return this.mcc;
    }

    public final String getMnc() {
        return this.mnc;
    }

    /**
     * Replaces every comma, so "A,B" becomes "A_B".
     */
    public final String getOperatorNameSafe() {
        return this.simOperatorName.replaceAll(",", "_");
    }

    public final int getSlotId() {
        return this.slotId;
    }

    /**
     * Compares MCC, MNC and SIM state, and compares this instance's raw operator name with the
     * other's comma-replaced name. simInfo must not be null.
     */
    public final boolean isSameSim(SimInfo simInfo) {
        return this.mcc.equals(simInfo.getMcc()) 
                && this.mnc.equals(simInfo.getMnc()) 
                && this.simOperatorName.equals(simInfo.getOperatorNameSafe()) 
                && this.simState == simInfo.simState;
    }

    public final void applySubscriptionInfo(SubscriptionInfo subscriptionInfo) {
        // Above SDK 28 the string getters are used. Otherwise the integer getters pass through
        // String.valueOf, so an MCC of 310 becomes "310".
        if (Build.VERSION.SDK_INT > 28) {
            this.mcc = TUUtilityFunctions.sanitizeVersion(subscriptionInfo.getMccString());
            this.mnc = TUUtilityFunctions.sanitizeVersion(subscriptionInfo.getMncString());
        } else {
            this.mcc = String.valueOf(subscriptionInfo.getMcc());
            this.mnc = String.valueOf(subscriptionInfo.getMnc());
        }
    }


    public final String readApn(Context context, int subId, int simState) {
        int sdkInt = Build.VERSION.SDK_INT;
        String apn = "-32768";
        // An SDK outside 18 to 29, or a SIM state that isValidSlot rejects, returns -16384 without
        // a query.
        if (sdkInt < 18 || sdkInt > 29 || !isValidSlot(simState)) {
            return "-16384";
        }
        String suffix = subId < 0 ? "" : String.format(Locale.ENGLISH, "subId/%d", Integer.valueOf(subId));
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
            String[] projection = {"apn"};
            cursor = contentResolver.query(Uri.withAppendedPath(preferApnUri, suffix), projection, null, null, null);
            // Only the first row's apn column is used; a null or empty value keeps -32768.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("apn");
                String string = cursor.getString(columnIndex);
                if (string != null) {
                    if (!string.equals("")) {
                        apn = string;
                    }
                }
            }
        } catch (Exception ignored) {
        } catch (Throwable th) {
            // Reached only for Throwables that are not Exceptions; the cursor goes to closeCursor
            // before the rethrow.
            DatabaseLimitManager.closeCursor(cursor);
            throw th;
        }
        // Exceptions from the query are swallowed, so a failed query also returns -32768; the
        // cursor, possibly null, is handed to closeCursor.
        DatabaseLimitManager.closeCursor(cursor);
        return apn;
    }

    public final boolean isValidSlot(int simState) {
        // Rejects SIM states 0 and 1; any other value, including one not recognised, counts as
        // valid.
        return (simState == 1 || simState == 0) ? false : true;
    }


    /**
     * Overwrites the identity fields from the given manager. The manager must not be null, because
     * getSimState is called on it directly. simType becomes SIM_TYPE_ERROR when active and
     * SIM_TYPE_NOT_PERFORMED otherwise.
     */
    public final void update(TelephonyManager telephonyManager, boolean active, int serviceType) {
        String[] simMccMnc = ConnectionInformation.getSimMccMnc(null, telephonyManager);
        this.mcc = TUUtilityFunctions.sanitizeVersion(simMccMnc[0]);
        this.mnc = TUUtilityFunctions.sanitizeVersion(simMccMnc[1]);
        this.simOperatorName = ConnectionInformation.getSimCarrierName(telephonyManager);
        this.carrierIdFirst = ConnectionInformation.getCarrierId(telephonyManager, false, 28);
        this.carrierIdSecond = ConnectionInformation.getCarrierId(telephonyManager, true, 29);
        this.carrierName = ConnectionInformation.getSimCarrierIdName(telephonyManager);
        this.simIdentifier = ConnectionInformation.getSimOperatorSummary(telephonyManager, active);
        this.active = active;
        this.simState = telephonyManager.getSimState();
        this.serviceType = serviceType;
        this.simType = (active ? SimType.SIM_TYPE_ERROR : SimType.SIM_TYPE_NOT_PERFORMED).getValue();
    }

    public final String readGroupIdLevel1(TelephonyManager telephonyManager, int slotIndex) {
        // A null manager returns -32768 before any reflection.
        if (telephonyManager == null) {
            return "-32768";
        }
        String groupId;
        try {
            groupId = reflectOperator(telephonyManager, "getGroupIdLevel1", slotIndex);
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.low, "TU_SIM_Config", "Error#3 while obtaining SIM config for Slot:" + slotIndex, e);
            return "-32768";
        }
        // A null result, for instance when no getGroupIdLevel1(int) exists, is passed on to
        // orDefaultValue.
        return ConnectionInformation.orDefaultValue(groupId);
    }

    public final String readOperatorName(TelephonyManager telephonyManager, int slotIndex) {
        try {
            int length = operatorNameMethods.length;
            String reflectOperator = null;
            // Stops at the first non-empty result: if the first name gives null and the second
            // gives "X", the loop ends with "X".
            for (int index = 0; index < length; index++) {
                reflectOperator = reflectOperator(telephonyManager, operatorNameMethods[index], slotIndex);
                if (reflectOperator != null) {
                    if (reflectOperator.length() > 0) {
                        break;
                    }
                }
            }
            // An empty string left by the last candidate is treated like null.
            if (reflectOperator != null && !reflectOperator.equals("")) {
                return reflectOperator;
            }
            return "-32768";
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.low, "TU_SIM_Config", "Error#2 while obtaining SIM config for Slot:" + slotIndex, e);
            return "-32768";
        }
    }

    public final String[] readMccMnc(TelephonyManager telephonyManager, int slotIndex) {
        String mccPart;
        String mncPart;
        try {
            int length = numericOperatorMethods.length;
            String reflectOperator = null;
            for (int index = 0; index < length; index++) {
                reflectOperator = reflectOperator(telephonyManager, numericOperatorMethods[index], slotIndex);
                if (reflectOperator != null) {
                    if (reflectOperator.length() > 0) {
                        break;
                    }
                }
            }
            // A value of three characters or fewer gives -32768 for both parts. Longer values
            // split after the third character, so "310260" gives 310 and 260, and "3101" gives 310
            // and 1.
            if (reflectOperator == null || reflectOperator.length() <= 3) {
                mccPart = "-32768";
            } else {
                mccPart = reflectOperator.substring(0, 3);
            }
            if (reflectOperator == null || reflectOperator.length() <= 3) {
                mncPart = "-32768";
            } else {
                mncPart = reflectOperator.substring(3);
            }
            return new String[]{mccPart, mncPart};
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.low, "TU_SIM_Config", "Error#1 while obtaining SIM config for Slot:" + slotIndex, e);
            return new String[]{"-32768", "-32768"};
        }
    }


    @Override
    public String toString() {
        // Produces text such as "SlotID: 0 SP: X mcc|mnc: 310|260 SubID: -1 SIM_STATE: 5
        // SERVICE_TYPE: 7 APN: -16384".
        StringBuilder sb = new StringBuilder();
        sb.append("SlotID: ");
        sb.append(this.slotId);
        sb.append(" SP: ");
        sb.append(this.simOperatorName);
        sb.append(" mcc|mnc: ");
        sb.append(this.mcc);
        sb.append("|");
        sb.append(this.mnc);
        sb.append(" SubID: ");
        sb.append(this.subscriptionId);
        sb.append(" SIM_STATE: ");
        sb.append(this.simState);
        sb.append(" SERVICE_TYPE: ");
        sb.append(this.serviceType);
        sb.append(" APN: ");
        sb.append(this.apn);
        return sb.toString();
    }

    public final boolean hasValidMnc() {
        // "260" gives true, and the values -16384 and -32768 give false; a non-numeric mnc makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(this.mnc) >= 0;
    }

    public static int invokeIntMethod(Class<?> cls, String methodName, Object target) {
        try {
            // Calls a public no-argument method by name and unboxes its Integer result; any
            // failure, including a result that is not an Integer, is logged and returns -1.
            return ((Integer) cls.getMethod(methodName, new Class[0]).invoke(target, new Object[0])).intValue();
        } catch (NoSuchMethodException e) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TU_SIM_Config", "NoSuchMethodException in " + methodName + " Reflection method.", e);
            return -1;
        } catch (IllegalAccessException e) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TU_SIM_Config", "IllegalAccessException in " + methodName + " Reflection method.", e);
            return -1;
        } catch (InvocationTargetException e) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TU_SIM_Config", "InvocationTargetException in " + methodName + " Reflection method.", e);
            return -1;
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TU_SIM_Config", "Exception in " + methodName + " Reflection method.", e);
            return -1;
        }
    }

    public static String reflectOperator(TelephonyManager telephonyManager, String methodName, int slotIndex) {
        String result = null;
        String matchedName = null;
        // Look for a public method with the given name taking a single int argument
        try {
            // Scans the runtime class's public methods for this name with exactly one int
            // parameter; if there is no such overload, matchedName stays null and null is
            // returned.
            for (Method candidate : Class.forName(telephonyManager.getClass().getName()).getMethods()) {
                String name = candidate.getName();
                if (name.equals(methodName)) {
                    Class<?>[] parameterTypes = candidate.getParameterTypes();
                    if (parameterTypes.length == 1 && parameterTypes[0].getName().equals("int")) {
                        matchedName = name;
                    }
                }
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TU_SIM_Config", "Error in reflection method getOutput.", e);
        }
        if (matchedName != null) {
            try {
                // Looks the method up again by its int signature and calls it with slotIndex. A
                // non-null result becomes a String through toString, and an exception is logged
                // and leaves null.
                Method method = Class.forName(telephonyManager.getClass().getName()).getMethod(matchedName, Integer.TYPE);
                if (method != null) {
                    Object invoke = method.invoke(telephonyManager, new Object[]{Integer.valueOf(slotIndex)});
                    if (invoke != null) {
                        result = invoke.toString();
                    }
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TU_SIM_Config", "Error in reflection method getOpByReflection.", e);
            }
        }
        return result;
    }
}
