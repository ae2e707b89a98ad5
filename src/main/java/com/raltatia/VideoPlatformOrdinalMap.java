/*
 * Maps each VideoPlatform constant, indexed by ordinal, to a case number from 1 to 8 for switch
 * dispatch. The array is sized to the number of constants, and any constant not listed keeps 0,
 * which matches no case.
 */
package com.raltatia;

import com.raltatia.sdk.domain.video.VideoPlatform;

public final class VideoPlatformOrdinalMap {
  public static final int[] $EnumSwitchMapping$0 = new int[VideoPlatform.values().length];

  static {
    $EnumSwitchMapping$0[VideoPlatform.YOUTUBE.ordinal()] = 1;
    $EnumSwitchMapping$0[VideoPlatform.RALTATIA.ordinal()] = 2;
    $EnumSwitchMapping$0[VideoPlatform.FACEBOOK.ordinal()] = 3;
    $EnumSwitchMapping$0[VideoPlatform.NETFLIX.ordinal()] = 4;
    $EnumSwitchMapping$0[VideoPlatform.CLOUDFRONT.ordinal()] = 5;
    $EnumSwitchMapping$0[VideoPlatform.CLOUDFLARE.ordinal()] = 6;
    $EnumSwitchMapping$0[VideoPlatform.GOOGLECLOUD.ordinal()] = 7;
    $EnumSwitchMapping$0[VideoPlatform.AKAMAI.ordinal()] = 8;
  }
}
