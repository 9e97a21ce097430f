/*
 * Callback interface implemented by the signed-out flow and called by its country screens.
 */
package locale

import ru.mibetec.base.model.country.Country

/** What the country screens of the signed-out flow report to their flow. */
interface CountryCallbacks {
    fun onCountrySelected(country: Country)

    fun onCountryChanged(country: Country)

    fun onCountryReset()
}
