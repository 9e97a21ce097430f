/*
 * Turns the backend's courier JSON into the app's courier model through Gson. FullModel unwraps
 * the payload and hands the text of one courier object to fromJson, which builds the entity and
 * keeps that text on it.
 */
package ru.mibetec.model.courier.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import org.json.JSONObject
import ru.mibetec.base.utils.getStringList
import ru.mibetec.model.courier.local.models.CourierEntity
import ru.mibetec.model.courier.local.models.CourierWithRelations

/** Gson adapters that turn the backend's courier payloads into the app's courier model. */
object CourierAdapters {

    /**
     * Reads a full courier profile: an answer holding it under `courier` (courier-profile, login,
     * register-courier, set-courier-is-working…) or the courier object itself. The requisites
     * read are the fields the courier may edit (`editable_fields`). The payload is kept on the
     * entity ([CourierEntity.serverJson]) so the courier can be stored and read back.
     */
    class FullModel : JsonDeserializer<CourierWithRelations> {

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CourierWithRelations {
            // A payload that is not an object fails here, before any field is read.
            val root = json.takeIf { it.isJsonObject }?.asJsonObject ?: throw JsonParseException("Courier is not an object")
            // Without an object under courier, the root itself is taken as the courier.
            val courier = root.get("courier")?.takeIf { it.isJsonObject } ?: root
            // Any failure while building the courier is rethrown as JsonParseException, with its
            // cause kept, so Gson reports it as a parse error.
            return try {
                fromJson(courier.toString())
            } catch (e: Exception) {
                throw JsonParseException("Cannot read courier", e)
            }
        }

        /** The courier of one courier object's JSON text. */
        fun fromJson(courierJson: String): CourierWithRelations {
            val json = JSONObject(courierJson)
            val requisiteKeys = json.optJSONArray("editable_fields")?.getStringList().orEmpty()
            val entity = CourierEntity.fromServerJson(json, requisiteKeys)
            // The stored text is the courier object only, not the wrapping answer, so fromJson can
            // read it back as is.
            entity.serverJson = courierJson
            return CourierWithRelations(entity)
        }
    }
}
