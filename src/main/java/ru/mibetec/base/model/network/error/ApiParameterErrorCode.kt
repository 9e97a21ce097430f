/*
 * Uses the same name mapping as ApiErrorCode, for the per-parameter codes found in
 * parameter_errors.
 */
package ru.mibetec.base.model.network.error

/**
 * What is wrong with one request parameter, as the backend names it in "parameter_errors"
 * ({"phone": ["invalid_phone"]}); [UNKNOWN] for a name the app doesn't know.
 */
enum class ApiParameterErrorCode {
    /**
     * fromValue returns this for anything it cannot match, so callers must expect it.
     */
    UNKNOWN,
    REQUIRED,
    INVALID_VALUE,
    INVALID_ENUM_VALUE,
    MIN_LENGTH,
    MAX_LENGTH,
    INVALID_PHONE,
    INVALID_PROMO_CODE,
    INVALID_PROMO_CODE_ACTION_TIME,
    INVALID_PROMO_CODE_ALREADY_USED,
    COD_PAYMENT_INVALID_TYPE,
    COD_PAYMENT_ALREADY_COMPLETE,
    COD_NOT_REQUIRED_ON_POINT;

    /** The name the backend uses for this code. */
    val value: String get() = name.lowercase()

    companion object {
        // Matches on the entry name ignoring case. Null or an unknown name such as "too_short"
        // gives UNKNOWN.
        @JvmStatic
        fun fromValue(value: String?): ApiParameterErrorCode =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
