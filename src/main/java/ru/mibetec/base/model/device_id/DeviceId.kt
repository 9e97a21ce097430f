package ru.mibetec.base.model.device_id

import android.content.SharedPreferences
import java.util.UUID

/**
 * This device's id, sent to the backend as the X-DV-Device-Id header and as unique_device_id.
 * Made once (40 hex digits) and kept in [preferences], so it survives restarts.
 */
class DeviceId(private val preferences: SharedPreferences) {

    val deviceId: String
        @Synchronized get() = preferences.getString(KEY, null) ?: create()

    private fun create(): String {
        val id = (UUID.randomUUID().toString() + UUID.randomUUID().toString())
            .replace("-", "")
            .substring(0, 40)
        preferences.edit().putString(KEY, id).apply()
        return id
    }

    private companion object {
        const val KEY = "device_id"
    }
}
