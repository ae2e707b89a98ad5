/*
 * Collects what the device reports about its SIM cards. At construction it asks ServiceLocator2
 * for a TelephonyManager and, when one with a phone type exists, runs refreshSimInfo. That method
 * resets the counters, reads the modem count, and then picks a path by API level and modem count:
 * a single SimInfo, SubscriptionManager data on API 22 and up, or system properties below that.
 * Each path fills dataSim, validSimCount and a list of SimInfo entries, which buildSummary turns
 * into the summary string. Default data, voice and SMS slots and subscription IDs are read before
 * entries are built, because scoreSim compares each entry against them.
 */
package com.raltatia;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SimManager {
    public Context context;
    /**
     * Slot index of the default data SIM; -1 when unknown. The slot-based paths match entries
     * against it.
     */
    public int dataSimSlot;
    public int dataSubId;
    /**
     * Number of entries with a non-negative MNC; reset to 0 on each refresh, while the legacy path
     * sets it to 2 directly.
     */
    public int validSimCount;
    public boolean hasPhonePermission;
    /**
     * Read once; every API-level branch in this class compares against it.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public int voiceSubId;
    public int smsSubId;
    public boolean multiSimSupported;
    public SimInfo dataSim;
    /**
     * Text built by buildSummary; it stays null when no path reaches it, for example when there is
     * no telephony manager.
     */
    public String summary;
    /**
     * Modem count; -32768 marks an unknown count, which scoreSim scores as 0 and refreshSimInfo
     * handles like a single SIM; 0 when there is no telephony.
     */
    public int phoneCount;
    public int voiceSimSlot;
    public int smsSimSlot;
    public SimManager(Context context) {
        this.context = null;
        this.validSimCount = 0;
        this.phoneCount = -32768;
        this.dataSimSlot = 0;
        this.voiceSimSlot = 0;
        this.smsSimSlot = 0;
        this.dataSubId = -1;
        this.voiceSubId = -1;
        this.smsSubId = -1;
        this.multiSimSupported = (sdkVersion > 21);
        this.hasPhonePermission = false;
        this.dataSim = new SimInfo();
        this.summary = null;
        this.context = context;
        TelephonyManager manager = null;
        try {
            // A TelephonyUnavailableException leaves manager null, so hasTelephony fails and
            // phoneCount becomes 0 with no SIM entries or summary.
            manager = ServiceLocator2.getInstance().getTelephonyManager();
        } catch (TelephonyUnavailableException ignored) {
        }
        if (this.hasTelephony(manager)) {
            this.refreshSimInfo(manager);
        } else {
            this.phoneCount = 0;
        }
    }
    public final boolean hasTelephony(TelephonyManager manager) {
        // Phone type 0 is TelephonyManager.PHONE_TYPE_NONE, a device without a phone radio,
        // handled like having no manager.
        return manager != null && manager.getPhoneType() != 0;
    }
    /**
     * Can be called again: counters and dataSubId are reset first so values from an earlier call
     * are not added to. Any exception in the chosen path is logged and leaves dataSim as an empty
     * SimInfo, while summary keeps its previous value.
     */
    public final void refreshSimInfo(TelephonyManager manager) {
        try {
            this.validSimCount = 0;
            this.phoneCount = -32768;
            this.dataSubId = -1;
            this.hasPhonePermission = TUUtilityFunctions.hasReadPhoneStatePermission(this.context);
            if(sdkVersion > 21) {
                if(manager != null) {
                    // With a null manager, phoneCount stays -32768, which selects the single-SIM
                    // branch below.
                    this.readPhoneCount(manager);
                }

                SubscriptionManager subscriptionManager;
                List<SubscriptionInfo> infoList;
                // Counts below 2 include 0, 1 and the -32768 marker, all handled as one SIM built
                // from the context.
                if(this.phoneCount < 2) {
                    this.dataSim = new SimInfo(this.context, this.hasPhonePermission);
                    // A non-numeric MNC makes parseInt throw, which the outer catch turns into an
                    // empty dataSim.
                    if(Integer.parseInt(this.dataSim.mnc) >= 0) {
                        ++this.validSimCount;
                    }

                    this.buildSummary(new ArrayList<SimInfo>(Arrays.asList(new SimInfo[]{this.dataSim})));
                } else {
                    // String value of Context.TELEPHONY_SUBSCRIPTION_SERVICE.
                    subscriptionManager = (SubscriptionManager)this.context.getSystemService("telephony_subscription_service");
                    // Must run before readSubscriptions or readSimSlots, since their scoreSim
                    // calls and data-SIM matching read the IDs and slots it sets.
                    this.readDefaultSubIds(SubscriptionManager.class, subscriptionManager);
                    infoList = null;
                    // The list is requested only with READ_PHONE_STATE. If the call still throws,
                    // the flag is cleared, so the following read takes its no-permission branch
                    // with a null list.
                    if(this.hasPhonePermission && subscriptionManager != null) {
                        try {
                            infoList = subscriptionManager.getActiveSubscriptionInfoList();
                        } catch (Exception e) {
                            SessionRegistry.logError(LogLevel.INFO.low, "TUSimManager", "GetActiveSubscriptionInfoList threw exception: ", e);
                            this.hasPhonePermission = false;
                        }
                    }

                    // API 28 and up identifies SIMs by subscription ID; API 22 to 27 identifies
                    // them by slot index.
                    if(sdkVersion > 27) {
                        this.readSubscriptions(manager, infoList);
                    } else {
                        this.readSimSlots(manager, infoList);
                    }
                }
            } else if(SystemUtils.isLegacyMultiSim()) {
                this.phoneCount = 2;
                this.loadLegacySimInfo();
            } else {
                this.dataSim = new SimInfo(this.context, this.hasPhonePermission);
                this.phoneCount = 1;
                if(Integer.parseInt(this.dataSim.mnc) >= 0) {
                    ++this.validSimCount;
                }

                this.buildSummary(new ArrayList<SimInfo>(Arrays.asList(new SimInfo[]{this.dataSim})));
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.low, "TUSimManager", "Error trying to refresh SIM information.", e);
            this.dataSim = new SimInfo();
        }

    }

    /**
     * Uses the newest API available: getActiveModemCount on API 30 and up, getPhoneCount on 26 to
     * 29. Below that it calls getPhoneCount reflectively, falling back to getSimCount when the
     * result is -1. A final -1 becomes the -32768 unknown marker.
     */
    public final void readPhoneCount(TelephonyManager manager) {
        if(sdkVersion > 29) {
            this.phoneCount = manager.getActiveModemCount();
        } else if(sdkVersion > 25) {
            this.phoneCount = manager.getPhoneCount();
        } else {
            this.phoneCount = SimInfo.invokeIntMethod(manager.getClass(), "getPhoneCount", manager);
            if(this.phoneCount == -1) {
                this.phoneCount = SimInfo.invokeIntMethod(manager.getClass(), "getSimCount", manager);
            }
        }

        if(this.phoneCount == -1) {
            this.phoneCount = -32768;
        }

    }

    /**
     * Builds exactly two entries from system properties for pre-API-22 multi-SIM devices. Slots
     * start at -1 so readDefaultSubIds can overwrite them, and validSimCount is set to 2 up front
     * rather than counted.
     */
    public final void loadLegacySimInfo() {
        this.voiceSimSlot = -1;
        this.smsSimSlot = -1;
        this.dataSimSlot = -1;
        this.validSimCount = 2;
        boolean persistDefaultProps = SystemUtils.hasMultiSimState();
        int[] simStates = SystemUtils.getSimStates(persistDefaultProps);
        Class subscriptionManagerClass = null;
        // The reflective class is looked up only on API 21. Otherwise readDefaultSubIds gets null
        // and reads the data slot from the persist.sys.dataprefer.simid property.
        if(sdkVersion == 21) {
            try {
                subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            } catch (Exception e) {
                subscriptionManagerClass = null;
            }
        }

        this.readDefaultSubIds(subscriptionManagerClass, null);
        // Indices 0 and 1 hold slot 0's MCC and MNC, and 2 and 3 hold slot 1's, as the SimInfo
        // calls below consume them.
        String[] numericParts = SystemUtils.getOperatorNumericParts(persistDefaultProps, simStates);
        // -32768 is the placeholder name for a slot whose operator name is not known.
        String firstName = "-32768";
        String secondName = "-32768";

        try {
            String operatorAlpha = SystemUtils.getSystemProperty("gsm.sim.operator.alpha");
            if(persistDefaultProps) {
                // One property may hold both SIM names, separated by a comma
                if(operatorAlpha.contains(",")) {
                    // split drops trailing empty strings, so "A,B" gives two names, while "A,"
                    // gives one and the trailing comma is cut off to leave "A". ",B" gives an
                    // empty first name that becomes the placeholder below, and three or more parts
                    // leave both names as placeholders.
                    String[] names = operatorAlpha.split(",");
                    if(names.length == 2) {
                        firstName = names[0];
                        secondName = names[1];
                    } else if(names.length == 1) {
                        firstName = operatorAlpha.substring(0, operatorAlpha.length() - 1);
                    }
                } else {
                    // A single name belongs to the slot whose SIM is not absent
                    if(simStates[0] == 1 && simStates[1] != 1) {
                        secondName = operatorAlpha;
                    } else if(simStates[0] != 1 && simStates[1] == 1) {
                        firstName = operatorAlpha;
                    }
                }
            } else {
                // Without the shared property each slot has its own key, the second with the
                // suffix 2.
                firstName = operatorAlpha;
                secondName = SystemUtils.getSystemProperty("gsm.sim.operator.alpha" + String.valueOf(2));
            }

            if(firstName.equals("")) {
                firstName = "-32768";
            }

            if(secondName.equals("")) {
                secondName = "-32768";
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.INFO.low, "TUPhoneProperty", "Exception in get properties #2", e);
        }

        String[] operatorNames = new String[]{firstName, secondName};
        ArrayList<SimInfo> simInfos = new ArrayList<SimInfo>();
        // subId -16384 makes scoreSim compare slots instead of subscription IDs. phoneCount is 2
        // here, so a slot's score depends only on which default slots it matches.
        SimInfo simInfo = new SimInfo(operatorNames[0], numericParts[0], numericParts[1], 0, simStates[0], this.scoreSim(0, -16384, this.dataSimSlot, this.voiceSimSlot, this.smsSimSlot, -1, -1, -1));
        simInfos.add(simInfo);
        simInfo = new SimInfo(operatorNames[1], numericParts[2], numericParts[3], 1, simStates[1], this.scoreSim(1, -16384, this.dataSimSlot, this.voiceSimSlot, this.smsSimSlot, -1, -1, -1));
        simInfos.add(simInfo);
        if(this.validSimCount == 0 && this.dataSimSlot == Integer.MAX_VALUE) {
            this.dataSimSlot = 0;
        }

        // If no entry's slot equals dataSimSlot, for example when it stayed -1, dataSim keeps its
        // value from before this call.
        for(SimInfo each : simInfos) {
            if(each.slotId == this.dataSimSlot) {
                this.dataSim = each;
            }
        }

        this.buildSummary(simInfos);
    }

    /**
     * API 28 and up path. With permission and a non-empty list, it builds one entry per active
     * subscription, and the default data subscription becomes dataSim. Otherwise entries come from
     * the default data, voice and SMS subscription IDs alone. The list is then padded to
     * phoneCount and sorted by slot before summarizing.
     */
    public final void readSubscriptions(TelephonyManager manager, List<?> list) {
        ArrayList<SimInfo> infoList = new ArrayList<SimInfo>();
        if(manager != null) {
            if(this.hasPhonePermission && list != null && list.size() != 0) {
                // Slot of the data subscription once it has been seen; -16384 means not yet.
                // Subscriptions later in the list that share that slot are skipped.
                int dataSlotSeen = -16384;
                for(SubscriptionInfo info : (List<SubscriptionInfo>) (List) list) {
                    int subId = info.getSubscriptionId();
                    int simSlot = info.getSimSlotIndex();
                    int simState;
                    if(subId == this.dataSubId) {
                        dataSlotSeen = simSlot;
                        simState = manager.getSimState(simSlot);
                        this.dataSim = new SimInfo(this.context, this.hasPhonePermission, manager, info, simSlot, subId, simState, this.scoreSim(simSlot, subId, this.dataSimSlot, this.voiceSimSlot, this.smsSimSlot, this.dataSubId, this.voiceSubId, this.smsSubId));
                        infoList.add(this.dataSim);
                        // A non-negative MNC counts the SIM as valid.
                        if(info.getMnc() >= 0) {
                            ++this.validSimCount;
                        }
                    } else if(dataSlotSeen != simSlot) {
                        simState = manager.getSimState(simSlot);
                        SimInfo otherSim = new SimInfo(this.context, this.hasPhonePermission, manager, info, simSlot, subId, simState, this.scoreSim(simSlot, subId, this.dataSimSlot, this.voiceSimSlot, this.smsSimSlot, this.dataSubId, this.voiceSubId, this.smsSubId));
                        infoList.add(otherSim);
                        if(info.getMnc() >= 0) {
                            ++this.validSimCount;
                        }
                    }
                }
            } else {
                int dataSlot;
                int voiceSlot;
                int smsSlot;

                try {
                    // A LinkageError or any exception from these calls sets all three slots to the
                    // -16384 marker.
                    dataSlot = SubscriptionManager.getSlotIndex(this.dataSubId);
                    voiceSlot = SubscriptionManager.getSlotIndex(this.voiceSubId);
                    smsSlot = SubscriptionManager.getSlotIndex(this.smsSubId);
                } catch (Exception | LinkageError e) {
                    dataSlot = -16384;
                    voiceSlot = -16384;
                    smsSlot = -16384;
                }

                // No SubscriptionInfo is available here, so SimInfo gets null and state -16384;
                // the data entry is always added.
                this.dataSim = new SimInfo(this.context, this.hasPhonePermission, manager, (SubscriptionInfo)null, dataSlot, this.dataSubId, -16384, this.scoreSim(dataSlot, this.dataSubId, this.dataSimSlot, this.voiceSimSlot, this.smsSimSlot, this.dataSubId, this.voiceSubId, this.smsSubId));
                infoList.add(this.dataSim);
                if(this.dataSim.hasValidMnc()) {
                    ++this.validSimCount;
                }

                SimInfo voiceSim;
                // A voice entry exists only for a set voice ID that differs from data, and an SMS
                // entry only for one that differs from both, so a shared subscription is listed
                // once.
                if(this.voiceSubId != -1 && this.dataSubId != this.voiceSubId) {
                    voiceSim = new SimInfo(this.context, this.hasPhonePermission, manager, (SubscriptionInfo)null, voiceSlot, this.voiceSubId, -16384, this.scoreSim(voiceSlot, this.voiceSubId, this.dataSimSlot, this.voiceSimSlot, this.smsSimSlot, this.dataSubId, this.voiceSubId, this.smsSubId));
                } else {
                    voiceSim = null;
                }

                SimInfo smsSim;
                if(this.smsSubId != -1 && this.dataSubId != this.smsSubId && this.voiceSubId != this.smsSubId) {
                    smsSim = new SimInfo(this.context, this.hasPhonePermission, manager, (SubscriptionInfo)null, smsSlot, this.smsSubId, -16384, this.scoreSim(smsSlot, this.smsSubId, this.dataSimSlot, this.voiceSimSlot, this.smsSimSlot, this.dataSubId, this.voiceSubId, this.smsSubId));
                } else {
                    smsSim = null;
                }

                // With two modems, exactly one second entry is chosen, in this order: a voice SIM,
                // then an SMS SIM, that isSameSim says differs from dataSim; then one with a valid
                // MNC; then any voice SIM; else a SimInfo(0) placeholder.
                if(this.phoneCount == 2) {
                    if(voiceSim != null && !this.dataSim.isSameSim(voiceSim)) {
                        infoList.add(voiceSim);
                    } else if(smsSim != null && !this.dataSim.isSameSim(smsSim)) {
                        infoList.add(smsSim);
                    } else if(voiceSim != null && voiceSim.hasValidMnc()) {
                        infoList.add(voiceSim);
                    } else if(smsSim != null && smsSim.hasValidMnc()) {
                        infoList.add(smsSim);
                    } else if(voiceSim != null) {
                        infoList.add(voiceSim);
                    } else {
                        infoList.add(new SimInfo(0));
                    }

                    // When both slots report state 5 (SIM_STATE_READY), the property MCC/MNC pairs
                    // can correct the second entry. If dataSim matches one slot's pair and the
                    // second entry's MNC differs from the other slot's, that entry is replaced by
                    // one for the other slot with state 5 and score 0. For example, a dataSim
                    // equal to parts 0 and 1, with a second MNC unequal to part 3, yields slot 1
                    // built from parts 2 and 3.
                    int[] simStates = SystemUtils.getSimStates(true);
                    if(simStates[0] == 5 && simStates[1] == 5) {
                        String[] numericParts = SystemUtils.getOperatorNumericParts(true, simStates);
                        String mcc = "-32768";
                        String mnc = "-32768";
                        int slot = -1;
                        if(this.dataSim.mcc.equals(numericParts[0]) && this.dataSim.mnc.equals(numericParts[1])) {
                            if(!infoList.get(1).mnc.equals(numericParts[3])) {
                                mcc = numericParts[2];
                                mnc = numericParts[3];
                                slot = 1;
                            }
                        } else {
                            if(this.dataSim.mcc.equals(numericParts[2]) && this.dataSim.mnc.equals(numericParts[3]) && !infoList.get(1).mnc.equals(numericParts[1])) {
                                mcc = numericParts[0];
                                mnc = numericParts[1];
                                slot = 0;
                            }
                        }

                        if(slot != -1) {
                            infoList.remove(1);
                            infoList.add(new SimInfo("-32768", mcc, mnc, slot, 5, 0));
                        }
                    }

                    // Counted after any replacement, so validity refers to the final second entry.
                    if(infoList.get(1).hasValidMnc()) {
                        ++this.validSimCount;
                    }
                } else {
                    // Otherwise voice and SMS each take one position, with placeholders for
                    // missing ones, so positions 1 and 2 exist for the checks below.
                    if(voiceSim != null) {
                        infoList.add(voiceSim);
                    } else {
                        infoList.add(new SimInfo(0));
                    }

                    if(smsSim != null) {
                        infoList.add(smsSim);
                    } else {
                        infoList.add(new SimInfo(0));
                    }

                    if(infoList.get(1).hasValidMnc()) {
                        ++this.validSimCount;
                    }

                    if(infoList.get(2).hasValidMnc()) {
                        ++this.validSimCount;
                    }
                }
            }

            // Pads with SimInfo(1) entries until there is one per modem; a list that is already
            // long enough is left as is.
            for(int size = infoList.size(); size < this.phoneCount; ++size) {
                infoList.add(new SimInfo(1));
            }
        } else {
            // Without a manager only empty entries are produced, one per counted modem.
            this.dataSim = new SimInfo();

            for(int i = 0; i < this.phoneCount; ++i) {
                infoList.add(new SimInfo());
            }
        }

        // Sorting by slotId puts entries in slot order regardless of the subscription list's
        // order.
        Collections.sort(infoList, new SlotComparator());
        this.buildSummary(infoList);
    }

    /**
     * API 22 to 27 path, keyed by slot index. With permission, each active subscription becomes an
     * entry, and the one in dataSimSlot becomes dataSim. Without permission, slots 0 to
     * phoneCount-1 are read directly; only the data slot gets dataSubId and the rest get -1.
     * Unlike readSubscriptions, the result is not sorted.
     */
    public final void readSimSlots(TelephonyManager manager, List<?> list) {
        ArrayList<SimInfo> infoList = new ArrayList<SimInfo>();
        SimInfo simInfo;
        int slot;
        if(manager != null) {
            if(this.hasPhonePermission && list != null && list.size() != 0) {
                for(SubscriptionInfo info : (List<SubscriptionInfo>) (List) list) {
                    slot = info.getSimSlotIndex();
                    int simState;
                    if(slot == this.dataSimSlot) {
                        simState = this.getSimState(manager, slot);
                        // Passing subId -16384 to scoreSim makes the score depend only on the
                        // default slots.
                        this.dataSim = new SimInfo(this.context, manager, info, slot, info.getSubscriptionId(), simState, this.scoreSim(slot, -16384, this.dataSimSlot, this.voiceSimSlot, this.smsSimSlot, this.dataSubId, this.voiceSubId, this.smsSubId), this.hasPhonePermission);
                        infoList.add(this.dataSim);
                    } else {
                        simState = this.getSimState(manager, slot);
                        simInfo = new SimInfo(this.context, manager, info, slot, info.getSubscriptionId(), simState, this.scoreSim(slot, -16384, this.dataSimSlot, this.voiceSimSlot, this.smsSimSlot, this.dataSubId, this.voiceSubId, this.smsSubId), this.hasPhonePermission);
                        infoList.add(simInfo);
                    }

                    // Every subscription with a non-negative MNC counts, whether or not it is the
                    // data SIM.
                    if(info.getMnc() >= 0) {
                        ++this.validSimCount;
                    }
                }
            } else {
                for(slot = 0; slot < this.phoneCount; ++slot) {
                    int simState = this.getSimState(manager, slot);
                    if(slot == this.dataSimSlot) {
                        this.dataSim = new SimInfo(this.context, manager, (SubscriptionInfo)null, slot, this.dataSubId, simState, this.scoreSim(slot, -16384, this.dataSimSlot, this.voiceSimSlot, this.smsSimSlot, this.dataSubId, this.voiceSubId, this.smsSubId), this.hasPhonePermission);
                        infoList.add(this.dataSim);
                        if(this.dataSim.hasValidMnc()) {
                            ++this.validSimCount;
                        }
                    } else {
                        simInfo = new SimInfo(this.context, manager, (SubscriptionInfo)null, slot, -1, simState, this.scoreSim(slot, -16384, this.dataSimSlot, this.voiceSimSlot, this.smsSimSlot, this.dataSubId, this.voiceSubId, this.smsSubId), this.hasPhonePermission);
                        infoList.add(simInfo);
                        if(simInfo.hasValidMnc()) {
                            ++this.validSimCount;
                        }
                    }
                }
            }

            // Pads to one entry per modem, as readSubscriptions does.
            for(slot = infoList.size(); slot < this.phoneCount; ++slot) {
                infoList.add(new SimInfo(1));
            }
        } else {
            this.dataSim = new SimInfo();

            for(int i = 0; i < this.phoneCount; ++i) {
                infoList.add(new SimInfo());
            }
        }

        this.buildSummary(infoList);
    }

    /**
     * Calls getSimState(slot) directly on API 26 and up. Earlier it goes through
     * SimInfo.reflectOperator and parses the returned text; null becomes 0, the value of
     * SIM_STATE_UNKNOWN, and non-numeric text throws to the caller.
     */
    public final int getSimState(TelephonyManager manager, int slot) {
        int simState;
        if(sdkVersion > 25) {
            simState = manager.getSimState(slot);
        } else {
            String state = SimInfo.reflectOperator(manager, "getSimState", slot);
            if(state != null) {
                simState = Integer.parseInt(state);
            } else {
                simState = 0;
            }
        }

        return simState;
    }

    /**
     * Subscription IDs are read only on API 24 and up, and slot indices only on API 27 and below.
     * On API 28 and up the slot fields therefore keep earlier values, and on API 22 and 23 the ID
     * fields keep theirs.
     */
    public final void readDefaultSubIds(Class subscriptionManagerClass, SubscriptionManager subscriptionManager) {
        if(sdkVersion > 23) {
            if(sdkVersion > 29) {
                // The active data subscription is tried first on API 30 and up, and a negative or
                // Integer.MAX_VALUE result falls back to the default. Below API 30, when reached
                // from refreshSimInfo, dataSubId is still -1, so the default is used.
                this.dataSubId = SubscriptionManager.getActiveDataSubscriptionId();
            }

            if(this.dataSubId < 0 || this.dataSubId == Integer.MAX_VALUE) {
                this.dataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
            }

            this.voiceSubId = SubscriptionManager.getDefaultVoiceSubscriptionId();
            this.smsSubId = SubscriptionManager.getDefaultSmsSubscriptionId();
        }

        if(sdkVersion <= 27) {
            if(subscriptionManagerClass != null && sdkVersion >= 21) {
                // A non-null class selects reflective lookup of the default phone IDs; the
                // instance may be null, as on the legacy path.
                this.dataSimSlot = SimInfo.invokeIntMethod(subscriptionManagerClass, "getDefaultDataPhoneId", subscriptionManager);
                this.voiceSimSlot = SimInfo.invokeIntMethod(subscriptionManagerClass, "getDefaultVoicePhoneId", subscriptionManager);
                this.smsSimSlot = SimInfo.invokeIntMethod(subscriptionManagerClass, "getDefaultSmsPhoneId", subscriptionManager);
            } else {
                try {
                    // Otherwise the data slot is parsed from a system property, and an empty or
                    // unparsable value gives -1.
                    String preferredSim = SystemUtils.getSystemProperty("persist.sys.dataprefer.simid");
                    if(preferredSim.equals("")) {
                        this.dataSimSlot = -1;
                    } else {
                        this.dataSimSlot = Integer.parseInt(preferredSim);
                    }
                } catch (Exception e) {
                    this.dataSimSlot = -1;
                }
            }
        }

    }

    /**
     * Builds one record per SimInfo in list order, replacing commas inside the carrier name and
     * APN with underscores. An empty list yields "[]".
     */
    public final void buildSummary(List<SimInfo> simInfos) {
        StringBuilder summary = new StringBuilder("[");

        for(SimInfo simInfo : simInfos) {
            summary.append(TUUtilityFunctions.arrayToString(new Object[]{simInfo.getOperatorNameSafe(), simInfo.mcc, simInfo.mnc, simInfo.simState, simInfo.serviceType, simInfo.carrierIdFirst, simInfo.simIdentifier, simInfo.carrierIdSecond, simInfo.carrierName.replaceAll(",", "_"), simInfo.apn.replaceAll(",", "_"), simInfo.simType}));
        }

        summary.append("]");
        // Inserts a comma wherever one record's closing bracket directly meets the next one's
        // opening bracket, so "[x][y]" becomes "[x],[y]".
        this.summary = summary.toString().replaceAll("]\\[", "],[");

    }

    // Scores a SIM: 4 if it is the default data SIM, +1 for default voice, +2 for default SMS
    public final int scoreSim(int slot, int subId, int dataSlot, int voiceSlot, int smsSlot, int dataSub, int voiceSub, int smsSub) {
        int score = 0;
        // An unknown modem count scores 0, and a single modem scores 7, since that SIM holds all
        // three roles. Otherwise subId -16384 means compare by slot, and any other value means
        // compare by subscription ID. For example, a dual-SIM slot 1 that is default for voice and
        // SMS but not data scores 1+2=3.
        if(this.phoneCount == -32768) {
            score = 0;
        } else if(this.phoneCount == 1) {
            score = 7;
        } else if(subId == -16384) {
            if(slot == dataSlot) {
                score += 4;
            }

            if(slot == voiceSlot) {
                ++score;
            }

            if(slot == smsSlot) {
                score += 2;
            }
        } else {
            if(subId == dataSub) {
                score += 4;
            }

            if(subId == voiceSub) {
                ++score;
            }

            if(subId == smsSub) {
                score += 2;
            }
        }

        return score;
    }
}
