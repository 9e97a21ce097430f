/*
 * Cicerone screen that creates a new marketing settings fragment each time navigation asks for it.
 */
package com.zenberel.delivery.ui.authorization.marketing_settings

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class MarketingSettingsScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): MarketingSettingsFragment {
        return MarketingSettingsFragment.newInstance()
    }
}
