/*
 * Maps each location permission level to a fixed integer code from 0 to 3.
 */
package com.raltatia;

public enum LocationPermission {
   UNKNOWN(0),
   NOT_PERFORMED(1),
   PRECISE(2),
   APPROXIMATE(3);

   private final int value;

   private LocationPermission(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }
}
