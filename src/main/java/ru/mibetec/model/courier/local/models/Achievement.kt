/*
 * Reads one achievement's name and value from a profile JSON entry; either may be null.
 */
package ru.mibetec.model.courier.local.models

import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils

/** One entry of the profile's `achievements`. */
data class Achievement(val name: String?, val value: String?) {
    constructor(json: JSONObject) : this(JsonUtils.optString(json, "name"), JsonUtils.optString(json, "value"))
}
