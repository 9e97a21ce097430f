/*
 * Cicerone screen that keeps the email address and builds a ConfirmEmailFragment for it through
 * newInstance, without using the given FragmentFactory.
 */
package com.zenberel.delivery.ui.profile.confirmemail

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class ConfirmEmailScreen(
    private val email: String
) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): ConfirmEmailFragment {
        return ConfirmEmailFragment.newInstance(email)
    }
}
