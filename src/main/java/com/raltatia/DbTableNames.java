package com.raltatia;

/**
 * Names of the QoS store's tables as DatabaseTables creates them.
 */
public final class DbTableNames {
    public static final String table = "Connection";
    public static final String qosTable = "QoS";
}
