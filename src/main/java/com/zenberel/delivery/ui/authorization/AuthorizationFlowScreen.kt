/*
 * Cicerone screen that builds the authorization flow fragment and passes on whether the user is
 * new.
 */
package com.zenberel.delivery.ui.authorization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class AuthorizationFlowScreen(private val isNewUser: Boolean) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): Fragment = AuthorizationFlowFragment.newInstance(isNewUser)
}
