/*
 * Lists the reasons a courier session can end, so the sign-in screen can explain which one
 * applied.
 */
package ru.mibetec.model.courier.local.models

/**
 * Why the courier was signed out; passed to the sign-in screen (as a Serializable extra), which
 * tells the courier about it.
 */
enum class LogoutReason {
    MANUAL_LOGOUT,
    ACCOUNT_DELETED,
    PARTNER_REQUEST,
    ERROR_ANOTHER_DEVICE,
    ERROR_NOT_LOGGED_IN,
}
