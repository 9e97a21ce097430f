/*
 * Describes the language list as a Cicerone fragment screen and carries the initial language into
 * the fragment it builds. The given FragmentFactory is not used: the fragment comes from
 * LanguageFragment.newInstance.
 */
package com.zenberel.delivery.ui.country.language

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.base.model.country.Language

/** The list of languages to choose from, [initialLanguage] marked as the current one. */
class LanguageScreen(private val initialLanguage: Language) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): Fragment = LanguageFragment.newInstance(initialLanguage)
}
