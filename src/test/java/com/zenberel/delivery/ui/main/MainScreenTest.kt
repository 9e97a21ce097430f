package com.zenberel.delivery.ui.main

import android.os.Looper.getMainLooper
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.profile.flow.view.ProfileFlowFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The main screen as the launcher opens it for a signed-in courier: its tabs and their screens. */
@RunWith(AppTestRunner::class)
class MainScreenTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()

    private fun openMain(): MainActivity {
        AppStart.signIn(app, "+905550000010")
        return AppStart.follow(AppStart.intent(app, "")) as MainActivity
    }

    private fun MainActivity.checkedTab(): MainTab {
        val menu = findViewById<BottomNavigationView>(R.id.main_tabs).menu
        return MainTab.values()[(0 until menu.size()).map(menu::getItem).single { it.isChecked }.itemId]
    }

    @Test
    fun aTabShowsItsScreenAndBackReturnsToTheTabBeforeWhoseUnjoinedScreenIsAnEmptyPage() {
        val screen = openMain()

        screen.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = MainTab.PROFILE.ordinal
        shadowOf(getMainLooper()).idle()
        assertEquals(MainTab.PROFILE, screen.checkedTab())
        assertTrue(screen.currentFragment is ProfileFlowFragment)

        screen.onBackPressed()
        shadowOf(getMainLooper()).idle()
        assertEquals(MainTab.TAKING, screen.checkedTab())
        assertEquals(0, screen.findViewById<ViewGroup>(R.id.main_container).childCount)
        assertFalse(screen.isFinishing)

        screen.onBackPressed()
        shadowOf(getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }
}
