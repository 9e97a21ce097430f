/*
 * Reads JSON values whose type the server does not fix, turning numbers and strings into one
 * Kotlin type each.
 */
package ru.mibetec.base.utils

import org.joda.time.DateTime
import org.json.JSONObject

/** Lenient reading of JSON values that the server sends as numbers or as strings. */
object JsonValues {

    fun asString(value: Any): String = value.toString()

    /**
     * A number counts as true when its toInt is non-zero: 2 gives true, and 0.5 truncates to 0 and
     * gives false. A string is true only for "true" in any case or "1", so "yes" is false.
     */
    fun asBoolean(value: Any): Boolean = when (value) {
        is Boolean -> value
        is Number -> value.toInt() != 0
        else -> value.toString().let { it.equals("true", ignoreCase = true) || it == "1" }
    }

    /**
     * A number is truncated, so 3.9 gives 3. A string is trimmed first, so " 42 " gives 42, while
     * "3.5" throws NumberFormatException.
     */
    fun asInt(value: Any): Int = when (value) {
        is Number -> value.toInt()
        else -> value.toString().trim().toInt()
    }

    fun asDouble(value: Any): Double = when (value) {
        is Number -> value.toDouble()
        else -> value.toString().trim().toDouble()
    }

    /** The field as a string, null when absent or JSON null. */
    fun stringField(json: JSONObject, name: String): String? =
        if (json.isNull(name)) null else asString(json.get(name))

    /** The field parsed as an ISO-8601 date-time, null when absent, null or blank. */
    fun dateTimeField(json: JSONObject, name: String): DateTime? =
        stringField(json, name)?.takeIf { it.isNotBlank() }?.let(::DateTime)
}
