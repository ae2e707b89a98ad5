/*
 * Declares a store that holds a list of Long values for later reading.
 */
package com.raltatia;

import java.util.List;

public interface LongListStore {
    void clear();

    void store(List<Long> list);

    List<Long> getValues();
}
