/*
 * A Cicerone fragment screen that builds a new RegistrationV2FlowFragment each time the navigator
 * asks for it, passing the spec on as an argument.
 */
package com.zenberel.delivery.ui.authorization.registration_v2

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.model.shared.registration.VerificationSpec

/** The step-by-step registration form for a phone confirmed as [spec] says. */
class RegistrationV2Screen(private val spec: VerificationSpec) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = RegistrationV2FlowFragment.newInstance(spec)
}
