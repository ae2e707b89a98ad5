/*
 * Builds a lookup table from each TriggerType constant, indexed by its ordinal, to a fixed case
 * number from 1 to 54, so switch code can branch on trigger type with plain int cases. The table
 * is filled once in the static initializer and is shared, mutable static state.
 */
package com.raltatia;

import com.raltatia.sdk.data.trigger.TriggerType;

public final class TriggerOrdinalMap {
  /**
   * The length equals the number of TriggerType constants, so every ordinal is a valid index. Any
   * constant not assigned below keeps 0, which matches no case number.
   */
  public static final int[] $EnumSwitchMapping$0 = new int[TriggerType.values().length];

  static {
    // Case numbers are tied to names, not ordinals. Reordering TriggerType leaves each number
    // unchanged, while renumbering here changes which case a switch using this table takes; for
    // example, APP_LIFECYCLE resolves to 1 wherever it sits in the enum.
    $EnumSwitchMapping$0[TriggerType.APP_LIFECYCLE.ordinal()] = 1;
    $EnumSwitchMapping$0[TriggerType.CELLULAR_CONNECTED.ordinal()] = 2;
    $EnumSwitchMapping$0[TriggerType.CELLULAR_DISCONNECTED.ordinal()] = 3;
    $EnumSwitchMapping$0[TriggerType.WIFI_CONNECTED.ordinal()] = 4;
    $EnumSwitchMapping$0[TriggerType.WIFI_DISCONNECTED.ordinal()] = 5;
    $EnumSwitchMapping$0[TriggerType.WIFI_ON.ordinal()] = 6;
    $EnumSwitchMapping$0[TriggerType.WIFI_OFF.ordinal()] = 7;
    $EnumSwitchMapping$0[TriggerType.POWER_CONNECTED.ordinal()] = 8;
    $EnumSwitchMapping$0[TriggerType.POWER_DISCONNECTED.ordinal()] = 9;
    $EnumSwitchMapping$0[TriggerType.DEVICE_BOOT.ordinal()] = 10;
    // DEVICE_SHUTDOWN gets case 11, the single trigger type DeviceShutdownDataSource reports.
    $EnumSwitchMapping$0[TriggerType.DEVICE_SHUTDOWN.ordinal()] = 11;
    $EnumSwitchMapping$0[TriggerType.BATTERY_LOW.ordinal()] = 12;
    $EnumSwitchMapping$0[TriggerType.BATTERY_OK.ordinal()] = 13;
    $EnumSwitchMapping$0[TriggerType.SCREEN_ON.ordinal()] = 14;
    $EnumSwitchMapping$0[TriggerType.SCREEN_OFF.ordinal()] = 15;
    // Call-state triggers 16 through 23 come in on and not-on pairs, for any call, audio,
    // telephony and VoIP calls.
    $EnumSwitchMapping$0[TriggerType.ON_CALL.ordinal()] = 16;
    $EnumSwitchMapping$0[TriggerType.NOT_ON_CALL.ordinal()] = 17;
    $EnumSwitchMapping$0[TriggerType.AUDIO_ON_CALL.ordinal()] = 18;
    $EnumSwitchMapping$0[TriggerType.AUDIO_NOT_ON_CALL.ordinal()] = 19;
    $EnumSwitchMapping$0[TriggerType.AUDIO_ON_TELEPHONY_CALL.ordinal()] = 20;
    $EnumSwitchMapping$0[TriggerType.AUDIO_NOT_ON_TELEPHONY_CALL.ordinal()] = 21;
    $EnumSwitchMapping$0[TriggerType.AUDIO_ON_VOIP_CALL.ordinal()] = 22;
    $EnumSwitchMapping$0[TriggerType.AUDIO_NOT_ON_VOIP_CALL.ordinal()] = 23;
    $EnumSwitchMapping$0[TriggerType.LOCATION_HAS_IMPROVED.ordinal()] = 24;
    $EnumSwitchMapping$0[TriggerType.LOCATION_EXPIRED.ordinal()] = 25;
    $EnumSwitchMapping$0[TriggerType.LOCATION_ENABLED_MANDATORY.ordinal()] = 26;
    $EnumSwitchMapping$0[TriggerType.LOCATION_ENABLED_OPTIONAL.ordinal()] = 27;
    $EnumSwitchMapping$0[TriggerType.LOCATION_DISABLED_MANDATORY.ordinal()] = 28;
    $EnumSwitchMapping$0[TriggerType.LOCATION_DISABLED_OPTIONAL.ordinal()] = 29;
    $EnumSwitchMapping$0[TriggerType.APP_FOREGROUND.ordinal()] = 30;
    $EnumSwitchMapping$0[TriggerType.APP_BACKGROUND.ordinal()] = 31;
    $EnumSwitchMapping$0[TriggerType.APP_BUCKET_ACTIVE.ordinal()] = 32;
    $EnumSwitchMapping$0[TriggerType.APP_BUCKET_WORKING_SET.ordinal()] = 33;
    $EnumSwitchMapping$0[TriggerType.APP_BUCKET_FREQUENT.ordinal()] = 34;
    $EnumSwitchMapping$0[TriggerType.APP_BUCKET_RARE.ordinal()] = 35;
    $EnumSwitchMapping$0[TriggerType.APP_BUCKET_RESTRICTED.ordinal()] = 36;
    // Network generation triggers run from 37 to 49, mostly in connected and disconnected pairs.
    // The five cell types that follow take 50 to 54, the largest number.
    $EnumSwitchMapping$0[TriggerType.TWO_G_CONNECTED.ordinal()] = 37;
    $EnumSwitchMapping$0[TriggerType.TWO_G_DISCONNECTED.ordinal()] = 38;
    $EnumSwitchMapping$0[TriggerType.THREE_G_CONNECTED.ordinal()] = 39;
    $EnumSwitchMapping$0[TriggerType.THREE_G_DISCONNECTED.ordinal()] = 40;
    $EnumSwitchMapping$0[TriggerType.FOUR_G_CONNECTED.ordinal()] = 41;
    $EnumSwitchMapping$0[TriggerType.FOUR_G_DISCONNECTED.ordinal()] = 42;
    $EnumSwitchMapping$0[TriggerType.FIVE_G_CONNECTED.ordinal()] = 43;
    $EnumSwitchMapping$0[TriggerType.FIVE_G_DISCONNECTED.ordinal()] = 44;
    $EnumSwitchMapping$0[TriggerType.FIVE_G_AVAILABLE.ordinal()] = 45;
    $EnumSwitchMapping$0[TriggerType.FIVE_G_MMWAVE_ENABLED.ordinal()] = 46;
    $EnumSwitchMapping$0[TriggerType.FIVE_G_MMWAVE_DISABLED.ordinal()] = 47;
    $EnumSwitchMapping$0[TriggerType.FIVE_G_STANDALONE_CONNECTED.ordinal()] = 48;
    $EnumSwitchMapping$0[TriggerType.FIVE_G_STANDALONE_DISCONNECTED.ordinal()] = 49;
    $EnumSwitchMapping$0[TriggerType.CDMA_CELL.ordinal()] = 50;
    $EnumSwitchMapping$0[TriggerType.WCDMA_CELL.ordinal()] = 51;
    $EnumSwitchMapping$0[TriggerType.GSM_CELL.ordinal()] = 52;
    $EnumSwitchMapping$0[TriggerType.NR_CELL.ordinal()] = 53;
    $EnumSwitchMapping$0[TriggerType.LTE_CELL.ordinal()] = 54;
  }
}
