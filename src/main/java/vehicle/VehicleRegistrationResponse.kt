/*
 * Gson sets the single field from registration_base64; nothing here decodes the string.
 */
package vehicle

import com.google.gson.annotations.SerializedName
import ru.mibetec.base.model.network.NetworkResponse

/** The picture of a vehicle's registration certificate, base64 (the JPEG as it was sent); null when there is none. */
class VehicleRegistrationResponse : NetworkResponse() {
    @SerializedName("registration_base64")
    var registrationBase64: String? = null
}
