/*
 * Callback interface implemented by the flow hosting the country list.
 */
package gn

import ru.mibetec.base.model.country.Country

/** What the country list reports: the country tapped. */
interface CountryCoordinator {
    fun onCountryClicked(country: Country)
}
