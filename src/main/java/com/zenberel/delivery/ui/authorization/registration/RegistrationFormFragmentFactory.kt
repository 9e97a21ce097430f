/*
 * Cicerone screen that makes a new RegistrationFormFragment for the held VerificationSpec on each
 * call, ignoring the passed FragmentFactory.
 */
package com.zenberel.delivery.ui.authorization.registration

import androidx.fragment.app.FragmentFactory
import ru.mibetec.model.shared.registration.VerificationSpec
import com.github.terrakok.cicerone.androidx.FragmentScreen

class RegistrationFormFragmentFactory(
    private val spec: VerificationSpec,
) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): RegistrationFormFragment {
        return RegistrationFormFragment.newInstance(spec)
    }
}
