package com.raltatia;

/**
 * The QoS store's tables, each with the CREATE statement DatabaseTables holds for it.
 */
public enum TableDefinition {
    CONNECTION("Connection", DatabaseTables.connectionTableSql),
    DEVICE("Device", DatabaseTables.deviceTableSql),
    QOS("QoS", DatabaseTables.qosTableSql),
    SCI("SCI", DatabaseTables.sciTableSql),
    VIDEO_ABR("VTableABR", DatabaseTables.vTableAbrSql),
    VIDEO("VTable", DatabaseTables.vTableSql),
    WIFI_VISIBILITY("WifiVisibility", DatabaseTables.wifiVisibilityTableSql);

    private final String tableName;
    private final String createStatement;

    TableDefinition(String tableName, String createStatement) {
        this.tableName = tableName;
        this.createStatement = createStatement;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getCreateStatement() {
        return this.createStatement;
    }
}
