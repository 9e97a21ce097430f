package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.country.change_language_flow.ChangeLanguageNavigator
import com.zenberel.delivery.ui.country.language.LanguageScreen
import p5.RouterCommand
import ru.mibetec.base.model.country.Language

class ChangeLanguageNavigation(
) : ChangeLanguageNavigator {

    /**
     * The screen opens with the language passed in shown as the initial choice.
     */
    override fun createLanguageScreen(initialLanguage: Language): RouterCommand =
        LanguageScreen(initialLanguage = initialLanguage)

}
