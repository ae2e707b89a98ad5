package com.raltatia;

/**
 * Generation of a radio technology, as the cell readers group it.
 */
public enum NetworkGeneration {
    UNKNOWN,
    _2G,
    _3G,
    _4G,
    _5G,
    CDMA,
    TD_SCDMA,
    IWLAN;

    /**
     * A null technology gives UNKNOWN; FIVEG_LTE is the LTE anchor of a 5G connection, so it
     * counts as 4G.
     */
    public static NetworkGeneration fromRadioTechnology(RadioTechnology networkType) {
        if (networkType == null) {
            return UNKNOWN;
        }
        switch (networkType) {
            case GPRS:
            case EDGE:
            case GSM:
            case IDEN:
                return _2G;
            case UMTS:
            case HSDPA:
            case HSUPA:
            case HSPA:
            case HSPAP:
                return _3G;
            case CDMA:
            case EVDO0:
            case EVDOA:
            case EVDOB:
            case XRTT:
            case EHRPD:
                return CDMA;
            case TD_SCDMA:
                return TD_SCDMA;
            case LTE:
            case LTE_CA:
            case FIVEG_LTE:
                return _4G;
            case NR_5G:
            case FIVEG_UNKNOWN:
                return _5G;
            case IWLAN:
                return IWLAN;
            default:
                return UNKNOWN;
        }
    }
}
