/*
 * Maps backend error names to enum entries and back by lower-casing the entry name. Each entry's
 * name is therefore also its wire name, and renaming an entry stops the old backend name from
 * matching.
 */
package ru.mibetec.base.model.network.error

/**
 * The error codes of the backend's answers. The backend names them in lower snake case in the
 * "errors" list ("invalid_parameters"); [fromValue] reads them. The app adds two of its own:
 * [NETWORK_ERROR] when no answer came, [UNKNOWN_ERROR] for an answer or failure it can't name.
 */
enum class ApiErrorCode {
    /**
     * Also what fromValue returns for null or for an unrecognised name such as "some_new_code".
     */
    UNKNOWN_ERROR,
    /**
     * A backend answer naming "network_error" would also map here, because fromValue matches every
     * entry by name.
     */
    NETWORK_ERROR,
    INVALID_PARAMETERS,
    NOT_LOGGED_IN,
    API_METHOD_NOT_ALLOWED,
    INVALID_API_VERSION,
    REQUIRED_API_UPGRADE,
    REQUIRED_CAPTCHA,
    REQUIRED_SECURITY_SELFIE,
    USER_BANNED,
    DEVICE_IS_DISABLED,
    UNABLE_TO_PERFORM,
    VALUE_UNCHANGED,
    FAR_AWAY_FROM_POINT,
    INVALID_CHECKIN_METHOD,
    COURIER_LOCATION_OUT_OF_ZONE,
    COURIER_ALREADY_SET_POINT_ARRIVAL,
    POINT_MUST_NOT_BE_FINISHED,
    INVALID_ROUTE_SEQUENCE,
    COURIER_PAYMENT_PHOTO_IS_INVALID,
    TOO_MANY_SEND_CHECKIN_CODE,
    TOO_OFTEN_SEND_CHECKIN_CODE,
    TOO_OFTEN_SMS_PAYMENT_LINK,
    INVALID_PAYMENT_STATUS,
    ORDER_NOT_AVAILABLE,
    INVALID_ORDER,
    ORDER_CANNOT_ACCEPT_BY_DEDICATED_COURIER,
    ORDER_AUTOCLICKER_FORBIDDEN,
    ORDER_DENIED_BY_ACCEPT_TESTER,
    CARD_ALREADY_BOUND,
    CARD_BINDING_REQUESTS_LIMIT_EXCEEDED,
    ERROR_CONFIRMATION_EMAIL_ALREADY_SENT;

    /** The name the backend uses for this code. */
    val value: String get() = name.lowercase()

    /**
     * Names are compared ignoring case, so "INVALID_PARAMETERS" and "invalid_parameters" both give
     * INVALID_PARAMETERS.
     */
    companion object {
        /** The code the backend names [value], ignoring case; UNKNOWN_ERROR for a name it doesn't know. */
        @JvmStatic
        fun fromValue(value: String?): ApiErrorCode =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN_ERROR
    }
}
