/*
 * Cicerone screen that builds a NumberFragment from the form version and root-navigation flag it
 * holds; the passed FragmentFactory is ignored, and each call makes a new instance.
 */
package com.zenberel.delivery.ui.authorization.number

import androidx.fragment.app.FragmentFactory
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.github.terrakok.cicerone.androidx.FragmentScreen

class NumberFragmentFactory(
    private val formVersion: RegistrationForm.Version,
    private val isRootNavigationAllowed: Boolean,
) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): NumberFragment = NumberFragment.newInstance(
        formVersion = formVersion,
        isRootNavigationAllowed = isRootNavigationAllowed,
    )
}
