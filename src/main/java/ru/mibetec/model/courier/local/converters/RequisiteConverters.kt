/*
 * Converts a list of Requisite objects to a JSON array string and back, using Requisite's
 * toJsonObject and its constructor per element.
 */
package ru.mibetec.model.courier.local.converters

import org.json.JSONArray
import ru.mibetec.base.utils.JsonUtils
import ru.mibetec.model.courier.local.models.Requisite

class RequisiteConverters {

  fun toJson(list: List<Requisite>): String {
    return JSONArray(list.map { it.toJsonObject() }).toString()
  }

  fun fromJson(list: String): List<Requisite> {
    return JsonUtils.mapObjects(JSONArray(list)) { Requisite(it) }
  }
}
