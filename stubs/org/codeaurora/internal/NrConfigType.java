// Stand-in for the vendor extended-telephony API (org.codeaurora.internal), which no registry serves.
package org.codeaurora.internal;

public class NrConfigType {
    private final int value;

    public NrConfigType(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }
}
