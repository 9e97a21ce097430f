/*
 * Gives the change-language flow its only screen, the language screen, opened with the language
 * passed in as its initial one.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.country.change_language_flow.ChangeLanguageNavigator
import com.zenberel.delivery.ui.country.language.LanguageScreen
import com.github.terrakok.cicerone.Screen
import ru.mibetec.base.model.country.Language

class ChangeLanguageNavigation(
) : ChangeLanguageNavigator {

    override fun createLanguageScreen(initialLanguage: Language): Screen =
        LanguageScreen(initialLanguage = initialLanguage)

}
