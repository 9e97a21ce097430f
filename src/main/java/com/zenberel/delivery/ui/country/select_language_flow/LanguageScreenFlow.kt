package com.zenberel.delivery.ui.country.select_language_flow

import com.github.terrakok.cicerone.Screen
import ru.mibetec.base.model.country.Language

/** The screens of the language selection flow. */
interface LanguageScreenFlow {
    /** The list of languages, [language] marked as the current one. */
    fun createLanguageScreen(language: Language): Screen
}
