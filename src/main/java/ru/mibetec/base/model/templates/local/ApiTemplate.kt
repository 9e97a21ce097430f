package ru.mibetec.base.model.templates.local

import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * A text the backend sends as a template: `{"template": "…{name}…", "params": {"name": …}}`.
 * Kept as it came; formatting is the formatter's job.
 */
class ApiTemplate(val json: JSONObject) {
    constructor(json: JsonObject) : this(JSONObject(json.toString()))
}
