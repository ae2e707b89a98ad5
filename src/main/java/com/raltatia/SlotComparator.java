/*
 * Orders SimInfo entries by ascending slotId, using the difference of the two slot IDs.
 */
package com.raltatia;

import java.util.Comparator;

public final class SlotComparator implements Comparator<SimInfo> {
    @Override
    public int compare(SimInfo first, SimInfo second) {
        return first.slotId - second.slotId;
    }
}
