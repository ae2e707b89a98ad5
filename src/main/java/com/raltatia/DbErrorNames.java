/*
 * Translates integer database error codes 1 to 9 into constant names for logging; code 9 names the
 * not-a-database-error case.
 */
package com.raltatia;

public final class DbErrorNames {

    public static String dbErrorName(int errorCode) {
        switch (errorCode) {
            case 1:
                return "DB_DISK_FULL";
            case 2:
                return "DB_DISK_MALFORMED";
            case 3:
                return "DB_DISK_IO_ERROR";
            case 4:
                return "DB_LOCKED";
            case 5:
                return "DB_CANTOPEN";
            case 6:
                return "DB_READ_ONLY";
            case 7:
                return "DB_SQL_EXCEPTION";
            case 8:
                return "DB_SQL_CONSTRAINT_EXCEPTION";
            case 9:
                return "NOT_DB_ERROR";

            default:
                // Any code outside 1 to 9 ends in a thrown NullPointerException instead of a name,
                // so callers should pass only mapped codes.
                throw null;
        }
    }
}
