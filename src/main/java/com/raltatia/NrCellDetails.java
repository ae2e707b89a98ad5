package com.raltatia;

/**
 * The registered NR cell's identity, as ConnectionInformation.getNrCellDetails reads it.
 */
public final class NrCellDetails {
    public long nci;
    public int tac;
    public int pci;
    public int nrarfcn;
    public String bands;
    public String additionalPlmns;
    public ConnectionStatus connectionStatus;
    public NetworkGeneration technology;
    public String mcc;
    public String mnc;
}
