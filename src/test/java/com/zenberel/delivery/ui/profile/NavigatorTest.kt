/*
 * Checks which navigation app a courier's route opens in, through the intents Robolectric records.
 * The first test chooses Waze in the profile's settings and opens a point and then a whole order
 * from an order screen. Waze takes the point, and a navigator that shows whole routes takes the
 * order. The second test starts with no stored choice: the app asks for a navigator and then
 * whether to keep it. Each test reads what the app stored through NavigatorProvider over the
 * navigator preferences.
 */
package com.zenberel.delivery.ui.profile

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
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

/**
 * The navigation app the courier's routes open in: chosen in the profile's settings or when a
 * route first opens from an order; the apps themselves are other programs, whose intents
 * Robolectric records.
 */
@RunWith(AppTestRunner::class)
class NavigatorTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared
    /**
     * Built anew over the navigator preferences on each read, so every assert sees what was stored
     * last.
     */
    private val navigators get() = NavigatorProvider(app.getSharedPreferences("navigator", Context.MODE_PRIVATE))

    /** The courier's active order (a pickup and a drop-off) opened as the orders list opens it. */
    private fun openOrder(phone: String): OrderDetailsActivity {
        val id = server.addOrder(phone)
        return AppStart.follow(OrderDetailsActivity.getOrdersListIntent(app, id.toString())) as OrderDetailsActivity
    }

    @Test
    fun theNavigatorChosenInTheProfileShowsAPointAndAFullRouteNavigatorTheWholeOrder() {
        val phone = "+905550003001"
        val choice = openFromSettings(openProfile(phone), "profileSectionNavigator")
        clickText(choice, "Waze")
        assertTrue(choice.isFinishing)
        // The tapped choice is stored as the selected navigator.
        assertEquals("waze", navigators.getSelectedNavigator()?.id)

        val order = openOrder(phone)
        // The drop is the order's last point.
        val drop = server.order(order.currentOrder.id.toInt())!!.points.last()
        order.showPointOnMap(drop.id.toString())
        clickInAlert("mapActionShowPoint")
        val point = shadowOf(order).nextStartedActivity
        assertEquals("com.waze", point.`package`)
        // Waze gets the drop's latitude and longitude in its ll parameter.
        assertEquals("41.02,28.98", point.data!!.getQueryParameter("ll"))

        // Waze shows no whole route: the first navigator that does takes it.
        order.showOrderOnMap()
        val route = shadowOf(order).nextStartedActivity
        assertEquals("com.google.android.apps.maps", route.`package`)
        // Google Maps gets the first point as origin and the last as destination.
        assertEquals(listOf("41.01,28.97", "41.02,28.98"), listOf("origin", "destination").map { route.data!!.getQueryParameter(it) })
    }

    @Test
    fun withoutAChoiceTheCourierPicksANavigatorAndMayKeepIt() {
        val phone = "+905550003002"
        AppStart.signIn(app, phone)
        val order = openOrder(phone)

        order.showPointOnMap(server.order(order.currentOrder.id.toInt())!!.points.last().id.toString())
        clickInAlert("mapActionShowPoint")
        // With no stored choice the app asks for a navigator and then whether to keep it, and
        // navigatorProposalAlways keeps it.
        clickInAlert("Yandex Navigator")
        clickInAlert("navigatorProposalAlways")
        waitFor { shadowOf(order).peekNextStartedActivity() != null }
        assertEquals("ru.yandex.yandexnavi", shadowOf(order).nextStartedActivity.`package`)
        // The kept choice is read back as mapNavigator.
        assertEquals("yandex_navi", navigators.mapNavigator?.id)
    }
}
