/*
 * Pairs each uploaded courier photo with its type and reads all of them from a profile JSON, where
 * each type has its own url key.
 */
package ru.mibetec.model.courier.local.models

import org.json.JSONObject
import ru.mibetec.ui.camera.PhotoTypeContract

/** A photo the courier has uploaded (a document, the face, the backpack), by its [type]. */
data class Photo(val type: Type, val url: String) {
    /**
     * Declaration order sets the order of the list fromServerJson returns, and renaming a value
     * changes its server key.
     */
    enum class Type : PhotoTypeContract {
        FACE,
        ID_CARD_FRONT_PHOTO,
        ID_CARD_BACK_PHOTO,
        DRIVING_LICENSE_PHOTO,
        DRIVING_LICENSE_FRONT_PHOTO,
        PAN_CARD_PHOTO,
        VOTER_ID_CARD_FRONT_PHOTO,
        BANK_ACCOUNT_STATEMENT_FRONT_PHOTO,
        BANK_ACCOUNT_STATEMENT_BACK_PHOTO,
        ADDRESS_CONFIRMATION_FRONT_PHOTO,
        ADDRESS_CONFIRMATION_BACK_PHOTO,
        LEGAL_CERTIFICATE_PHOTO,
        VEHICLE_REGISTRATION,
        BACKPACK_RECEIVED_PHOTO,
        BACKPACK_RETURNED_PHOTO,
        BANK_DETAILS_PHOTO,
        BANK_ACCOUNT_PROOF_PHOTO,
        BANK_CARD_PHOTO;

        /** The courier profile's key for this photo's url, e.g. "face_url". */
        val serverKey: String get() = "${name.lowercase()}_url"
    }

    /**
     * isNull catches both a missing key and a JSON null, which optString could otherwise turn into
     * non-empty url text; an empty url is skipped too.
     */
    companion object {
        /** The photos in a courier profile: one for each type whose url key is present and not empty. */
        fun fromServerJson(courierJson: JSONObject): List<Photo> = Type.values().mapNotNull { type ->
            courierJson.optString(type.serverKey).takeIf { !courierJson.isNull(type.serverKey) && it.isNotEmpty() }
                ?.let { Photo(type, it) }
        }
    }
}
