package com.raltatia;

public final class LocationValues {
    public static final LocationDefaults defaults = new LocationDefaults();
}
