package coordinators

import ru.mibetec.model.shared.registration.VerificationSpec

/** What the code-entry screen reports to the flow hosting it. */
interface VerifyCoordinator {
    /** The code was right (and a registered courier is signed in). */
    fun onPhoneVerified()

    /** The backend wants a selfie before it lets [phoneNumber] in. */
    fun openSecuritySelfie(phoneNumber: String, verificationToken: String?, spec: VerificationSpec)

    /** The backend refused the phone: back to entering it. */
    fun openPhoneInput(spec: VerificationSpec)
}
