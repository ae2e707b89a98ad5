package com.raltatia;

/**
 * Identity of the serving cell as ConnectionInformation reads it. -16384 marks a value that was
 * not read, -32768 one that is unknown or out of range.
 */
public final class ServingCellRecord {
    public final String initialMcc;
    public final String initialMnc;
    public final RadioTechnology phoneTechnology;
    public NetworkGeneration technology;
    public String mcc;
    public String mnc;
    public int lac = -32768;
    public long cellId = -32768;
    public int pci = -16384;
    public int psc = -16384;
    public int earfcn = -16384;
    public int bandwidth = -16384;
    public String bands = "[]";
    public String additionalPlmns = "[]";
    public int bsic = -16384;
    public int cpid = -16384;
    public int rssi = -16384;
    public int connectionStatus = ConnectionStatus.NOT_PERFORMED.getValue();
    public int nrBearerStatus = NrBearerStatus.NOT_PERFORMED.getValue();

    public ServingCellRecord(String mcc, String mnc, RadioTechnology phoneTechnology) {
        this.initialMcc = mcc;
        this.initialMnc = mnc;
        this.phoneTechnology = phoneTechnology;
        this.technology = NetworkGeneration.fromRadioTechnology(phoneTechnology);
        this.mcc = mcc;
        this.mnc = mnc;
    }

    public void setMcc(String mcc) {
        this.mcc = isValidMcc(mcc) ? mcc : "-32768";
    }

    public void setMnc(String mnc, NetworkGeneration technology) {
        this.mnc = isValidMnc(mnc, technology) ? mnc : "-32768";
    }

    public void setLac(int lac) {
        this.lac = sanitizeTac(lac, technology);
    }

    public void setCellId(long cellId) {
        this.cellId = sanitizeCellId(cellId, technology);
    }

    /**
     * WCDMA scrambling codes run from 0 to 511.
     */
    public void setPsc(int psc) {
        this.psc = psc >= 0 && psc <= 511 ? psc : -32768;
    }

    /**
     * Three digits from 001 to 999.
     */
    public static boolean isValidMcc(String mcc) {
        if (mcc == null || mcc.length() != 3) {
            return false;
        }
        try {
            int value = Integer.parseInt(mcc);
            return value > 0 && value <= 999;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Two or three digits; on CDMA the system id (0 to 32767) stands in for the MNC.
     */
    public static boolean isValidMnc(String mnc, NetworkGeneration technology) {
        if (mnc == null || mnc.isEmpty()) {
            return false;
        }
        try {
            int value = Integer.parseInt(mnc);
            if (technology == NetworkGeneration.CDMA) {
                return value >= 0 && value <= 32767;
            }
            return (mnc.length() == 2 || mnc.length() == 3) && value >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Cell ids outside the range of their generation give -32768.
     */
    public static long sanitizeCellId(long cellId, NetworkGeneration technology) {
        long max;
        switch (technology) {
            case _2G:
            case CDMA:
                max = 65535L;
                break;
            case _5G:
                max = 68719476735L;
                break;
            default:
                max = 268435455L;
                break;
        }
        return cellId >= 0 && cellId <= max ? cellId : -32768;
    }

    /**
     * Tracking or location area codes outside the range of their generation give -32768.
     */
    public static int sanitizeTac(int tac, NetworkGeneration technology) {
        int max = technology == NetworkGeneration._5G ? 16777215 : 65535;
        return tac >= 0 && tac <= max ? tac : -32768;
    }
}
