/*
 * Stores Photo lists as a JSON array of objects holding the type's enum name and the url, and
 * reads that format back.
 */
package ru.mibetec.model.courier.local.converters

import org.json.JSONArray
import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils
import ru.mibetec.model.courier.local.models.Photo

class PhotoConverter {
  fun toJson(photos: List<Photo>): String {
    return JSONArray(photos.map {
      JSONObject().apply {
        put("type", it.type.name)
        put("url", it.url)
      }
    }).toString()
  }

  fun fromJson(photosJson: String): List<Photo> {
    return JsonUtils.mapObjectsNotNull(JSONArray(photosJson)) { json ->
      val typeRaw = JsonUtils.optString(json, "type")
      // Names match ignoring case, so a lower-case type still resolves, and an unknown name gives
      // null.
      val type = Photo.Type.entries.find { it.name.equals(typeRaw, ignoreCase = true) }
      val url = JsonUtils.optString(json, "url")
      // An unrecognized type or null url makes this entry null instead of a Photo.
      if (type != null && url != null) Photo(type, url) else null
    }
  }
}
