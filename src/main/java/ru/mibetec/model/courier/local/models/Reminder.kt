/*
 * Parses a reminder's text and importance flag from JSON, giving null rather than a partial
 * reminder.
 */
package ru.mibetec.model.courier.local.models

import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils

data class Reminder(
        val text: String,
        val important: Boolean) {

    companion object {

        fun fromJson(reminder: JSONObject): Reminder? {
            // A null from either lookup ends parsing with null.
            val text = JsonUtils.optString(reminder, "text") ?: return null
            val important = JsonUtils.optBoolean(reminder, "is_important") ?: return null
            return Reminder(text, important)
        }
    }
}
