/*
 * Checks application start-up under AppTestRunner. The manifest's application class must finish
 * onCreate, which is seen through analytics user properties, notification channels and an app
 * config fetched fresh from the local backend. The launcher then must lead to the language choice
 * without a session and to the main tabs with one. The launcher cases go through AppStart.intent
 * and AppStart.follow, so they inspect the last activity the launcher chain opens.
 */
package com.zenberel.delivery

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenberel.delivery.notifications.display.AppNotificationChannel
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.delivery.ui.unauthorized.UnauthorizedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.mibetec.model.analytics.Analytics

@RunWith(AppTestRunner::class)
class DApplicationStartTest {

    @Test
    fun startsFromTheManifestAndRunsOnCreateToItsEnd() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        assertTrue(app is DApplication)

        // User properties are sent, the device id split at 32 characters.
        val properties = Analytics.userProperties()
        // This value follows from AppTestRunner recording the store's package as the installer.
        assertEquals("Google Play", properties["installer"])
        // Only the first part's length is checked. A device id of more than 32 characters would
        // put the rest under further keys.
        assertEquals(32, properties["device_id_1"]?.length)

        // The notification channels are made.
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        // containsAll passes even if the app makes extra channels beyond the enum's.
        assertTrue(channels.containsAll(AppNotificationChannel.values().map { it.id }))

        // Start-up fetches the app config from the stand-in backend (on the io scheduler).
        val config = (app as DApplication).appConfigProvider.getAppConfig()
        val deadline = System.currentTimeMillis() + 15_000
        // The loop only sleeps and never idles the main looper. It sees the config turn fresh only
        // because the fetch completes on a background thread.
        while (!config.isFresh() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertTrue(config.isFresh())
    }

    @Test
    fun withNoSessionTheLauncherOpensTheSignedOutFlowAtTheLanguageChoice() {
        val app = ApplicationProvider.getApplicationContext<DApplication>()
        // An empty screen name gives the manifest's launcher intent, followed through every
        // activity it starts.
        val screen = AppStart.follow(AppStart.intent(app, ""))

        assertTrue(screen is UnauthorizedActivity)
        // The list must match exactly, so any other visible text on the language screen fails the
        // test.
        assertEquals(listOf("Türkçe", "English"), AppStart.visibleTexts(screen.window.decorView))
    }

    @Test
    fun withAStoredSessionTheLauncherShowsTheMainTabs() {
        val app = ApplicationProvider.getApplicationContext<DApplication>()
        // A different phone from the other tests, signed in before the launcher runs so a stored
        // session exists when it decides.
        AppStart.signIn(app, "+905550000002")
        val screen = AppStart.follow(AppStart.intent(app, ""))

        assertTrue(screen is MainActivity)
        val tabs = screen.findViewById<BottomNavigationView>(R.id.main_tabs).menu
        // Each menu item's id is used as an index into MainTab.values(). Ids outside that range
        // are skipped by getOrNull, so the list holds only items whose ids are ordinals.
        assertEquals(listOf(MainTab.TAKING, MainTab.PROFILE), (0 until tabs.size()).mapNotNull { MainTab.values().getOrNull(tabs.getItem(it).itemId) })
        assertTrue(tabs.getItem(0).isChecked)
    }
}
