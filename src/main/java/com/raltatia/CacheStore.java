package com.raltatia;

import java.util.List;

/**
 * Stores labels, aliases, raw strings and LatencyResultItem lists, each under a long ID.
 */
public interface CacheStore {
    String getLabel(long id);

    void setLabel(long id, String value);

    void setItems(long id, List<LatencyResultItem> items);

    void removeItems(long id);

    void setAlias(long id, String value);

    String getAlias(long id);

    void setRawValue(long id, String value);

    String getRawValue(long id);

    List<LatencyResultItem> getItems(long id);
}
