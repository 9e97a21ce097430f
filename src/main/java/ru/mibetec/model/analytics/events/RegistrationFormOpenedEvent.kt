/*
 * Records the registration form opening, with the verification spec and the authorization group.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.shared.registration.VerificationSpec

/** The registration form opened after the phone check. */
class RegistrationFormOpenedEvent(
    verificationSpec: VerificationSpec,
    @AnalyticsParam("authorization_group_id") val authorizationGroupId: String
) : Event("registration_form_opened") {
    /**
     * The spec is stored through toString, so what is sent is whatever that string form gives.
     */
    @AnalyticsParam("verification_spec") val verificationSpec: String = verificationSpec.toString()
}
