/*
 * Maps a server chat code to a ChatType by name, ignoring case, and falls back to PHONE for a null
 * or unknown code.
 */
package ru.mibetec.model.appconfig.client.local

/** Which chat the courier's support and order chats open. */
enum class ChatType {
    INTERCOM,
    WHATSAPP,
    PHONE,
    ;

    companion object {
        @JvmStatic
        fun fromCode(code: String?): ChatType = values().find { it.name.equals(code, ignoreCase = true) } ?: PHONE
    }
}
