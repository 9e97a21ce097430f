/*
 * Checks that selecting the Available tab of a signed-in courier's main screen brings up the
 * location permission alert. The test then checks that the alert's positive button asks the system
 * for fine location, as the activity's Robolectric shadow records it. Each step waits through
 * AppStart until the screen has done its part.
 */
package com.zenberel.delivery.ui.orders.available

import android.Manifest
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.click
import com.zenberel.delivery.dialog
import com.zenberel.delivery.ui.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The available orders go by where the courier is: a courier without the location permission is asked for it as the list shows. */
@RunWith(AppTestRunner::class)
class AvailableOrdersLocationTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()

    @Test
    fun theListAsksACourierWithoutTheLocationPermissionForIt() {
        AppStart.signIn(app, "+905550002811")
        val screen = AppStart.follow(AppStart.intent(app, "")) as MainActivity
        // The tab layout is awaited because it may be absent until the main screen has loaded.
        AppStart.waitUntil { screen.findViewById<TabLayout>(R.id.orders_pages) != null }
        val pages = screen.findViewById<TabLayout>(R.id.orders_pages)
        (0 until pages.tabCount).map { pages.getTabAt(it)!! }.single { it.text == "Available" }.select()
        AppStart.waitUntil { dialog("location_permission_alert_title") != null }
        click(dialog("location_permission_alert_title")!!, "location_permission_alert_positive_button")
        // The shadow's last requested permission stays null until the activity has asked for one,
        // so this waits for the alert button's effect.
        AppStart.waitUntil { shadowOf(screen).lastRequestedPermission != null }
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in shadowOf(screen).lastRequestedPermission.requestedPermissions)
    }
}
