/*
 * Location request priorities, each carrying the integer code returned by getRequestPriority;
 * declaration order differs from numeric order.
 */
package com.raltatia;

public enum LocationPriority {

  PRIORITY_BALANCED_POWER_ACCURACY(102),

  PRIORITY_HIGH_ACCURACY(100),

  PRIORITY_LOW_POWER(104),

  PRIORITY_NO_POWER(105);

  private final int requestPriority;

  LocationPriority(int requestPriority) {
    this.requestPriority = requestPriority;
  }

  public final int getRequestPriority() {
    return requestPriority;
  }
}
