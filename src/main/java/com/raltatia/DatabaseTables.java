/*
 * Builds, once at class initialization, the CREATE TABLE IF NOT EXISTS statements for seven SQLite
 * tables as public string constants, and creates tables on a given SQLiteDatabase. createAllTables
 * clears the shared failure fields and hands each TableDefinition entry's name and statement to
 * createTable in turn. Afterwards it sends the recorded failure, if any, to ErrorLogger at error
 * level. createTable keeps exceptions from execSQL inside itself: it writes the table name and
 * stack trace into the two public static fields and returns false. Those fields are the only state
 * the two methods share, and any code in the process can read them.
 */
package com.raltatia;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

/**
 * Every member is static, so each statement string is assembled exactly once, when the class is
 * first initialized, and then reused by reference.
 */
public final class DatabaseTables {
    // Name and stack trace of the last table whose creation failed.
    public static String lastFailedTable;
    /**
     * Written together with lastFailedTable by createTable and cleared together by
     * createAllTables. A later failure replaces an earlier one, so the pair always describes the
     * same failure.
     */
    public static StackTraceElement[] lastFailureStack;

    /**
     * Read the nesting from the innermost line outward. The StringBuilder opens the statement with
     * the table name, _id and C0. Each TextFormatter.appendAll wrapper receives that builder plus
     * two more column names with their type clauses. StringUtils3.concat gets the last column and
     * the closing parenthesis. With 19 appendAll calls this gives 41 columns: _id, C0, 38 paired
     * columns and TC43. Every column is NOT NULL with no DEFAULT, so an insert must supply all 40
     * besides _id or SQLite rejects the row.
     */
    public static final String connectionTableSql = StringUtils3.concat(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ").append("Connection")
            .append(" (_id INTEGER PRIMARY KEY autoincrement, ").append("C0").append(" INTEGER not null, "),
            "C1", " INTEGER not null, ", "C3", " TEXT not null, "),
            "C4", " INTEGER not null, ", "C5", " INTEGER not null, "),
            "C6", " INTEGER not null, ", "C7", " INTEGER not null, "),
            "C8", " TEXT not null, ", "C9", " TEXT not null, "),
            "T11", " INTEGER not null, ", "T12", " INTEGER not null, "),
            "TC15", " TEXT not null, ", "TC16", " TEXT not null, "),
            "TC17", " INTEGER not null, ", "TC18", " INTEGER not null, "),
            "TC19", " INTEGER not null, ", "TC20", " INTEGER not null, "),
            "TC21", " INTEGER not null, ", "TC22", " INTEGER not null, "),
            "TC23", " INTEGER not null, ", "TC24", " INTEGER not null, "),
            "TC25", " TEXT not null, ", "TC26", " TEXT not null, "),
            "TC27", " INTEGER not null, ", "TC28", " INTEGER not null, "),
            "TC29", " INTEGER not null, ", "TC30", " TEXT not null, "),
            "TC31", " TEXT not null, ", "TC32", " INTEGER not null, "),
            "TC33", " TEXT not null, ", "TC34", " TEXT not null, "),
            "TC35", " TEXT not null, ", "TC36", " INTEGER not null, "),
            "TC37", " TEXT not null, ", "TC38", " INTEGER not null, "),
            "TC39", " INTEGER not null, ", "TC40", " INTEGER not null, "),
            "TC41", " INTEGER not null, ", "TC42", " TEXT not null, "),
            "TC43", " INTEGER not null )");
    /**
     * Uses the same nesting as the Connection statement. There are 25 appendAll calls of two
     * columns each, plus _id, UID and the final TD54 passed to StringUtils3.concat, for 53
     * columns. The declared TEXT and INTEGER types only set SQLite column affinity; they don't
     * reject values of another type.
     */
    public static final String deviceTableSql = StringUtils3.concat(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ").append("Device").append(" (_id INTEGER PRIMARY KEY autoincrement, ")
            .append("UID").append(" TEXT not null, "),
            "D0", " TEXT not null, ", "D1", " TEXT not null, "),
            "D3", " TEXT not null, ", "T7", " TEXT not null, "),
            "T8", " INTEGER not null, ", "T9", " INTEGER not null, "),
            "CD", " INTEGER not null, ", "TD10", " TEXT not null, "),
            "TD11", " INTEGER not null, ", "TD12", " INTEGER not null, "),
            "TD13", " TEXT not null, ", "TD14", " TEXT not null, "),
            "TD16", " TEXT not null, ", "TD17", " TEXT not null, "),
            "TD18", " TEXT not null, ", "TD19", " TEXT not null, "),
            "TD20", " TEXT not null, ", "TD21", " INTEGER not null, "),
            "TD22", " TEXT not null, ", "TD23", " INTEGER not null, "),
            "TD24", " TEXT not null, ", "TD25", " INTEGER not null, "),
            "TD26", " TEXT not null, ", "TD27", " TEXT not null, "),
            "TD28", " TEXT not null, ", "TD29", " INTEGER not null, "),
            "TD30", " INTEGER not null, ", "TD31", " INTEGER not null, "),
            "TD32", " TEXT not null, ", "TD33", " INTEGER not null, "),
            "TD34", " TEXT not null, ", "TD35", " TEXT not null, "),
            "TD36", " TEXT not null, ", "TD37", " INTEGER not null, "),
            "TD38", " INTEGER not null, ", "TD39", " TEXT not null, "),
            "TD40", " TEXT not null, ", "TD41", " TEXT not null, "),
            "TD42", " TEXT not null, ", "TD43", " INTEGER not null, "),
            "TD44", " INTEGER not null, ", "TD45", " TEXT not null, "),
            "TD46", " TEXT not null, ", "TD47", " TEXT not null, "),
            "TD48", " TEXT not null, ", "TD49", " TEXT not null, "),
            "TD50", " TEXT not null, ", "TD51", " INTEGER not null, "),
            "TD52", " INTEGER not null, ", "TD53", " INTEGER not null, "),
            "TD54", " TEXT not null )");
    /**
     * Unlike the other statements, this one ends with plain appends and toString() instead of
     * StringUtils3.concat, so its last three columns are added outside the nesting. The
     * ordering of types matters to code that reads or writes rows by position, so insert new
     * columns only at the end.
     */
    public static final String qosTableSql =
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ").append("QoS").append(" (_id INTEGER PRIMARY KEY autoincrement, ")
            .append("CID").append(" INTEGER not null, "),
            "Q0", " INTEGER not null, ", "Q1", " DOUBLE not null, "),
            "Q2", " DOUBLE not null, ", "Q3", " TEXT not null, "),
            "Q4", " DOUBLE not null, ", "Q5", " INTEGER not null, "),
            "Q6", " TEXT not null, ", "T1", " TEXT not null, "),
            "T2", " TEXT not null, ", "T3", " INTEGER not null, "),
            "T4", " INTEGER not null, ", "T5", " INTEGER not null, "),
            "T6", " INTEGER not null, ", "T10", " TEXT not null, "),
            "CD", " INTEGER not null, ", "TQ11", " TEXT not null, "),
            "TQ13", " INTEGER not null, ", "TQ14", " DOUBLE not null, "),
            "TQ15", " DOUBLE not null, ", "TQ16", " INTEGER not null, "),
            "TQ17", " INTEGER not null, ", "TQ18", " INTEGER not null, "),
            "TQ19", " INTEGER not null, ", "TQ20", " INTEGER not null, "),
            "TQ21", " INTEGER not null, ", "TQ22", " INTEGER not null, "),
            "TQ23", " INTEGER not null, ", "TQ24", " INTEGER not null, "),
            "TQ25", " INTEGER not null, ", "TQ26", " INTEGER not null, "),
            "TQ27", " INTEGER not null, ", "TQ28", " INTEGER not null, "),
            "TQ29", " TEXT not null, ", "TQ30", " TEXT not null, "),
            "TQ31", " TEXT not null, ", "TQ32", " INTEGER not null, "),
            "TQ33", " INTEGER not null, ", "TQ34", " TEXT not null, "),
            "TQ35", " INTEGER not null, ", "TQ36", " INTEGER not null, "),
            "TQ37", " INTEGER not null, ", "TQ38", " INTEGER not null, "),
            "TQ39", " INTEGER not null, ", "TQ40", " INTEGER not null, "),
            "TQ41", " TEXT not null, ", "TQ42", " INTEGER not null, "),
            "TQ43", " INTEGER not null, ", "TQ44", " INTEGER not null, "),
            "TQ45", " INTEGER not null, ", "TQ46", " INTEGER not null, "),
            "TQ47", " INTEGER not null, ", "TQ48", " TEXT not null, "),
            "TQ49", " TEXT not null, ", "TQ50", " TEXT not null, "),
            "TQ51", " TEXT not null, ", "TQ52", " INTEGER not null, "),
            "TQ53", " INTEGER not null, ", "TQ54", " INTEGER not null, "),
            "TQ55", " TEXT not null, ", "TQ56", " INTEGER not null, "),
            "TQ57", " INTEGER not null, ", "TQ58", " INTEGER not null, "),
            "TQ59", " INTEGER not null, ", "TQ60", " INTEGER not null, "),
            "TQ61", " INTEGER not null, ", "TQ62", " INTEGER not null, "),
            "TQ63", " INTEGER not null, ", "TQ64", " INTEGER not null, "),
            "TQ65", " INTEGER not null, ", "TQ66", " INTEGER not null, "),
            "TQ67", " INTEGER not null, ", "TQ68", " INTEGER not null, "),
            "TQ69", " INTEGER not null, ", "TQ70", " INTEGER not null, "),
            "TQ71", " INTEGER not null, ", "TQ72", " INTEGER not null, "),
            "TQ73", " INTEGER not null, ", "TQ74", " INTEGER not null, "),
            "TQ75", " INTEGER not null, ", "TQ76", " INTEGER not null, "),
            "TQ77", " INTEGER not null, ", "TQ78", " INTEGER not null, "),
            "TQ79", " INTEGER not null, ", "TQ80", " INTEGER not null, "),
            "TQ81", " DOUBLE not null, ", "TQ82", " INTEGER not null, "),
            "TQ83", " TEXT not null, ", "TQ84", " INTEGER not null, "),
            "TQ85", " INTEGER not null, ", "TQ86", " INTEGER not null, "),
            "TQ87", " INTEGER not null, ", "TQ88", " TEXT not null, "),
            "TQ89", " TEXT not null, ", "TQ90", " TEXT not null, "),
            "TQ91", " INTEGER not null, ", "TQ92", " DOUBLE not null, "),
            "TQ93", " DOUBLE not null, ", "TQ94", " TEXT not null, "),
            "TQ95", " INTEGER not null, ", "TQ96", " INTEGER not null, "),
            "TQ97", " TEXT not null, ", "TQ98", " INTEGER not null, "),
            "TQ99", " INTEGER not null, ", "TQ100", " INTEGER not null, "),
            "TQ101", " INTEGER not null, ", "TQ102", " INTEGER not null, "),
            "TQ103", " TEXT not null, ", "TQ104", " TEXT not null, "),
            "TQ105", " TEXT not null, ", "TQ106", " INTEGER not null, "),
            "TQ107", " INTEGER not null, ", "TQ108", " INTEGER not null, "),
            "TQ109", " INTEGER not null, ", "TQ110", " TEXT not null, "),
            "TQ111", " INTEGER not null, ", "TQ112", " INTEGER not null, "),
            "TQ113", " INTEGER not null, ", "TQ114", " INTEGER not null, "),
            "TQ115", " INTEGER not null, ", "TQ116", " INTEGER not null, "),
            "TQ117", " TEXT not null, ", "TQ118", " TEXT not null,"),
            "TQ119", " TEXT not null, ", "TQ120", " TEXT not null, "),
            "TQ121", " TEXT not null, ", "TQ122", " INTEGER not null, "),
            "TQ123", " INTEGER not null, ", "TQ124", " INTEGER not null, "),
            "TQ125", " INTEGER not null, ", "TQ126", " TEXT not null, "),
            "TQ127", " TEXT not null, ", "TQ128", " TEXT not null, "),
            "TQ129", " INTEGER not null, ", "TQ130", " INTEGER not null, "),
            "TQ131", " INTEGER not null, ", "TQ132", " INTEGER not null, "),
            "TQ133", " INTEGER not null, ", "TQ134", " TEXT not null, "),
            "TQ135", " TEXT not null, ", "TQ136", " INTEGER not null, "),
            "TQ137", " INTEGER not null, ", "TQ138", " TEXT not null, ")
            .append("TQ139").append(" TEXT not null, ")
            .append("TQ140").append(" TEXT not null )").toString();
    /**
     * Has 20 appendAll calls, so the columns run without gaps from CV0 to CV41: 43 columns
     * counting _id. Counting _id as index 0, column CVn sits at index n+1; for example, CV41 is at
     * index 42.
     */
    public static final String sciTableSql = StringUtils3.concat(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ").append("SCI").append(" (_id INTEGER PRIMARY KEY autoincrement, ")
            .append("CV0").append(" INTEGER not null, "),
            "CV1", " INTEGER not null, ", "CV2", " INTEGER not null, "),
            "CV3", " INTEGER not null, ", "CV4", " INTEGER not null, "),
            "CV5", " TEXT not null, ", "CV6", " TEXT not null, "),
            "CV7", " INTEGER not null, ", "CV8", " INTEGER not null, "),
            "CV9", " INTEGER not null, ", "CV10", " INTEGER not null, "),
            "CV11", " INTEGER not null, ", "CV12", " INTEGER not null, "),
            "CV13", " INTEGER not null, ", "CV14", " INTEGER not null, "),
            "CV15", " INTEGER not null, ", "CV16", " INTEGER not null, "),
            "CV17", " INTEGER not null, ", "CV18", " INTEGER not null, "),
            "CV19", " INTEGER not null, ", "CV20", " INTEGER not null, "),
            "CV21", " INTEGER not null, ", "CV22", " INTEGER not null, "),
            "CV23", " INTEGER not null, ", "CV24", " INTEGER not null, "),
            "CV25", " INTEGER not null, ", "CV26", " INTEGER not null, "),
            "CV27", " INTEGER not null, ", "CV28", " INTEGER not null, "),
            "CV29", " INTEGER not null, ", "CV30", " INTEGER not null, "),
            "CV31", " INTEGER not null, ", "CV32", " TEXT not null, "),
            "CV33", " TEXT not null, ", "CV34", " INTEGER not null, "),
            "CV35", " INTEGER not null, ", "CV36", " INTEGER not null, "),
            "CV37", " TEXT not null, ", "CV38", " INTEGER not null, "),
            "CV39", " INTEGER not null, ", "CV40", " TEXT not null, "),
            "CV41", " INTEGER not null )");
    /**
     * Has 13 appendAll calls covering TVA1 to TVA26, with TVA0 in the builder and TVA27 passed to
     * StringUtils3.concat, for 29 columns including _id. TVA6 is the one DOUBLE column, which
     * SQLite stores with REAL affinity.
     */
    public static final String vTableAbrSql = StringUtils3.concat(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ").append("VTableABR")
            .append(" (_id INTEGER PRIMARY KEY autoincrement, ").append("TVA0").append(" INTEGER not null, "),
            "TVA1", " INTEGER not null, ", "TVA2", " INTEGER not null, "),
            "TVA3", " INTEGER not null, ", "TVA4", " TEXT not null, "),
            "TVA5", " INTEGER not null, ", "TVA6", " DOUBLE not null, "),
            "TVA7", " INTEGER not null, ", "TVA8", " INTEGER not null, "),
            "TVA9", " INTEGER not null, ", "TVA10", " INTEGER not null, "),
            "TVA11", " INTEGER not null, ", "TVA12", " INTEGER not null, "),
            "TVA13", " TEXT not null, ", "TVA14", " TEXT not null, "),
            "TVA15", " TEXT not null, ", "TVA16", " INTEGER not null, "),
            "TVA17", " INTEGER not null, ", "TVA18", " INTEGER not null, "),
            "TVA19", " TEXT not null, ", "TVA20", " INTEGER not null, "),
            "TVA21", " INTEGER not null, ", "TVA22", " INTEGER not null, "),
            "TVA23", " INTEGER not null, ", "TVA24", " INTEGER not null, "),
            "TVA25", " INTEGER not null, ", "TVA26", " INTEGER not null, "),
            "TVA27", " TEXT not null )");
    /**
     * The first appendAll carries QoSIDEnd together with TV0. The table therefore has _id,
     * QoSIDStart, QoSIDEnd and TV0 to TV23, which is 27 columns. The later type clauses end in a
     * comma with no space, which SQLite parses the same way.
     */
    public static final String vTableSql = StringUtils3.concat(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(
            TextFormatter.appendAll(TextFormatter.appendAll(new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ").append("VTable").append(" (_id INTEGER PRIMARY KEY autoincrement, ")
            .append("QoSIDStart").append(" INTEGER not null, "),
            "QoSIDEnd", " INTEGER not null, ", "TV0", " INTEGER not null, "),
            "TV1", " INTEGER not null, ", "TV2", " INTEGER not null, "),
            "TV3", " INTEGER not null, ", "TV4", " INTEGER not null, "),
            "TV5", " INTEGER not null, ", "TV6", " INTEGER not null, "),
            "TV7", " INTEGER not null, ", "TV8", " INTEGER not null, "),
            "TV9", " INTEGER not null, ", "TV10", " INTEGER not null, "),
            "TV11", " TEXT not null, ", "TV12", " DOUBLE not null, "),
            "TV13", " TEXT not null, ", "TV14", " TEXT not null, "),
            "TV15", " TEXT not null, ", "TV16", " INTEGER not null,"),
            "TV17", " INTEGER not null,", "TV18", " INTEGER not null,"),
            "TV19", " INTEGER not null,", "TV20", " INTEGER not null,"),
            "TV21", " INTEGER not null,", "TV22", " INTEGER not null,"),
            "TV23", " INTEGER not null)");
    /**
     * Has five appendAll calls, giving 13 columns: _id, TIMESTAMP, BSSID, SSID, RSSI, FREQUENCY,
     * LOCATION, CAPABILITIES and TWV1 to TWV5. Because of IF NOT EXISTS, a database that already
     * holds this table keeps its old column set; editing this string affects only newly created
     * tables.
     */
    public static final String wifiVisibilityTableSql = StringUtils3.concat(
            TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(TextFormatter.appendAll(new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ").append("WifiVisibility")
            .append(" (_id INTEGER PRIMARY KEY autoincrement, ").append("TIMESTAMP").append(" INTEGER not null, "),
            "BSSID", " TEXT not null, ", "SSID", " TEXT not null, "),
            "RSSI", " INTEGER not null, ", "FREQUENCY", " INTEGER not null, "),
            "LOCATION", " TEXT not null, ", "CAPABILITIES", " TEXT not null, "),
            "TWV1", " INTEGER not null, ", "TWV2", " INTEGER not null, "),
            "TWV3", " INTEGER not null, ", "TWV4", " INTEGER not null, "),
            "TWV5", " TEXT not null )");

    /**
     * Tries every table even after a failure and never throws for a failed statement. The only
     * outward sign of failure is the error log and the static failure fields.
     */
    public static void createAllTables(SQLiteDatabase db) {
        ErrorLogger.logInfo("TNAT_DB_Tables", "Creating DB Tables");
        // Cleared before the loop so that a non-null value after it means a failure in this run,
        // not one left over from an earlier call.
        lastFailedTable = null;
        lastFailureStack = null;
        // Goes in TableDefinition's declaration order. A table that fails doesn't stop the loop,
        // so every later table is still attempted.
        for (TableDefinition table : TableDefinition.values()) {
            // The boolean result is ignored here; failure is detected through lastFailedTable
            // instead.
            createTable(db, table.getTableName(), table.getCreateStatement());
        }
        // When several tables fail, each overwrites the fields in turn, so only the last failing
        // table is named here. The others appear only in their own debug lines from createTable.
        if (lastFailedTable != null) {
            // Arrays.toString renders the stack as a bracketed, comma-separated list of frames, or
            // "[]" for an empty trace.
            ErrorLogger.logErrorMessage("TNAT_DB_Tables", StringUtils2.newBuilder("Error Creating table: ").append(lastFailedTable).toString(), Arrays.toString(lastFailureStack));
        }
    }

    /**
     * Returns true when execSQL completes and false when it throws any Exception. Called on its
     * own, it doesn't clear the failure fields first, so a true result leaves an earlier failure
     * in place.
     */
    public static boolean createTable(SQLiteDatabase db, String tableName, String sql) {
        try {
            // execSQL runs one statement that returns no rows. With IF NOT EXISTS, an existing
            // table counts as success even when its columns differ from sql.
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            // Overwrites any earlier failure, so the fields hold only the most recent one.
            lastFailedTable = tableName;
            lastFailureStack = e.getStackTrace();
            // Logged only at debug level; the stack trace is kept for the error-level summary that
            // createAllTables writes after its loop.
            ErrorLogger.logDebug("TNAT_DB_Tables", StringUtils2.newBuilder("Error Creating table: ").append(lastFailedTable).toString());
            // Returning false instead of rethrowing lets a caller move on to the next table.
            return false;
        }
    }
}
