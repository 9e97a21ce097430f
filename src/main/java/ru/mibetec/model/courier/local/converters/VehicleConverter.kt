/*
 * Serializes Vehicle lists to a JSON array string and parses them back; malformed text makes the
 * JSONArray constructor throw JSONException.
 */
package ru.mibetec.model.courier.local.converters

import org.json.JSONArray
import ru.mibetec.base.utils.JsonUtils
import ru.mibetec.model.courier.local.models.Vehicle

class VehicleConverter {

  fun toJson(list: List<Vehicle>): String {
    return JSONArray(list.map { it.toJsonObject() }).toString()
  }

  fun fromJson(list: String): List<Vehicle> {
    return JsonUtils.mapObjects(JSONArray(list)) { Vehicle(it) }
  }
}
