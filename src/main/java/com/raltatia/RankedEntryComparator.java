/*
 * Orders RankedEntry items by ascending getRank through Kotlin's compareValues, which puts null
 * ranks first; other element types throw ClassCastException.
 */
package com.raltatia;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class RankedEntryComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        RankedEntry rankedEntry = (RankedEntry) t;
        RankedEntry rankedEntry2 = (RankedEntry) t2;
        return ComparisonsKt.compareValues(rankedEntry.getRank(), rankedEntry2.getRank());
    }
}
