package com.zenberel.delivery.ui.profile

import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.notification_details.NotificationDetailsFragment
import com.zenberel.delivery.ui.notifications.NotificationsFragment
import com.zenberel.delivery.ui.profile.ProfileScreens.openProfile
import com.zenberel.delivery.ui.profile.ProfileScreens.shows
import com.zenberel.delivery.ui.profile.ProfileScreens.waitFor
import com.zenberel.delivery.ui.profile.courier_info.view.CourierInfoFragment
import com.zenberel.delivery.ui.profile.wallet.flow.view.WalletFlowFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The app links the profile's screens open in the app itself. */
@RunWith(AppTestRunner::class)
class ProfileLinksTest {

    @Test
    fun aMessagesWalletLinkOpensTheWalletInTheProfile() {
        val phone = "+905550001104"
        val main = openProfile(phone) {
            BackendServer.shared.addNotification(phone, "Your payouts: https://tr.regional.example/courier-app-links/wallet/payout-history")
        }
        // Collects fragments three levels deep: the activity's, their children and the children's
        // children, since the profile's screens are nested.
        val fragments = { main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments.flatMap { c -> listOf(c) + c.childFragmentManager.fragments } } }
        waitFor { main.shows<CourierInfoFragment>() }
        // The courier info screen's messages row opens the notifications list.
        fragments().filterIsInstance<CourierInfoFragment>().single().requireView().findViewById<android.view.View>(R.id.messages).performClick()
        waitFor { fragments().filterIsInstance<NotificationsFragment>().singleOrNull()?.view?.findViewById<android.view.ViewGroup>(R.id.notifications_list)?.childCount == 1 }
        fragments().filterIsInstance<NotificationsFragment>().single().requireView()
            .findViewById<android.view.ViewGroup>(R.id.notifications_list).getChildAt(0).performClick()
        shadowOf(getMainLooper()).idle()

        val message = fragments().filterIsInstance<NotificationDetailsFragment>().single().requireView().findViewById<TextView>(R.id.notification_text)
        (message.text as Spanned).getSpans(0, message.text.length, URLSpan::class.java).single().onClick(message)
        waitFor { main.shows<WalletFlowFragment>() }
        // The link opened inside the app, so no activity was started for it.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aLinkTappedInTheMessagesListOpensItsScreenAndNotTheMessage() {
        val phone = "+905550001108"
        val message = "Payouts: https://tr.regional.example/courier-app-links/wallet/payout-history"
        val main = openProfile(phone) { BackendServer.shared.addNotification(phone, message) }
        // One notification and no announcements.
        waitFor { "profileMessages 1 0" in ProfileScreens.texts(main) }
        ProfileScreens.clickText(main, "profileMessages 1 0")
        waitFor { message in ProfileScreens.texts(main) }

        // The tap lands at the right end of the text's first line, within the link after the
        // label, so it must open the link and not the message.
        ProfileScreens.tapText(main, message, atEnd = true)
        waitFor { main.shows<WalletFlowFragment>() }
        assertFalse(main.shows<NotificationDetailsFragment>())
    }
}
