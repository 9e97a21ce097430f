package com.zenberel.delivery.ui.country.change_language_flow

import com.github.terrakok.cicerone.Screen
import ru.mibetec.base.model.country.Language

/** The screens of the language change of a signed-in courier (navigation/ChangeLanguageNavigation). */
interface ChangeLanguageNavigator {
    /** The list of languages with [initialLanguage] marked as the current one. */
    fun createLanguageScreen(initialLanguage: Language): Screen
}
