package com.zenberel.delivery.ui.main

import android.os.Looper.getMainLooper
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
    fun aTabWithNoScreenJoinedShowsAnEmptyPageAndBackReturnsToTheTabBefore() {
        val screen = openMain()

        screen.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = MainTab.PROFILE.ordinal
        shadowOf(getMainLooper()).idle()
        assertEquals(MainTab.PROFILE, screen.checkedTab())
        assertNull(screen.currentFragment)

        screen.onBackPressed()
        shadowOf(getMainLooper()).idle()
        assertEquals(MainTab.TAKING, screen.checkedTab())
        assertFalse(screen.isFinishing)

        screen.onBackPressed()
        shadowOf(getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }
}
