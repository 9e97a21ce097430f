/*
 * Forwards each call to the JSONObject or JSONArray extension of the same meaning, so the object
 * form and the top-level form of a helper always agree. The object's @JvmStatic members serve Java
 * as JsonUtils.optString(...). The top-level functions serve Kotlin files that import them by
 * name, and StringUtils does the same for two string extensions.
 */
package ru.mibetec.base.utils

import java.math.BigDecimal
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

/**
 * The JSON helpers of JsonUtils.kt as plain functions taking the object first, the form the
 * courier models call them in (`JsonUtils.optString(json, key)` or the imported `optString(json, key)`).
 * Absent keys and JSON null give null.
 */
object JsonUtils {

    @JvmStatic
    fun optString(json: JSONObject, key: String): String? = json.optStringOrNull(key)

    @JvmStatic
    fun optBoolean(json: JSONObject, key: String): Boolean? = json.optBooleanOrNull(key)

    @JvmStatic
    fun optInt(json: JSONObject, key: String): Int? = json.optIntOrNull(key)

    @JvmStatic
    fun optDouble(json: JSONObject, key: String): Double? = json.optDoubleOrNull(key)

    @JvmStatic
    fun optDecimal(json: JSONObject, key: String): BigDecimal? = json.optDecimal(key)

    @JvmStatic
    fun getDecimal(json: JSONObject, key: String): BigDecimal = json.getDecimal(key)

    @JvmStatic
    fun optJSONArray(json: JSONObject, key: String): JSONArray? = json.optJSONArrayOrNull(key)

    @JvmStatic
    fun optJSONObject(json: JSONObject, key: String): JSONObject? = json.optJSONObjectOrNull(key)

    @JvmStatic
    fun getStringList(array: JSONArray): List<String> = array.getStringList()

    inline fun <T> mapObjects(array: JSONArray, function: (JSONObject) -> T): List<T> = array.mapObjects(function)

    inline fun <T : Any> mapObjectsNotNull(array: JSONArray, function: (JSONObject) -> T?): List<T> =
        array.mapObjectsNotNull(function)

    /**
     * Makes an empty JSONObject and runs builder on it as the receiver: buildJsonObject {
     * put("id", 5) } gives {"id":5}.
     */
    fun buildJsonObject(builder: JSONObject.() -> Unit): JSONObject = JSONObject().also(builder)
}

fun optString(json: JSONObject, key: String): String? = json.optStringOrNull(key)

fun optBoolean(json: JSONObject, key: String): Boolean? = json.optBooleanOrNull(key)

fun optInt(json: JSONObject, key: String): Int? = json.optIntOrNull(key)

fun optDouble(json: JSONObject, key: String): Double? = json.optDoubleOrNull(key)

fun optJSONObject(json: JSONObject, key: String): JSONObject? = json.optJSONObjectOrNull(key)

fun optLocalDate(json: JSONObject, key: String): LocalDate? = json.optLocalDate(key)

fun optDateTime(json: JSONObject, key: String): DateTime? = json.optDateTime(key)

fun getBooleanOr(json: JSONObject, key: String, falseValue: Boolean): Boolean = json.getBooleanOr(key, falseValue)

fun getStringList(array: JSONArray): List<String> = array.getStringList()

/**
 * The top-level twin of JsonUtils.mapObjects, also inline, so the same non-local return rule
 * holds.
 */
inline fun <T> mapObjects(array: JSONArray, function: (JSONObject) -> T): List<T> = array.mapObjects(function)

/** [toLowerCaseUs] and [capitalizeFirst] of StringUtils.kt for callers that name the holder. */
object StringUtils {
    // @JvmStatic lets Java call StringUtils.toLowerCaseUs(s) without INSTANCE.
    @JvmStatic
    fun toLowerCaseUs(value: String): String = value.toLowerCaseUs()

    @JvmStatic
    fun capitalizeFirst(value: String): String = value.capitalizeFirst()
}
