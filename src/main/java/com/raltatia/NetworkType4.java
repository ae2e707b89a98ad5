package com.raltatia;

/**
 * ConnectivityManager type and subtype of the active network; -1 for both when there is none.
 */
public final class NetworkType4 {
    public final int type;
    public final int subtype;

    public NetworkType4(int type, int subtype) {
        this.type = type;
        this.subtype = subtype;
    }
}
