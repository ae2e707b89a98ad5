package com.raltatia

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SqlDatabaseStoreTest {
    private val store = SqlDatabaseStore(ServiceLocator().apply { setApplication(RuntimeEnvironment.getApplication()) })
    private val results = JobResultsTable()

    private fun result(id: Long, taskId: Long, name: String, time: Long) =
        TaskResultRecord(id, taskId, name, "LATENCY", time, "{\"id\":$id}")

    @Test
    fun storedRowsAreReadBack() {
        listOf(result(1, 10, "a", 100), result(2, 20, "b", 200), result(3, 10, "a", 300))
            .forEach { store.insert(results, results.toContentValues(it)) }
        assertEquals(result(2, 20, "b", 200), store.findById(results, 2))
        assertEquals(listOf(1L, 3L), store.query(results, listOf("task_id"), listOf("10")).map { it.id })
        assertEquals(listOf(10L, 20L), store.queryByTaskId(results, emptyList(), emptyList()))
        assertEquals(listOf("a", "b"), store.getAllTaskNames(results))
        assertEquals(3, store.count(results))

        val stats = TaskStatsTable()
        val usage = TaskDataRecord(1, "a", 1, 2, "FOUR_G", "0", 3, 4, "5", "6", "7", "8", "9", "10", true)
        store.insert(stats, stats.toContentValues(usage))
        assertEquals(listOf(usage), store.queryAll(stats))
        val receivers = BroadcastReceiverMapper()
        store.insert(receivers, receivers.toContentValues(BroadcastReceiverTableRow(7, "screen")))
        assertEquals(BroadcastReceiverTableRow(7, "screen"), store.findById(receivers, 7))
    }

    @Test
    fun writesReplaceAndDeletesTrimOnlyWhatTheyName() {
        listOf(result(1, 10, "a", 100), result(2, 20, "b", 200), result(3, 30, "c", 300))
            .forEach { store.insert(results, results.toContentValues(it)) }
        store.insert(results, results.toContentValues(result(2, 21, "b2", 250)))
        assertEquals(21L, store.findById(results, 2)!!.taskId)
        assertEquals(1L, store.update(results, results.toContentValues(result(3, 31, "c", 300)), 3))

        assertEquals(0, store.deleteByIds(results, emptyList()))
        assertEquals(0, store.deleteWhereColumnIn(results, "task_name", emptyList()))
        assertEquals(1, store.deleteOlderThan(results, 200))
        assertEquals(1, store.deleteWhereColumnIn(results, "task_name", listOf("b2", "x")))
        assertEquals(listOf(3L), store.queryAll(results).map { it.id })
        assertEquals(1, store.deleteAll(results))
        assertTrue(store.queryAll(results).isEmpty())
    }
}
