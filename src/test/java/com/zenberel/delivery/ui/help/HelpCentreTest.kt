package com.zenberel.delivery.ui.help

import android.app.Activity
import android.app.NotificationManager
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.model.help.local.HelpType
import com.zenberel.delivery.ui.authorization.SignInSteps.app
import com.zenberel.delivery.ui.authorization.SignInSteps.enterPhone
import com.zenberel.delivery.ui.authorization.SignInSteps.next
import com.zenberel.delivery.ui.authorization.SignInSteps.openPhoneLogin
import com.zenberel.delivery.ui.authorization.SignInSteps.shown
import com.zenberel.delivery.ui.authorization.SignInSteps.waitFor
import com.zenberel.delivery.ui.help.article.HelpInstructionFragment
import com.zenberel.delivery.ui.messages.NewMessageActivity
import com.zenberel.delivery.ui.messages.ReportTopicsActivity
import com.zenberel.delivery.ui.notification_settings.NotificationSettingsActivity
import com.zenberel.utils.pulltorefresh.PullToRefreshListView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import ru.mibetec.model.analytics.events.HelpEvents

/** The help centre: its menu from the stand-in's sections, an article, and the screens it opens. */
@RunWith(AppTestRunner::class)
class HelpCentreTest {

    @Test
    fun theCodeScreensHelpListsTheSectionsAndAnInstructionOpensItsArticle() {
        val screen = openPhoneLogin()
        enterPhone(screen, "5552001001")
        screen.findViewById<View>(R.id.helpButton).performClick()
        val help = next(screen) as FragmentActivity

        // Signed out: the stand-in's sections, then about, language and restart.
        val list = help.findViewById<RecyclerView>(R.id.list)
        waitFor { texts(list).isNotEmpty() }
        assertEquals(listOf("Orders", "Payments", "help_about", "help_change_language", "help_restart_app"), texts(list))

        rowOf(list, "Orders").performClick()
        assertEquals(listOf("Orders", "Taking an order", "Delivering", "Payments"), texts(list).take(4))

        rowOf(list, "Taking an order").performClick()
        waitFor { help.shown(HelpInstructionFragment::class.java) != null }
        val page = help.shown(HelpInstructionFragment::class.java)!!.requireView().findViewById<WebView>(R.id.webView)
        val url = shadowOf(page).lastLoadedUrl
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            assertTrue(it.body!!.string().contains("Pick an order in the list"))
        }
    }

    @Test
    fun aSignedInCourierWritesToSupportUnderATopicOnceAMinute() {
        val message = openFromHelp("+905552001002", "help_new_message") as NewMessageActivity

        // The topic comes from the picker, which lists the stand-in's topics.
        message.findViewById<View>(R.id.hint).performClick()
        val pick = shadowOf(message).nextStartedActivityForResult
        val topics = AppStart.follow(pick.intent) as ReportTopicsActivity
        val topicList = topics.findViewById<PullToRefreshListView>(R.id.refresh).refreshableView
        waitFor { topicList.adapter.count > 2 }
        topicList.performItemClick(null, 2, 0)
        shadowOf(message).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(topics).resultIntent)
        assertEquals("Payments", message.findViewById<TextView>(R.id.hint).text.toString())

        // Less than ten characters is refused before anything is sent.
        val text = message.findViewById<EditText>(R.id.user_message)
        text.setText("Too short")
        message.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(dialogTexts().contains(app.getString(R.string.report_message_missed)))
        assertTrue(BackendServer.shared.reports().none { it.message == "Too short" })

        text.setText("The payment of my last order is missing")
        message.findViewById<View>(R.id.btn_send).performClick()
        waitFor { BackendServer.shared.reports().any { it.message == "The payment of my last order is missing" } }
        val report = BackendServer.shared.reports().last()
        assertEquals(2, report.topicId)
        assertEquals(BackendServer.shared.courier("905552001002")!!.id, report.courierId)

        // A second message within the minute is held back.
        message.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(dialogTexts().contains(app.getString(R.string.report_time_limit)))
        assertEquals(1, BackendServer.shared.reports().count { it.courierId == report.courierId })
    }

    @Test
    fun notificationSettingsSendATestNotification() {
        val settings = openFromHelp("+905552001003", "help_notification_settings") as NotificationSettingsActivity

        val rows = settings.findViewById<RecyclerView>(R.id.recycler)
        waitFor { texts(rows).isNotEmpty() }
        assertEquals(listOf("overlayTitle", "channelTitle", "testTitle"), texts(rows).filter { it.endsWith("Title") })

        rowOf(rows, "testTitle").performClick()
        shadowOf(getMainLooper()).idle()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notifications.any { it.extras.getString("android.title") == app.getString(R.string.testNotificationTitle) })
        // The popup over other apps needs a permission the app was not given.
        assertTrue(dialogTexts().contains(app.getString(R.string.errorMessage)))

        // With the permission the popup shows in the courier's language; the screen keeps its own.
        val locale = settings.resources.configuration.locales[0]
        ShadowSettings.setCanDrawOverlays(true)
        rowOf(rows, "testTitle").performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(locale, settings.resources.configuration.locales[0])
    }

    /**
     * Signs the courier with [phone] in, opens the help centre as a screen of the signed-in app
     * opens it (the profile's help) and taps its row [row]: the screen the row opened.
     */
    private fun openFromHelp(phone: String, row: String): Activity {
        AppStart.signIn(app, phone)
        val help = AppStart.follow(HelpScreen(HelpEvents.Source.PROFILE, HelpType.DEFAULT).createIntent(app))
        val list = help.findViewById<RecyclerView>(R.id.list)
        waitFor { texts(list).contains("Orders") }
        rowOf(list, row).performClick()
        return next(help)
    }

    private fun texts(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { row ->
            AppStart.visibleTexts(row).firstOrNull()
        }
    }

    private fun rowOf(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { AppStart.visibleTexts(it).firstOrNull() == text }

    private fun dialogTexts(): List<String> {
        shadowOf(getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()?.let { AppStart.visibleTexts(it.window!!.decorView) }.orEmpty()
    }
}
