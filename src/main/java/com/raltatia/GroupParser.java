package com.raltatia;

import java.util.HashMap;

/**
 * Maps a parsed group's number to its text; the base holds the given text as group 1.
 */
public abstract class GroupParser {
    public HashMap<Integer, String> parse(String text) {
        HashMap<Integer, String> groups = new HashMap<>();
        groups.put(1, text);
        return groups;
    }
}
