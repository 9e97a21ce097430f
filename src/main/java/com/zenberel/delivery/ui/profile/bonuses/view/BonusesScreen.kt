/*
 * Navigation screen for the bonuses; each createFragment call makes a new BonusesFragment with no
 * arguments.
 */
package com.zenberel.delivery.ui.profile.bonuses.view

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The courier's bonuses, in the profile's flow. */
class BonusesScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = BonusesFragment()
}
