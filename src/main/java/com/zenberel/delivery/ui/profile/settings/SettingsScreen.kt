/*
 * Builds the settings fragment and passes currentLocale under SettingsFragment.ARG_LOCALE, where
 * the fragment reads it back to name the language row.
 */
package com.zenberel.delivery.ui.profile.settings

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.base.utils.withArgument

/** The profile settings: the sections the courier edits, the vehicles and the language ([currentLocale]). */
class SettingsScreen(private val currentLocale: String? = null) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) =
        SettingsFragment().withArgument(SettingsFragment.ARG_LOCALE, currentLocale)
}
