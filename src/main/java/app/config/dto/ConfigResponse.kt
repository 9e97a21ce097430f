/*
 * Wraps the server's config reply: the NetworkResponse fields plus the config object under its
 * config key.
 */
package app.config.dto

import com.google.gson.annotations.SerializedName
import ru.mibetec.base.model.network.NetworkResponse

class ConfigResponse : NetworkResponse() {

    @SerializedName("config")
    var config: AppServerConfigDto? = null
        private set
}
