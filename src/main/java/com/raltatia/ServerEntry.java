package com.raltatia;

/**
 * An entry of a NamedEntries list. Nothing reads an entry's members, so it declares none.
 */
public interface ServerEntry {
}
