/*
 * CellInfoProvider that ignores the TelephonyManager and always returns an empty immutable list,
 * never null.
 */
package com.raltatia;

import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmptyCellInfoProvider implements CellInfoProvider {

    public final List<CellInfo> getCellInfo(TelephonyManager telephonyManager) {
        return CollectionsKt.emptyList();
    }
}
