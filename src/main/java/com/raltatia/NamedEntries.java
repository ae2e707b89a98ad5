/*
 * Pairs a name with a list of ServerEntry items; both references are final, but the list's
 * contents can still change.
 */
package com.raltatia;

import java.util.ArrayList;

public final class NamedEntries {
    public final String name;
    public final ArrayList<ServerEntry> entries;

    public NamedEntries(String name, ArrayList<ServerEntry> entries) {
        this.name = name;
        this.entries = entries;
    }
}
