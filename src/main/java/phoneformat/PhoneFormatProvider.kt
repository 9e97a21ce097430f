/*
 * Builds PhoneFormatUtils from the name of the selected country.
 */
package phoneformat

import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils
import ru.mibetec.base.model.country.CountryProvider

/** Phone formatting for the country the courier has selected. */
class PhoneFormatProvider(private val countryProvider: CountryProvider) {

    /**
     * A new instance is made on every call, so a change of country takes effect at the next call.
     */
    fun getPhoneFormatUtils(): PhoneFormatUtils = PhoneFormatUtils(countryProvider.selectedCountry().name)
}
