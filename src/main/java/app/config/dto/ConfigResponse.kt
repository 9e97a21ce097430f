package app.config.dto

import com.google.gson.annotations.SerializedName
import response.BaseResponse

class ConfigResponse : BaseResponse() {

    @SerializedName("config")
    var config: AppServerConfigDto? = null
        private set
}
