package com.zenberel.delivery

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zenberel.delivery.ui.profile.ProfileScreens.clickInAlert
import com.zenberel.delivery.ui.profile.ProfileScreens.clickText
import com.zenberel.delivery.ui.profile.ProfileScreens.openFromSettings
import com.zenberel.delivery.ui.profile.ProfileScreens.openProfile
import com.zenberel.delivery.ui.profile.ProfileScreens.waitFor
import navigation.NavigatorProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.mibetec.model.navigator.local.DirectionPoint
import ru.mibetec.ui.navigator.ShowOnMapDialog

/**
 * The navigation app the courier's routes open in: chosen in the profile's settings or when a
 * route first opens; the apps themselves are other programs, whose intents Robolectric records.
 */
@RunWith(AppTestRunner::class)
class NavigatorTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val navigators get() = NavigatorProvider(app.getSharedPreferences("navigator", Context.MODE_PRIVATE))
    private val shop = DirectionPoint("Shop", 41.01, 28.97)
    private val client = DirectionPoint("Client", 41.02, 28.98)

    @Test
    fun theNavigatorChosenInTheProfileOpensPointsAndAFullRouteNavigatorTheWholeRoute() {
        val main = openProfile("+905550003001")
        val choice = openFromSettings(main, "profileSectionNavigator")
        clickText(choice, "Waze")
        assertTrue(choice.isFinishing)
        assertEquals("waze", navigators.getSelectedNavigator()?.id)

        ShowOnMapDialog.showWholeRoute(main, navigators, app.regionProvider, listOf(client))
        val point = shadowOf(main).nextStartedActivity
        assertEquals("com.waze", point.`package`)
        assertEquals("41.02,28.98", point.data!!.getQueryParameter("ll"))

        // Waze shows no whole route: the first navigator that does takes it.
        ShowOnMapDialog.showWholeRoute(main, navigators, app.regionProvider, listOf(shop, client))
        val route = shadowOf(main).nextStartedActivity
        assertEquals("com.google.android.apps.maps", route.`package`)
        assertEquals(listOf("41.01,28.97", "41.02,28.98"), listOf("origin", "destination").map { route.data!!.getQueryParameter(it) })
    }

    @Test
    fun withoutAChoiceTheCourierPicksANavigatorAndMayKeepIt() {
        val main = openProfile("+905550003002")

        ShowOnMapDialog.showWholeRoute(main, navigators, app.regionProvider, listOf(client))
        clickInAlert("Yandex Navigator")
        clickInAlert("navigatorProposalAlways")
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("ru.yandex.yandexnavi", shadowOf(main).nextStartedActivity.`package`)
        assertEquals("yandex_navi", navigators.mapNavigator?.id)
    }
}
