package coordinators

import ru.mibetec.model.shared.registration.VerificationSpec

/** What the phone-number screen reports to the flow hosting it. */
interface NumberCoordinator {
    /** A code was sent to [phoneNumber] as [spec] tells: on to entering it. */
    fun onPhoneNumberEntered(phoneNumber: String, spec: VerificationSpec)

    /** The courier leaves the number screen (back or close). */
    fun onNumberScreenClosed()

    /** The marketing-consent link of the number screen was followed. */
    fun openMarketingSettings()
}
