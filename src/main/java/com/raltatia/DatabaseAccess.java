/*
 * Declares row operations on tables described by a CursorMapper: insert, update, query, count and
 * several kinds of delete. The default methods cover common cases by calling the abstract ones
 * with single-item or empty lists, so an implementation only has to supply the abstract methods.
 */
package com.raltatia;

import android.content.ContentValues;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Database operations on tables described by a CursorMapper.
 */
public interface DatabaseAccess {
    /**
     * Passes a null clause and no arguments, so the count is taken with no where-condition.
     */
    default int count(CursorMapper<?> table) {
        return countWhere(table, null, CollectionsKt.emptyList());
    }

    int deleteByIds(CursorMapper<?> table, List<Long> ids);

    <T> T findById(CursorMapper<T> table, long rowId);

    <T> List<T> query(CursorMapper<T> table, List<String> columns, List<String> selections);

    long update(CursorMapper<?> table, ContentValues values, long rowId);

    int countWhere(CursorMapper<?> table, String clause, List<String> args);

    long insert(CursorMapper<?> table, ContentValues values);

    /**
     * Wraps the single row id in a one-element list; the result is whatever count deleteByIds
     * returns for that list.
     */
    default int delete(CursorMapper<?> table, long rowId) {
        return deleteByIds(table, CollectionsKt.listOf(rowId));
    }

    default <T> List<T> queryAll(CursorMapper<T> table) {
        return query(table, CollectionsKt.emptyList(), CollectionsKt.emptyList());
    }

    default <T> List<T> queryFiltered(CursorMapper<T> table, List<String> columns, List<String> filters) {
        return query(table, columns, filters);
    }

    <T> List<Long> queryByTaskId(CursorMapper<T> table, List<String> columns, List<String> selections);

    <T> List<String> getAllTaskNames(CursorMapper<T> table);

    int deleteOlderThan(CursorMapper<?> table, long timeInMillis);

    int deleteWhereColumnIn(CursorMapper<?> table, String column, List<String> values);

    int deleteAll(CursorMapper<?> table);

    /**
     * Default-argument helper that runs query with empty column and selection lists.
     */
    final class DatabaseAccessDefaults {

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
