// Stand-in for the vendor extended-telephony API (org.codeaurora.internal), which no registry serves.
package org.codeaurora.internal;

public class DcParam {
    private final int endc;
    private final int dcnr;

    public DcParam(int endc, int dcnr) {
        this.endc = endc;
        this.dcnr = dcnr;
    }

    public int getEndc() {
        return endc;
    }

    public int getDcnr() {
        return dcnr;
    }
}
