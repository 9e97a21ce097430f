/*
 * Records the outcome of the SMS code check, turning loosely typed arguments into strings before
 * they are kept as parameters.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.model.analytics.AnalyticsParam

// Results of the SMS code check. The registration state and the spec's transport and segment are
// sent by their string form, whatever the registration model makes them.

class PhoneVerificationFailed(
    @AnalyticsParam("error_code") val code: Enum<*>,
    registrationState: Any?
) : Event("phone_verification_failed") {
    /**
     * code passes through paramValue as an Enum and goes out as its lower-cased name;
     * registrationState is stored through toString, so its case is kept and null stays null.
     */
    @AnalyticsParam("registration_state") val registrationState: String? = registrationState?.toString()
}

class PhoneVerificationSucceeded(
    transport: Any?,
    segment: Any?,
    registrationState: Any?
) : Event("phone_verification_succeeded") {
    @AnalyticsParam("transport") val transport: String? = transport?.toString()
    @AnalyticsParam("segment") val segment: String? = segment?.toString()
    @AnalyticsParam("registration_state") val registrationState: String? = registrationState?.toString()
}
