/*
 * Describes a navigation destination for the Cicerone router. The screen keeps the values it was
 * built with and passes them, in the same order, to VerifyFragment.newInstance when the router
 * asks for a fragment.
 */
package com.zenberel.delivery.ui.authorization.verify

import androidx.fragment.app.FragmentFactory
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.model.shared.registration.VerificationSpec

class VerifyPhoneScreen(
    private val formVersion: RegistrationForm.Version,
    private val phoneNumber: String,
    private val verificationCode: String?,
    private val allowResend: Boolean,
    private val spec: VerificationSpec
) : FragmentScreen {
    /**
     * The factory argument is not read, and every call builds a new fragment through newInstance.
     */
    override fun createFragment(factory: FragmentFactory): VerifyFragment = VerifyFragment.newInstance(
        formVersion, phoneNumber, verificationCode, allowResend, spec
    )
}
