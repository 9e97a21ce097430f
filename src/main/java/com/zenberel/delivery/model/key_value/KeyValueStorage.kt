/*
 * Keeps values in a process-wide map of maps keyed by name, so each storage object holds only its
 * name. Both levels are ConcurrentHashMap, which rejects null values, so set turns a null into a
 * removal.
 */
package com.zenberel.delivery.model.key_value

import java.util.concurrent.ConcurrentHashMap

/**
 * A named store of values for the running app: every instance of the same [name] shares them.
 * What must outlive the process goes to shared preferences instead.
 */
class KeyValueStorage(private val name: String) {

    private val values: MutableMap<String, Any> get() = stores.getOrPut(name) { ConcurrentHashMap() }

    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(key: String): T? = values[key] as T?

    operator fun set(key: String, value: Any?) {
        if (value == null) values.remove(key) else values[key] = value
    }

    fun clear() = values.clear()

    private companion object {
        val stores = ConcurrentHashMap<String, MutableMap<String, Any>>()
    }
}
