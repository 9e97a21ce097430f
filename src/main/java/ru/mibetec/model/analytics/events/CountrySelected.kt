/*
 * Records a country change, sending both countries' names lower-cased.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.base.model.country.Country
import ru.mibetec.model.analytics.AnalyticsParam

/** The courier changed the country from [previous] to [selected]. */
class CountrySelected(previous: Country, selected: Country) : Event("country_selected") {
    /**
     * Body properties have backing fields, so params reads them; the bare constructor arguments
     * are not sent.
     */
    @AnalyticsParam("previous_country") val previous: String = previous.name.lowercase()
    @AnalyticsParam("country") val selected: String = selected.name.lowercase()
}
