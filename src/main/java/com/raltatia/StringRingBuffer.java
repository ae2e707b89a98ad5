/*
 * add writes at writeIndex, advancing it modulo 11, and moves readStart so the readable range from
 * readStart to lastIndex spans at most ten slots, dropping the oldest entry first. toList copies
 * that range, wrapping past slot 10, then resets every index and flag so each entry is returned
 * once.
 */
package com.raltatia;

import java.util.ArrayList;
import java.util.List;

// Holds the most recent strings in 11 slots; toList drains them oldest first.
public final class StringRingBuffer {

    public String[] items;

    public int readStart = 0;

    public int lastIndex = 0;

    public int writeIndex = 0;

    public boolean wrapped = false;

    public boolean empty = true;

    public StringRingBuffer() {
        this.items = new String[11];
    }

    public final void add(String item) {
        int writeIndex = this.writeIndex;
        this.items[writeIndex] = item;
        this.empty = false;
        this.lastIndex = writeIndex;
        // The previous add wrote slot 10, so the oldest entry moves forward by one.
        if (this.wrapped) {
            this.wrapped = false;
            this.readStart++;
        } else {
            int start = this.readStart;
            if (start <= writeIndex) {
                // For example, writing slot 10 gives 10-10+1 = 1, so slot 0 leaves the range.
                int candidate = (writeIndex - 10) + 1;
                if (candidate >= 0) {
                    start = candidate;
                }
                this.readStart = start;
            } else {
                // After a wrap readStart is past writeIndex, and adding 11 keeps the same window;
                // writing slot 1 gives 3, so slots 3..10 then 0..1 are read.
                this.readStart = (writeIndex - 10) + 1 + 11;
            }
        }
        if (this.readStart == 11) {
            this.readStart = 0;
        }
        if (writeIndex == 10) {
            this.writeIndex = 0;
            this.wrapped = true;
            return;
        }
        this.writeIndex = writeIndex + 1;
    }

    public final List<String> toList() {
        ArrayList<String> arrayList = new ArrayList<>();
        if (this.empty) {
            return arrayList;
        }
        int start = this.readStart;
        int end = this.lastIndex;
        if (start < end) {
            while (start < this.lastIndex + 1) {
                arrayList.add(this.items[start]);
                start++;
            }
        } else if (start > end) {
            while (start < 11) {
                arrayList.add(this.items[start]);
                start++;
            }
            for (int index = 0; index < this.lastIndex + 1; index++) {
                arrayList.add(this.items[index]);
            }
        } else if (start == 0 && end == 0) {
            arrayList.add(this.items[0]);
        }
        this.writeIndex = 0;
        this.lastIndex = 0;
        this.readStart = 0;
        this.wrapped = false;
        this.empty = true;
        return arrayList;
    }
}
