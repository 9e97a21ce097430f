/*
 * Callback interface; the flow implementing it decides what a pick or back does.
 */
package languageflow

import ru.mibetec.base.model.country.Language

/**
 * What the language list reports to the flow that shows it (found with findCoordinator): the
 * courier's pick, or back.
 */
interface LanguageFlowContract {
    fun onBackClicked()

    fun onLanguageSelected(language: Language)
}
