/*
 * Keeps one random UUID under the "authorization_id" preference, creating it on first request.
 * Clearing reports the stored id to analytics before removing it. Both paths lock on the instance.
 */
package com.zenberel.delivery.model

import android.content.SharedPreferences
import ru.mibetec.base.logging.Log
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.VerificationCodeFlowCompleteEvent
import java.util.UUID

class AuthorizationProvider(
    private val preferences: SharedPreferences
) {
    companion object

    /**
     * The lock makes check-then-create atomic, so concurrent callers on one provider get the same
     * id. apply writes to disk later, but the in-memory value is readable at once.
     */
    fun getAuthorizationId(): String =
        synchronized(this) {
            val cachedUuid = preferences.getString("authorization_id", null)
            if (cachedUuid != null) return@synchronized cachedUuid

            val uuid = UUID.randomUUID().toString()
            preferences.edit().putString("authorization_id", uuid).apply()
            Log.d("CourierProvider") { "AuthorizationId = $uuid" }
            return@synchronized uuid
        }

    fun clearAuthorizationId() {
        synchronized(this) {
            // Does nothing when no id is stored, so a second clear sends no event.
            preferences.getString("authorization_id", null)?.let {
                Analytics.track(VerificationCodeFlowCompleteEvent(it))
                preferences.edit().remove("authorization_id").apply()
            }
        }
    }
}
