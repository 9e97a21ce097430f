/*
 * Checks that a country and language chosen through one CountryProvider are kept in the context's
 * storage, are read by a provider created later, and are emitted to language observers.
 */
package ru.mibetec.base.model.country

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CountryProviderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun chosenCountryAndLanguageAreKeptAndAnnounced() {
        val provider = CountryProvider(context, Country.TR)
        assertNull(provider.savedCountry())
        assertEquals(Language.TR, provider.language)
        // The RxJava test observer records every language emitted from here on, so assertValues
        // checks the whole sequence.
        val languages = provider.observeLanguage().test()

        provider.setSelectedCountry(Country.IN)
        provider.setSelectedLanguage(Language.HI)

        // A provider made later, as after a restart, reads the same choice.
        val later = CountryProvider(context, Country.TR)
        assertEquals(Country.IN, later.selectedCountry())
        assertEquals(Language.HI, later.language)
        assertEquals(java.util.Locale("hi", "IN"), later.language.systemLocale)
        languages.assertValues(Language.EN, Language.HI)

        // A language the country does not offer gives way to the country's default.
        later.setSelectedCountry(Country.BR)
        // This reads the first provider, not later, so the change made through one instance is
        // seen by the other.
        assertEquals(Language.PT, provider.language)
        languages.assertValues(Language.EN, Language.HI, Language.PT)
    }
}
