/*
 * Starts the app signed out and with no language saved, and checks the language picker that opens
 * first. The screen asks BackendServer.shared for the locales; of the two rows, the first is
 * checked as the country's default. Picking the second saves English through CountryProvider and
 * starts a new activity. That activity is followed and must be the signed-out flow at the
 * phone-number step.
 */
package com.zenberel.delivery.ui.country.select_language_flow

import android.os.Looper.getMainLooper
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.unauthorized.UnauthorizedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.country.Language

@RunWith(AppTestRunner::class)
class SelectLanguageFlowTest {

    @Test
    fun pickingEnglishSavesItAndTheRelaunchedFlowOpensThePhoneLogin() {
        val app = ApplicationProvider.getApplicationContext<DApplication>()
        val screen = AppStart.follow(AppStart.intent(app, ""))

        // The flow asks the stand-in backend; it offers two, so the list opens, the country's
        // default (in effect with none saved) marked.
        assertTrue(BackendServer.shared.requests.any { it.path.endsWith("/locales") })
        val list = screen.findViewById<RecyclerView>(R.id.languagesRecyclerView)
        val rows = (0 until list.childCount).map { list.getChildAt(it) as CheckedTextView }
        assertEquals(listOf(true, false), rows.map { it.isChecked })

        // The second row is not the default, so picking it leads to the relaunch.
        rows[1].performClick()
        shadowOf(getMainLooper()).idle()
        // The relaunch is the activity the picker started, taken from the screen's shadow and
        // followed.
        val relaunched = AppStart.follow(shadowOf(screen).nextStartedActivity)

        // Another language than the country's default restarts the signed-out flow; with no
        // session to restore it goes on to the phone-number login.
        assertEquals(Language.EN, CountryProvider(app).savedLanguage())
        assertTrue(relaunched is UnauthorizedActivity)
        // The phone field's presence shows that the flow reached the login step.
        assertNotNull(relaunched.findViewById(R.id.phoneEditText))
    }
}
