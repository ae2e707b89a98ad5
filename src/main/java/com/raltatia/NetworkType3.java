/*
 * Network categories, each carrying a representation number, with a SparseArray index that maps
 * numbers back to constants.
 */
package com.raltatia;

import android.util.SparseArray;

public enum NetworkType3 {
   WIFI(0),
   WIFI_ROAMING(1),
   MOBILE(2),
   MOBILE_ROAMING(3),
   NONE(4),
   UNKNOWN(5),
   CALL_SERVICE_ONLY(6),
   CALL_SERVICE_ONLY_ROAMING(7),
   NO_SERVICE(8),
   ETHERNET(9);

   private static final SparseArray<NetworkType3> repToEnum = new SparseArray<>(values().length);
   private final int repNumber;

   static {
      for(NetworkType3 networkType : values()) {
         // Two constants sharing a number make class initialisation fail with an
         // ExceptionInInitializerError naming both.
         if(repToEnum.get(networkType.repNumber) != null) {
            throw new RuntimeException(StringUtils2.newBuilder("Duplicate representation number ")
                    .append(networkType.repNumber).append(" for ")
                    .append(networkType.name()).append(", already assigned to ")
                    .append(repToEnum.get(networkType.repNumber).name())
                    .toString());
         }

         repToEnum.put(networkType.repNumber, networkType);
      }
   }

   NetworkType3(int repNumber) {
      this.repNumber = repNumber;
   }

   /**
    * Returns the constant for a number, so 9 gives ETHERNET; a number with no constant, such as
    * 10, gives null.
    */
   public static NetworkType3 fromRepNumber(int repNumber) {
      return repToEnum.get(repNumber);
   }

   public final int getRepNumber() {
      return this.repNumber;
   }
}
