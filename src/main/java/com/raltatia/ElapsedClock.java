package com.raltatia;

import android.os.Build;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Helper utility for accessing the 'elapsed' clock in the Android SDK.
 */
public final class ElapsedClock {
  /**
   * Gives the elapsed real-time since boot, in nanoseconds.  On versions
   * without the nanosecond API the millisecond clock is converted.
   */
  public static long elapsedRealtimeNanos() {
	// Touches the collector singleton as a side effect before reading the clock.
	CellInfoCollector.getInstance();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return SystemClock.elapsedRealtimeNanos();
    }
    // Before API 17 the millisecond clock is scaled, so precision is only to the millisecond, for
    // example 1500 ms gives 1500000000 ns.
    return TimeUnit.NANOSECONDS.convert(
        SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS);
  }
}
