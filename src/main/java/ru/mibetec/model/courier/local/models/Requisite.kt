/*
 * Models one verified profile field: its value, a verification status and any rejection reasons.
 * It reads two JSON shapes. One is a flat object where the field's own key prefixes its status and
 * reasons keys. The other is a self-contained object with a title. It is written back only in the
 * second shape.
 */
package ru.mibetec.model.courier.local.models

import org.json.JSONArray
import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils
import ru.mibetec.base.utils.StringUtils

class Requisite(val key: String,
                val value: String?,
                val status: Status,
                val rejectionReasons: List<String>) {

    /**
     * Flat form: for key "phone" it reads "phone", "phone_verification_status" and
     * "phone_rejection_reasons". An absent reasons array gives an empty list.
     */
    constructor(key: String, json: JSONObject) : this(key,
            JsonUtils.optString(json, key),
            Status.fromName(JsonUtils.optString(json, key + "_verification_status")),
            JsonUtils.optJSONArray(json, key + "_rejection_reasons")?.let { JsonUtils.getStringList(it) }
                    ?: emptyList())

    /**
     * Self-contained form, the shape toJsonObject produces. A missing title makes getString throw.
     */
    constructor(json: JSONObject) : this(
        json.getString("title"),
        JsonUtils.optString(json, "value"),
        Status.fromName(JsonUtils.optString(json, "status")),
        JsonUtils.optJSONArray(json, "rejection_reasons")?.let { JsonUtils.getStringList(it) }
            ?: emptyList())

    fun toJsonObject(): JSONObject? = JsonUtils.buildJsonObject {
        put("title", key)
        put("value", value)
        // Writes the lowercase name. fromName matches without regard to case, so "need_check"
        // reads back as NEED_CHECK.
        put("status", StringUtils.toLowerCaseUs(status.name))
        put("rejection_reasons", JSONArray(rejectionReasons))
    }

    enum class Status {
        NEED_CHECK,
        SUCCESS,
        FAIL,
        UNKNOWN;

        companion object {
            /**
             * Searches the constants one by one, ignoring case. A null or unmatched name, such as
             * "pending", gives UNKNOWN instead of failing.
             */
            fun fromName(name: String?): Status {
                if (name != null) {
                    for (status in Status.values()) {
                        if (status.name.equals(name, ignoreCase = true)) {
                            return status
                        }
                    }
                }
                return UNKNOWN
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Requisite) return false

        if (key != other.key) return false
        if (value != other.value) return false
        if (status != other.status) return false
        if (rejectionReasons != other.rejectionReasons) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // Kotlin's hashCode on a nullable value gives 0 for null.
        result = 31 * result + value.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + rejectionReasons.hashCode()
        return result
    }

    override fun toString(): String {
        return "Requisite(key=$key, value=$value, status=$status, rejectionReasons=$rejectionReasons)"
    }

}
