/*
 * Opens ChangeLanguageActivity on its own and checks that it lists one row per language of the
 * selected country. Tapping an unchecked row must save that language, start MainActivity and
 * finish the activity. Rows map by index to availableLanguages, which is how the picked language
 * is read back.
 */
package com.zenberel.delivery.ui.help

import android.os.Looper.getMainLooper
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.country.change_language_flow.ChangeLanguageActivity
import com.zenberel.delivery.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The help menu's "change language": the country's languages listed, a pick saved, the app started anew. */
@RunWith(AppTestRunner::class)
class ChangeLanguageFromHelpTest {

    @Test
    fun aPickedLanguageIsSavedAndTheAppStartsAnew() {
        // setup drives the activity to resumed; idling runs its posted work so that the list is
        // filled.
        val activity = Robolectric.buildActivity(ChangeLanguageActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        val countries = activity.countryProvider
        // Read before the click, to show that the saved pick differs from it.
        val current = countries.language

        val list = activity.findViewById<RecyclerView>(R.id.languagesRecyclerView)
        // Measuring and laying out by hand creates the row children without a window.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) as CheckedTextView }
        assertEquals(countries.selectedCountry().availableLanguages.size, rows.size)
        // The language in effect is the checked one; another is picked.
        val other = rows.indices.first { !rows[it].isChecked }
        rows[other].performClick()
        shadowOf(getMainLooper()).idle()

        // Rows follow availableLanguages in order, with the counts asserted equal above, so the
        // same index gives the picked language.
        val picked = countries.selectedCountry().availableLanguages[other]
        assertTrue(picked != current)
        assertEquals(picked, countries.savedLanguage())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The activity finishes after starting MainActivity, so the app starts again from the main
        // screen.
        assertTrue(activity.isFinishing)
    }
}
