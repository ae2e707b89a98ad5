/*
 * Orders elements, which must be JobResult, by sort key via compareValues, placing null keys
 * first.
 */
package com.raltatia;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SortKeyComparator<T> implements Comparator<T> {
    public final int compare(T t1, T t2) {
        return ComparisonsKt.compareValues(((JobResult) t1).getSortKey(), ((JobResult) t2).getSortKey());
    }
}
