/*
 * Null-tolerant readers and builders over org.json objects. Most readers check isNull first, which
 * is true both for a missing key and for an explicit JSON null, and only then convert the raw
 * value through JsonValues. The get-prefixed readers substitute a default (zero, the given false
 * value, an empty array) instead of null. Decimal text goes through parseDecimal, which logs bad
 * input and yields null.
 */
package ru.mibetec.base.utils

import java.math.BigDecimal
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject
import ru.mibetec.base.logging.Log

fun buildJsonObject(builder: JSONObject.() -> Unit): JSONObject =
    JSONObject().also(builder)

fun buildJsonString(builder: JSONObject.() -> Unit): String =
    buildJsonObject(builder).toString()

fun JSONObject.getDecimal(name: String): BigDecimal =
    optStringOrNull(name)?.let(::BigDecimal) ?: BigDecimal.ZERO

inline fun <T> JSONArray.mapObjects(function: (JSONObject) -> T): List<T> =
    (0 until length()).map { i -> function(getJSONObject(i)) }

fun JSONArray.getStringList(): List<String> =
    (0 until length()).map { i -> getString(i) }

inline fun <T: Any> JSONArray.mapObjectsNotNull(function: (JSONObject) -> T?): List<T> =
    ArrayList<T>(length()).apply {
        for (i in 0 until length()) {
            val value = function(getJSONObject(i))
            if (value != null) {
                add(value)
            }
        }
    }

/** Returns null if field is absent, null or not a number, returns parsed BigDecimal otherwise */
fun JSONObject.optDecimal(key: String): BigDecimal? {
    return optStringOrNull(key)?.parseDecimal()
}

fun JSONObject.optBooleanOrNull(name: String): Boolean? {
    return if (isNull(name)) null else JsonValues.asBoolean(get(name))
}

/** Returns [Boolean] from key [name] or [falseValue] when missing or null */
fun JSONObject.getBooleanOr(name: String, falseValue: Boolean): Boolean {
    return if (isNull(name)) falseValue else JsonValues.asBoolean(get(name))
}

fun JSONObject.optLocalDate(name: String): LocalDate? {
    return JsonValues.stringField(this, name)
        .let { value ->
            if (value.isNullOrBlank() || value == "0000-00-00") {
                null
            } else {
                value
            }
        }
        ?.let(::LocalDate)
}

fun JSONObject.optDateTime(name: String): DateTime? {
    return JsonValues.dateTimeField(this, name)
}

fun JSONObject.optDoubleOrNull(name: String): Double? {
    return if (isNull(name)) null else JsonValues.asDouble(get(name))
}

fun JSONObject.optIntOrNull(name: String): Int? {
    return if (isNull(name)) null else JsonValues.asInt(get(name))
}

fun JSONObject.optJSONArrayOrNull(name: String): JSONArray? {
    // Only absence and JSON null map to null; a present value that is not an array still throws
    // JSONException from getJSONArray.
    return if (isNull(name)) null else getJSONArray(name)
}

fun JSONObject.getJSONArrayOrEmpty(name: String): JSONArray {
    return if (isNull(name)) JSONArray() else getJSONArray(name)
}

fun JSONObject.optJSONObjectOrNull(name: String): JSONObject? {
    return if (isNull(name)) null else getJSONObject(name)
}

fun JSONObject.optStringOrNull(name: String): String? {
    return if (isNull(name)) null else JsonValues.asString(get(name))
}

fun String.parseDecimal(): BigDecimal? {
    return try {
        // Any exception from the constructor, such as NumberFormatException for "12,5", is logged
        // and turned into null.
        BigDecimal(this)
    } catch (e: Exception) {
        Log.error("Cannot parse field", e)
        null
    }
}

fun String.parseJSONObject(): JSONObject {
    return JSONObject(this)
}
