/*
 * Opens the security-selfie flow as a fresh AccountSecurityFlowFragment each time the router shows
 * this screen.
 */
package ru.mibetec.ui.account_security.flow

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The security selfie the backend asks for before a courier signs in. */
class AccountSecurityFlowScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = AccountSecurityFlowFragment()
}
