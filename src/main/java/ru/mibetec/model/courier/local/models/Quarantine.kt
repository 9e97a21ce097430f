/*
 * Reads the courier's quarantine data from the profile JSON: the reason texts and the documents to
 * download.
 */
package ru.mibetec.model.courier.local.models

import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils

/** The profile's `covid_data`: why the courier is in quarantine and the documents to read. */
data class Quarantine(val reasons: List<String>?, val documents: List<Document>) {

    /** A document the courier downloads (`title`, `url`). */
    data class Document(val title: String?, val url: String)

    companion object {
        /**
         * A missing reasons array gives null reasons, but a missing documents array gives an empty
         * list; a document without a url yields no entry.
         */
        fun fromServerJson(json: JSONObject) = Quarantine(
            JsonUtils.optJSONArray(json, "reasons")?.let { JsonUtils.getStringList(it) },
            JsonUtils.optJSONArray(json, "documents")?.let { array ->
                JsonUtils.mapObjectsNotNull(array) { doc ->
                    JsonUtils.optString(doc, "url")?.let { Document(JsonUtils.optString(doc, "title"), it) }
                }
            }.orEmpty(),
        )
    }
}
