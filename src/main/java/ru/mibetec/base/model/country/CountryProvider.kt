/*
 * Keeps the courier's country and language choices in SharedPreferences and derives the language
 * in effect from them. Every read goes to the preferences, so the provider caches nothing itself.
 * observeLanguage turns preference changes into a stream of the effective language.
 */
package ru.mibetec.base.model.country

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.Observable

/**
 * The country and language the courier chose, kept in the "country" preferences file so that they
 * outlive the process. Until a country is chosen the build's [defaultCountry] is in effect, and
 * until a language is chosen (or when the chosen one is not offered in the country) the country's
 * default language.
 */
class CountryProvider @JvmOverloads constructor(
    context: Context,
    private val defaultCountry: Country = Country.TR,
) {
    /**
     * The application context lets the provider outlive the screen that created it.
     * getSharedPreferences returns one instance per file name in the process, which is how changes
     * saved by other providers are seen.
     */
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** The saved country, or null while none has been chosen. */
    fun savedCountry(): Country? =
        preferences.getString(KEY_COUNTRY, null)?.let { name -> Country.values().firstOrNull { it.name == name } }

    /** Saves [country]; null forgets the choice. */
    fun setSelectedCountry(country: Country?) {
        // apply updates the in-memory values at once, writes to disk in the background, and fires
        // the registered change listeners.
        preferences.edit().apply { if (country == null) remove(KEY_COUNTRY) else putString(KEY_COUNTRY, country.name) }.apply()
    }

    /** The country in effect: the saved one or the build's default. */
    fun selectedCountry(): Country = savedCountry() ?: defaultCountry

    /** The saved language, or null while none has been chosen. */
    fun savedLanguage(): Language? =
        preferences.getString(KEY_LANGUAGE, null)?.let { name -> Language.values().firstOrNull { it.name == name } }

    /** Saves [language]; null forgets the choice. */
    fun setSelectedLanguage(language: Language?) {
        preferences.edit().apply { if (language == null) remove(KEY_LANGUAGE) else putString(KEY_LANGUAGE, language.name) }.apply()
    }

    /** The language in effect: the saved one if the country offers it, else the country's default. */
    val language: Language
        get() {
            val country = selectedCountry()
            // Example: a saved HI with country TR is not among TR and EN, so TR is used; the saved
            // HI itself stays stored.
            return savedLanguage()?.takeIf { it in country.availableLanguages } ?: country.defaultLanguage
        }

    /**
     * Emits the language in effect each time it changes through a saved country or language, from
     * this or any other CountryProvider; nothing is emitted on subscription.
     */
    fun observeLanguage(): Observable<Language> = Observable.create<Language> { emitter ->
        var last = language
        // SharedPreferences holds listeners weakly; the cancellable below keeps a reference to
        // this one, so it lives as long as the subscription.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_COUNTRY || key == KEY_LANGUAGE) {
                val current = language
                // Comparing with the last value skips changes that leave the effective language
                // the same, such as saving a language the country does not offer.
                if (current != last) {
                    last = current
                    emitter.onNext(current)
                }
            }
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        emitter.setCancellable { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    private companion object {
        const val PREFERENCES = "country"
        const val KEY_COUNTRY = "country"
        const val KEY_LANGUAGE = "language"
    }
}
