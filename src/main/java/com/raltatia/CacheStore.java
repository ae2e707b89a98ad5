/*
 * Interface for per-id storage keyed by a long: label, alias and raw string values, plus a
 * CellRecord list that can be set, read and removed.
 */
package com.raltatia;

import java.util.List;

public interface CacheStore {
    String getLabel(long id);

    void setLabel(long id, String value);

    void setItems(long id, List<CellRecord> items);

    void removeItems(long id);

    void setAlias(long id, String value);

    String getAlias(long id);

    void setRawValue(long id, String value);

    String getRawValue(long id);

    List<CellRecord> getItems(long id);
}
