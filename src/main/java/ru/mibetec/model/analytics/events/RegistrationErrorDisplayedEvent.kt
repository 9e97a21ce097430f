/*
 * Analytics event for a registration error, sent to Firebase and PostHog with one error_type
 * string and a VPN flag. Two secondary constructors build error_type: from a list of invalid
 * parameter names, or from an API error. Both sort the names before joining them with commas, so
 * the same set always gives the same string.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.utils.StringUtils
import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.analytics.systems.AnalyticsSystemType
import errors.ApiError

data class RegistrationErrorDisplayedEvent(
    @AnalyticsParam("error_type") val errorType: String,
    @AnalyticsParam("is_vpn_used") val isVpnUsed: Boolean
) : Event(
    "registration_error_displayed",
    mapOf(AnalyticsSystemType.POSTHOG to "courier_registrationFormError_shown"),
    systems = listOf(AnalyticsSystemType.FIREBASE, AnalyticsSystemType.POSTHOG)
) {

    /** По списку ошибочных параметров. */
    constructor(params: List<String>, isVpnUsed: Boolean) : this(
        params.sorted().joinToString(separator = ","),
        isVpnUsed
    )

    /** По ошибке API. */
    constructor(apiError: ApiError, isVpnUsed: Boolean) : this(
        if (apiError.code == ApiErrorCode.INVALID_PARAMETERS) {
            // For invalid parameters, the failing parameter names are used, e.g. keys phone and
            // email give "email,phone".
            apiError.parameterErrors.keys.sorted().joinToString(",")
        } else {
            // For any other error, each code name is lowercased and sorted, e.g. codes B and A
            // give "a,b".
            apiError.codes.map { StringUtils.toLowerCaseUs(it.name) }.sorted().joinToString(",")
        },
        isVpnUsed
    )

    /**
     * Replaces the data class default text with a short label that leaves out the Registration
     * prefix.
     */
    override fun toString(): String = "ErrorDisplayed(errorType=$errorType, isVpnUsed=$isVpnUsed)"
}
