package ru.mibetec.model.appconfig.client.local

import com.google.gson.annotations.SerializedName
import ru.mibetec.base.model.network.NetworkResponse

/**
 * The config the backend gives for the signed-in courier (GET courier-config): chats, the
 * check-in location rule and the order footer. [DEFAULT] stands for it until it is fetched.
 */
data class RemoteConfig(
    val chatType: ChatType,
    val supportChatType: ChatType,
    val checkinLocationCheckType: CheckinLocationCheckType,
    val isEulaVisibleInOrderFooter: Boolean,
    val isWhatsAppEnabled: Boolean,
) {
    class Dto(
        @SerializedName("chat_type") val chatType: String?,
        @SerializedName("support_chat_type") val supportChatType: String?,
        @SerializedName("checkin_location_check_type") val checkinLocationCheckType: String?,
        @SerializedName("is_eula_visible_in_order_footer") val isEulaVisibleInOrderFooter: Boolean?,
        @SerializedName("is_whatsapp_enabled") val isWhatsAppEnabled: Boolean?,
    ) {
        fun toConfig() = RemoteConfig(
            ChatType.fromCode(chatType),
            ChatType.fromCode(supportChatType),
            CheckinLocationCheckType.fromCode(checkinLocationCheckType),
            isEulaVisibleInOrderFooter ?: false,
            isWhatsAppEnabled ?: false,
        )
    }

    class Response : NetworkResponse() {
        @SerializedName("config")
        var config: Dto? = null
    }

    companion object {
        @JvmField
        val DEFAULT = RemoteConfig(ChatType.PHONE, ChatType.PHONE, CheckinLocationCheckType.OPTIONAL, false, false)
    }
}
