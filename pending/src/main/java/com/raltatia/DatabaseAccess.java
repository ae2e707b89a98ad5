package com.raltatia;

import android.content.ContentValues;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Database operations on tables described by a CursorMapper.
 */
public interface DatabaseAccess {
    /**
     * The table argument selects the mapper that describes the table and its rows.
     */
    int count(CursorMapper<?> table);

    int deleteByIds(CursorMapper<?> table, List<Long> ids);

    <T> T findById(CursorMapper<T> table, long rowId);

    <T> List<T> query(CursorMapper<T> table, List<String> columns, List<String> selections);

    void update(CursorMapper table, ContentValues values);

    int countWhere(CursorMapper<?> table, String clause, List<String> args);

    long insert(CursorMapper<?> table, ContentValues values, long rowId);

    int delete(CursorMapper<?> table, long rowId);

    List queryAll(CursorMapper table);

    List queryFiltered(CursorMapper table, List columns, List filters);

    /**
     * Default-argument helper that runs query with empty column and selection lists.
     */
    final class DatabaseAccessDefaults {

        /**
         * The columns, selections, flag and context arguments are ignored, and the query always
         * runs with empty lists.
         */
        public static List queryWithDefaults(
                DatabaseAccess self,
                CursorMapper table,
                List columns,
                List selections,
                int interestingColumns,
                Object context) {

            return self.query(table, CollectionsKt.emptyList(), CollectionsKt.emptyList());
        }
    }
}
