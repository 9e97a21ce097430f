/*
 * Builds an ApiTemplate from Gson's tree and keeps it only when its text is not empty.
 */
package ru.mibetec.base.model.templates.remote

import com.google.gson.JsonObject
import ru.mibetec.base.model.templates.local.ApiTemplate

/** Reads a template the API sends as a JSON object; null or one without text gives null. */
object TemplateRemoteMapper {
    @JvmStatic
    fun map(json: JsonObject?): ApiTemplate? = json?.let { ApiTemplate(it) }?.takeIf { it.text.isNotEmpty() }
}
