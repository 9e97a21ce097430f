/*
 * Lists the channels the confirmation code can come through.
 */
package ru.mibetec.model.shared.registration

/** How the backend delivers the phone confirmation code. */
enum class ConfirmationTransport {
    SMS,
    CALL,
    PUSH;

    /**
     * Null, or a name such as "voice", gives null; "sms" gives SMS.
     */
    companion object {
        /** The transport with [name] (case ignored); null for an unknown name. */
        fun fromName(name: String?): ConfirmationTransport? =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
