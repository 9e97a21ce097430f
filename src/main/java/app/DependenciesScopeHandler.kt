/*
 * Each method resets one scope on its own; which one to call depends on what changed: the user,
 * the country or the language.
 */
package app

/**
 * Drops the dependencies kept for the signed-in user, the selected country or the selected
 * language, so that they are built anew for the next choice. Implemented by the app's component.
 */
interface DependenciesScopeHandler {
    fun resetUserScope()

    fun resetCountryScope()

    fun resetLanguageScope()
}
