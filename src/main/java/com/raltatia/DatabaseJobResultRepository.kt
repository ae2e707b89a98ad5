package com.raltatia

/**
 * The stored job results.
 */
class DatabaseJobResultRepository(
    private val databaseAccess: DatabaseAccess,
    private val dateTimeRepository: DateTimeRepository
) {
    private val jobResultsTable = JobResultsTable()

    /**
     * Deletes the results older than the limit in milliseconds; returns how many went.
     */
    fun trimTables(trimLimit: Long): Int =
        databaseAccess.deleteOlderThan(jobResultsTable, dateTimeRepository.currentTimeMillis() - trimLimit)
}
