// Stand-in for the vendor extended-telephony API (org.codeaurora.internal), which no registry serves.
package org.codeaurora.internal;

public class BearerAllocationStatus {
    private final int value;

    public BearerAllocationStatus(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }
}
