/*
 * Cicerone navigation screen that opens a new PromoCodeFragment, ignoring the given
 * FragmentFactory.
 */
package com.zenberel.delivery.ui.profile.promo_code

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class PromoCodeFragmentFactory : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) = PromoCodeFragment.createFragment()
}
