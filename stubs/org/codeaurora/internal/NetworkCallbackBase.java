// Stand-in for the vendor extended-telephony API (org.codeaurora.internal), which no registry serves.
package org.codeaurora.internal;

public class NetworkCallbackBase {
    public void on5gStatus(int slotId, Token token, Status status, boolean enableStatus) {
    }

    public void onSignalStrength(int slotId, Token token, Status status, SignalStrength signalStrength) {
    }

    public void onAnyNrBearerAllocation(int slotId, Token token, Status status, BearerAllocationStatus bearerStatus) {
    }

    public void onNrDcParam(int slotId, Token token, Status status, DcParam dcParam) {
    }

    public void onNrIconType(int slotId, Token token, Status status, NrIconType nrIconType) {
    }

    public void onUpperLayerIndInfo(int slotId, Token token, Status status, UpperLayerIndInfo upperLayerInfo) {
    }

    public void on5gConfigInfo(int slotId, Token token, Status status, NrConfigType nrConfigType) {
    }
}
