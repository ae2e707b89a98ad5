package com.raltatia;

import java.util.ArrayList;
import java.util.List;

/**
 * Log entries waiting to be written; getEntries hands them over and empties the buffer.
 */
public final class LogBuffer {
    private final ArrayList<String> entries = new ArrayList<>();

    public synchronized void add(String entry) {
        entries.add(entry);
    }

    public synchronized List<String> getEntries() {
        ArrayList<String> taken = new ArrayList<>(entries);
        entries.clear();
        return taken;
    }
}
