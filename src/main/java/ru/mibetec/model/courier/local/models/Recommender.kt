/*
 * Holds a recommender's name and phone from a profile JSON entry; either may be null.
 */
package ru.mibetec.model.courier.local.models

import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils

/** One entry of the profile's `recomm`: who recommended the courier. */
data class Recommender(val name: String?, val phone: String?) {
    companion object {
        fun fromServerJson(json: JSONObject) = Recommender(JsonUtils.optString(json, "name"), JsonUtils.optString(json, "phone"))
    }
}
