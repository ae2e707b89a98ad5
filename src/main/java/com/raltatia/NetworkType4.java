package com.raltatia;

/**
 * The active network's ConnectivityManager type and subtype at one moment, -1 for none.
 */
public final class NetworkType4 {
    public final int type;
    public final int subtype;

    public NetworkType4(int type, int subtype) {
        this.type = type;
        this.subtype = subtype;
    }
}
