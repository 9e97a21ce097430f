/*
 * A navigation screen for the retry phone-verification flow. It keeps the form version, phone
 * number, verification spec and completion callback, and passes them to
 * RetryVerifyPhoneFlowFragment.newInstance whenever the navigator asks for the fragment.
 */
package com.zenberel.delivery.ui.authorization.verify

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.model.shared.registration.VerificationSpec

class RetryVerifyPhoneFlowScreen(
    private val formVersion: RegistrationForm.Version,
    private val phoneNumber: String,
    private val spec: VerificationSpec,
    private val callback: () -> Unit
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): RetryVerifyPhoneFlowFragment {
        return RetryVerifyPhoneFlowFragment.newInstance(
            formVersion,
            phoneNumber,
            spec,
            callback
        )
    }
}
