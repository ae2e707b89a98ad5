package com.raltatia;

import java.util.LinkedHashMap;

/**
 * Store backed by an insertion-ordered map.
 */
public final class EventStore implements EventSource {

    /**
     * The raw map keeps insertion order, but it is not synchronized.
     */
    public final LinkedHashMap entries = new LinkedHashMap();
}
