package com.raltatia

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigRepositoryTest {
    private fun locator() = ServiceLocator().apply { setApplication(RuntimeEnvironment.getApplication()) }

    private val task = TaskItemConfig(
        "core", "https://127.0.0.1/results", ScheduleConfig("EVENT_BASED", 60_000), listOf("CORE"),
        listOf("SCREEN_ON"), emptyList(), true, false, "", ConfigOverrides(mapOf("video" to "on")),
        DataUsageLimits(backgroundLimitBytes = 5_000), false
    )

    private val stored = TaskConfig(
        "2026-12-01", 7, 42, "hash", "cohort", ConfigOverrides(mapOf("interval" to "15")),
        TaskSchedulerConfig(CrossTaskDelayConfig(listOf(CrossTaskDelay("core", 1_000))), listOf(task), false),
        JobSettings(DataLimits(1, 2, 3), DatabaseSettings(3_600_000)), DataCollection(DataCollectionSettings(true)),
        SpeedTestConfig(listOf(TestServer("http://127.0.0.1/ping", "a")), 3, 4, 5, 6, 7, 8, 9), null,
        SpeedTestSettings(SpeedTestConfig(uploadThreads = 2)),
        VideoConfig(listOf(RankedEntry(5, "SD", "http://127.0.0.1/v.m3u8", "RALTATIA")), 6, "r", initialisationTimeout = 7),
        LocationConfig(0.1f, 2, 1, 3, 4, 5, 6, true, 7, 0.5f), CellConfig("nr=(\\w+)")
    )

    @Test
    fun storedConfigIsReadBackByANewRepository() {
        val locator = locator()
        locator.configRepository().saveConfig(ConfigMapResponse.Success(stored))

        val reread = ConfigRepositoryImpl(locator)
        val expectedTask = task.copy(configOverrides = ConfigOverrides(mapOf("interval" to "15", "video" to "on")))
        assertEquals(stored.copy(taskSchedulerConfig = stored.taskSchedulerConfig.copy(tasks = listOf(expectedTask))), reread.getConfig())
        assertTrue(reread.isConfigValid() && reread.hasConfigHash() && reread.hasTask("core"))
        assertEquals(expectedTask.configOverrides, reread.getConfigForTask("core").configOverrides)
        assertEquals(stored.configOverrides, reread.getConfigForTask("other").configOverrides)
    }

    @Test
    fun withoutAStoredConfigTheDefaultsApply() {
        val locator = locator()
        val repository = locator.configRepository()
        assertEquals(TaskConfig.empty(), repository.getConfig())
        assertFalse(repository.isConfigValid() || repository.hasConfigHash())
        assertTrue(repository.isSdkEnabled())
        assertEquals(-1L, repository.getLong("back"))
    }

    @Test
    fun unreadableStoredConfigIsErasedAndDefaultsApply() {
        val locator = locator()
        locator.preferences().putString("sdk_config_json-back", "{\"content\":{}}")
        locator.preferences().putLong("back", 5)

        assertEquals(TaskConfig.empty(), ConfigRepositoryImpl(locator).getConfig())
        assertNull(locator.preferences().getString("sdk_config_json-back", null))
        assertEquals(-1L, locator.preferences().getLong("back", 0))
    }

    @Test
    fun taskWithoutJobsIsDroppedAndMissingLimitsFallBack() {
        val mapper = TaskConfigJsonMapper(locator())
        val json = mapper.serializeTaskConfig(task.copy(dataUsageLimits = DataUsageLimits()))
        assertFalse(json.has("data_usage_limits"))
        assertEquals(DataUsageLimits(1, 2), mapper.parseTaskConfig(json, null, DataUsageLimits(1, 2))!!.dataUsageLimits)
        json.put("jobs", org.json.JSONArray())
        assertNull(mapper.parseTaskConfig(json, null, DataUsageLimits()))
    }
}
