/*
 * Hosts the country selection screen in a bare activity that records the country reported through
 * CountryCallbacks, then checks the listed names and a tap. The list is measured and laid out by
 * hand to a fixed size so that its rows exist as children. The names are compared with the JDK's
 * display names for the region codes, so the expectation follows the JVM's locale data rather than
 * a fixed spelling.
 */
package com.zenberel.delivery.ui.country.select_country_flow

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.BaseActivity
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import locale.CountryCallbacks
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.mibetec.base.model.country.Country

@RunWith(AppTestRunner::class)
class SelectCountryFlowTest {

    /**
     * A BaseActivity that also implements CountryCallbacks, which the screen reports through; only
     * selections are recorded.
     */
    class HostActivity : BaseActivity(), CountryCallbacks {
        val selected = mutableListOf<Country>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // Set before super.onCreate, so the AppCompat views inflate with an AppCompat theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }

        override fun onCountrySelected(country: Country) { selected += country }
        override fun onCountryChanged(country: Country) = Unit
        override fun onCountryReset() = Unit
    }

    @Test
    fun listsTheCountriesAndReportsTheOneTapped() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The screen's fragment is created through the activity's fragment factory and shown with
        // BaseActivity's showFragment.
        activity.showFragment(SelectCountryScreen().createFragment(activity.supportFragmentManager.fragmentFactory))
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<RecyclerView>(R.id.countriesRecyclerView)
        // Measuring with zero specs and laying out to 1000 by 2000 pixels creates children for all
        // five rows.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val names = rows.map { it.findViewById<TextView>(R.id.countryNameTextView).text.toString() }
        // Each country by its name in the app's language (the JDK's names: "Turkey" or "Türkiye").
        assertEquals(listOf("IN", "ID", "TR", "BR", "MX").map { Locale("", it).displayCountry }, names)
        assertEquals("India", names[0])

        // Index 2 is TR in that order, so Country.TR must be reported exactly once.
        rows[2].performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(Country.TR), activity.selected)
    }
}
