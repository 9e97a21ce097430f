package com.zenberel.delivery.model.registration.form.structure

import ru.mibetec.model.shared.registration.VerificationSpec

/**
 * A courier's registration form: the phone it is for, the confirmation code and token the
 * phone's verification gave, and how the phone was confirmed.
 */
class RegistrationForm {

    /** The two form layouts: V1 pages its steps in one screen, V2 opens a screen per step. */
    enum class Version { V1, V2 }

    var phone: String? = null

    var code: String? = null

    var verificationToken: String? = null

    var verificationSpec: VerificationSpec? = null
}
