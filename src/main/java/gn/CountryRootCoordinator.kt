/*
 * Callback interface implemented by the flow hosting the root screen.
 */
package gn

/** What the country root screen reports: the courier asks to pick a country from the list. */
interface CountryRootCoordinator {
    fun onSelectCountryClicked()
}
