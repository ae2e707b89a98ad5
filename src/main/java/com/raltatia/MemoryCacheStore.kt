package com.raltatia

import java.util.concurrent.ConcurrentHashMap

/**
 * The jobs' shared data, kept in memory for the life of the process.
 */
class MemoryCacheStore : CacheStore {
    private val labels = ConcurrentHashMap<Long, String>()
    private val aliases = ConcurrentHashMap<Long, String>()
    private val rawValues = ConcurrentHashMap<Long, String>()
    private val items = ConcurrentHashMap<Long, List<CellRecord>>()

    override fun getLabel(id: Long): String? = labels[id]

    override fun setLabel(id: Long, value: String) {
        labels[id] = value
    }

    override fun setItems(id: Long, items: List<CellRecord>) {
        this.items[id] = items
    }

    override fun removeItems(id: Long) {
        items.remove(id)
    }

    override fun setAlias(id: Long, value: String) {
        aliases[id] = value
    }

    override fun getAlias(id: Long): String? = aliases[id]

    override fun setRawValue(id: Long, value: String) {
        rawValues[id] = value
    }

    override fun getRawValue(id: Long): String? = rawValues[id]

    override fun getItems(id: Long): List<CellRecord>? = items[id]
}
