/*
 * Supplies a per-installation id that survives restarts, reading it from preferences or creating
 * and saving it on first use.
 */
package ru.mibetec.base.model.device_id

import android.content.Context
import java.util.UUID

/**
 * The id this installation sends as X-DV-Device-Id: made once from a random UUID (36 characters)
 * and kept in the "device_id" preferences file.
 */
class DeviceId(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences("device_id", Context.MODE_PRIVATE)

    /**
     * Lazy, so preferences are read only on first access; apply saves in the background while the
     * value is returned at once.
     */
    val deviceId: String by lazy {
        preferences.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(KEY, it).apply()
        }
    }

    private companion object {
        const val KEY = "device_id"
    }
}
