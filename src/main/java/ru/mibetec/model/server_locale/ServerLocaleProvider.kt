/*
 * Maps the server's language codes for the selected country to the app's Language values, and
 * falls back to the country's own list when none match. getLanguages and getCurrentLanguage read
 * CountryProvider directly, without any request.
 */
package ru.mibetec.model.server_locale

import io.reactivex.Single
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.country.Language
import ru.mibetec.base.model.network.NetworkClientBuilder

/**
 * The languages the app can be shown in for the selected country: the server's list, or the
 * country's own list when the server cannot be asked.
 */
class ServerLocaleProvider(
    networkClientBuilder: NetworkClientBuilder,
    private val countryProvider: CountryProvider
) {
    private val api = networkClientBuilder.createApi(ServerLocaleApi::class, "ServerLocaleApi")

    /**
     * Asks the server (locales) which languages the selected country offers. Codes the app has no
     * language for are dropped; when none is left, the country's own list is given.
     */
    fun loadLanguages(): Single<List<Language>> {
        // The country is read when loadLanguages is called, not when the Single is subscribed.
        val country = countryProvider.selectedCountry()
        // Codes are matched to apiCode with case ignored, unknown ones are dropped and duplicates
        // removed. If some Language has apiCode "en", then ["EN", "en", "xx"] gives that one
        // language, and ["xx"] alone gives the country's list.
        return api.getLocales(country.name.lowercase()).map { response ->
            response.locales.orEmpty()
                .mapNotNull { code -> Language.values().find { it.apiCode.equals(code, ignoreCase = true) } }
                .distinct()
                .ifEmpty { country.availableLanguages }
        }
    }

    /** The languages of the selected country as the app knows them, without asking the server. */
    fun getLanguages(): List<Language> = countryProvider.selectedCountry().availableLanguages

    /** The language in effect now. */
    fun getCurrentLanguage(): Language = countryProvider.language
}
