/*
 * Cicerone screen that builds a new SelectLanguageFlowFragment each time it is created.
 */
package com.zenberel.delivery.ui.country.select_language_flow

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class SelectLanguageFlowScreenFactory : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = SelectLanguageFlowFragment.newInstance()
}
