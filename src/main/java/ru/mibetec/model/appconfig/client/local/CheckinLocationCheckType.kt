/*
 * Turns the server's check-in location rule into an enum by name, ignoring case; a null or unknown
 * code falls back to OPTIONAL.
 */
package ru.mibetec.model.appconfig.client.local

/** How strictly a check-in demands the courier's location. */
enum class CheckinLocationCheckType {
    /** No location is read. */
    NONE,
    /** A location is sent when one can be had. */
    OPTIONAL,
    /** No check-in without a location. */
    REQUIRED,
    ;

    companion object {
        @JvmStatic
        fun fromCode(code: String?): CheckinLocationCheckType =
            values().find { it.name.equals(code, ignoreCase = true) } ?: OPTIONAL
    }
}
