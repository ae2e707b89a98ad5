/*
 * Supplies the list of CellInfo read through a given TelephonyManager.
 */
package com.raltatia;

import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public interface CellInfoProvider {

    List<CellInfo> getCellInfo(TelephonyManager telephonyManager);
}
