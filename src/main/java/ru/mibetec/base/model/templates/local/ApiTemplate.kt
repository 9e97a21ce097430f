/*
 * Parses a template's JSON once, at construction, into its text and a map from name to Param.
 * Missing members give an empty text or an empty map instead of failing.
 */
package ru.mibetec.base.model.templates.local

import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * A text the backend sends with named values to fill in: `text` holds `{name}` placeholders,
 * `params` one object per name with its `type` and value, e.g.
 * `{"text": "Earn {amount} by {deadline}", "params": {"amount": {"type": "money", "value": "120.5"},
 * "deadline": {"type": "datetime", "value": "2024-03-07T14:00:00+07:00"}}}`.
 * Types: `text` (`value` as it is), `money` (`value` an amount), `datetime` (`value` ISO 8601),
 * `interval` (`from` and `to` ISO 8601). [ApiTemplateFormatter][templates.ApiTemplateFormatter]
 * writes it out.
 */
class ApiTemplate(json: JSONObject) : java.io.Serializable {

    /** The same template from Gson's tree. */
    constructor(json: JsonObject) : this(JSONObject(json.toString()))

    class Param(val type: String, val value: String?, val from: String?, val to: String?) : java.io.Serializable

    /**
     * The text is empty when the member is missing, which TemplateRemoteMapper treats as no
     * template.
     */
    val text: String = json.optString("text")

    val params: Map<String, Param> = json.optJSONObject("params")?.let { params ->
        params.keys().asSequence().associateWith { name ->
            val param = params.optJSONObject(name)
            if (param == null) {
                // A bare value such as "amount": "5" is taken as a text parameter holding that
                // string.
                Param(type = "text", value = params.optString(name), from = null, to = null)
            } else {
                // type defaults to text. value, from and to stay null when the member is absent or
                // JSON null, so a money param without a value has value null.
                Param(
                    type = param.optString("type", "text"),
                    value = param.optString("value").takeIf { param.has("value") && !param.isNull("value") },
                    from = param.optString("from").takeIf { param.has("from") && !param.isNull("from") },
                    to = param.optString("to").takeIf { param.has("to") && !param.isNull("to") },
                )
            }
        }
    } ?: emptyMap()
}
