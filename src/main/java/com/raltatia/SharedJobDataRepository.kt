package com.raltatia

import java.util.concurrent.ConcurrentHashMap

/**
 * The data the jobs of one task run hand each other, kept in memory under the run's id: the host
 * and IP a test found and the latency items.
 */
class SharedJobDataRepository : CacheStore {
    private val labels = ConcurrentHashMap<Long, String>()
    private val aliases = ConcurrentHashMap<Long, String>()
    private val rawValues = ConcurrentHashMap<Long, String>()
    private val items = ConcurrentHashMap<Long, List<LatencyResultItem>>()

    override fun getLabel(id: Long): String? = labels[id]

    override fun setLabel(id: Long, value: String?) = put(labels, id, value)

    override fun setItems(id: Long, items: List<LatencyResultItem>) {
        this.items[id] = items
    }

    override fun removeItems(id: Long) {
        items.remove(id)
    }

    override fun setAlias(id: Long, value: String?) = put(aliases, id, value)

    override fun getAlias(id: Long): String? = aliases[id]

    override fun setRawValue(id: Long, value: String?) = put(rawValues, id, value)

    override fun getRawValue(id: Long): String? = rawValues[id]

    override fun getItems(id: Long): List<LatencyResultItem>? = items[id]

    private fun put(map: MutableMap<Long, String>, id: Long, value: String?) {
        if (value == null) map.remove(id) else map[id] = value
    }
}
