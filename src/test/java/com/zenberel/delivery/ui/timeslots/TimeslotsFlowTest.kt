/*
 * Robolectric tests drive the time slots tab through TimeslotsFlowFragment. They tap rows, buttons
 * and dialogs by their visible text, then check both the shown texts and the bookings
 * BackendServer records. Each test seeds slots on its own day offset from today and signs in a
 * courier with booking enabled. It then starts MainActivity at a MainPath and follows the started
 * activity into main. Helpers resolve the fragment currently in the flow's container and poll the
 * main looper until a text or condition holds. To tap, they climb from a matched TextView to its
 * nearest clickable ancestor.
 */
package com.zenberel.delivery.ui.timeslots

import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.delivery.ui.timeslots.TimeslotsPath
import com.zenberel.delivery.ui.timeslots.TimeslotsCourier.at
import com.zenberel.delivery.ui.timeslots.flow.TimeslotsFlowFragment
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter

/**
 * The time slots tab as the main screen opens it for a courier who books slots, against the
 * stand-in: the days, a day's slots, details, booking, cancelling, booking again, the filter.
 * The stand-in is shared by the tests, so each one works on days of its own; the screen is tall
 * enough for every day and row to be laid out.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1600dp")
class TimeslotsFlowTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    /**
     * A getter, so every use reads BackendServer.shared afresh.
     */
    private val server get() = BackendServer.shared
    /**
     * Set by openTab or by a test before flow or screen is read. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    /** Signs the courier [phone] in at the stand-in; it books slots. */
    private fun signIn(phone: String) {
        AppStart.signIn(app, phone)
        TimeslotsCourier.enable(app, phone)
    }

    private fun openTab() {
        MainActivity.start(app, MainPath.fromTab(MainTab.TIMESLOTS))
        main = AppStart.follow(shadowOf(app).nextStartedActivity) as MainActivity
    }

    /**
     * The cast fails if main's current fragment is anything but the flow.
     */
    private val flow get() = main.currentFragment as TimeslotsFlowFragment
    /**
     * Looked up on every access because the flow swaps screens in its container. The !! fails
     * while the container is empty.
     */
    private val screen: Fragment get() = flow.childFragmentManager.findFragmentById(flow.containerId)!!

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls for up to 10 seconds. Each round advances the looper's clock by 50 ms and sleeps
        // 20 ms of real time so work on other threads can arrive.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        // A final full idle and one more evaluation let a result that landed in the last round
        // still pass. Otherwise [what] is the failure message.
        shadowOf(getMainLooper()).idle()
        assertTrue(what, condition())
    }

    /**
     * Joined with newlines, so contains checks and failure messages cover every visible string of
     * the current screen.
     */
    private fun shown(): String = AppStart.visibleTexts(screen.requireView()).joinToString("\n")

    /**
     * The message is built before waiting begins, so a failure shows the screen's texts as they
     * were at the start.
     */
    private fun waitForText(text: String) = waitFor("\"$text\" on ${screen.javaClass.simpleName}:\n${shown()}") { text in shown() }

    /** The shown text view under [root] that reads [text], else the first that holds it. */
    private fun textView(root: View, text: String): TextView? = textViews(root).let { views ->
        views.find { it.text.toString() == text } ?: views.find { text in it.text.toString() }
    }

    /**
     * Depth-first in child order. A TextView counts only when isShown, which also requires every
     * ancestor to be visible.
     */
    private fun textViews(root: View): List<TextView> = when {
        root is TextView && root.isShown -> listOf(root)
        root is ViewGroup -> (0 until root.childCount).flatMap { textViews(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps what shows [text] (or the row holding it) on [root]: the screen, or the dialog on top. */
    private fun tap(text: String, root: View = screen.requireView()) {
        // On no match, the failure lists the texts that were visible instead.
        var view: View = checkNotNull(textView(root, text)) { "no \"$text\" shown:\n${AppStart.visibleTexts(root).joinToString("\n")}" }
        // Climbs to the nearest clickable ancestor, so tapping a label clicks its row. Reaching a
        // parent that is not a View raises an error with the visible texts.
        while (!view.isClickable) view = view.parent as? View ?: error("\"$text\" can't be tapped:\n${AppStart.visibleTexts(root).joinToString("\n")}")
        view.performClick()
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Searches only the most recently shown dialog.
     */
    private fun tapInDialog(text: String) = tap(text, ShadowDialog.getLatestDialog().window!!.decorView)

    private fun day(date: LocalDate) = DateTimeFormatter().format(DateTimeFormat.DATE_MEDIUM, date)

    /** Opens the list of [date] from the days' screen. */
    private fun openDay(date: LocalDate) {
        // Matching is by substring, so "slots" passes on any text containing it, such as "1 of 2
        // slots".
        waitForText(day(date))
        tap(day(date))
        waitForText("slots")
    }

    @Test
    fun theTabShowsTheDaysSlotsAndOpeningItMarksTheListViewed() {
        val phone = "+905550000201"
        val date = LocalDate.now().plusDays(1)
        server.addTimeSlot(at(date, 9), at(date, 13), capacity = 2)
        server.addTimeSlot(at(date, 14), at(date, 18))
        signIn(phone)
        // Freshly added slots count as unseen. The last assert shows that opening the day brings
        // the count to 0.
        assertTrue(server.unseenTimeSlotDays(phone) > 0)

        openTab()
        openDay(date)

        // Times show as HH:mm–HH:mm with an en dash, and capacity 2 reads "2 places free".
        waitForText("09:00–13:00")
        assertTrue(shown().contains("14:00–18:00"))
        assertTrue(shown().contains("2 places free"))
        assertEquals(0, server.unseenTimeSlotDays(phone))
    }

    @Test
    fun aLinkToADayOpensTheTabAtThatDaysSlots() {
        val phone = "+905550000299"
        val date = LocalDate.now().plusDays(11)
        server.addTimeSlot(at(date, 6), at(date, 8))
        signIn(phone)

        // Starting at a DaySchedule path opens that day's list without the days' screen.
        MainActivity.start(app, MainPath.Timeslots(TimeslotsPath.DaySchedule(date)))
        main = AppStart.follow(shadowOf(app).nextStartedActivity) as MainActivity

        waitForText("06:00–08:00")
    }

    @Test
    fun aCourierBooksASlotWithTheStartPlaceItPicksAndTheSlotShowsAsBooked() {
        val phone = "+905550000202"
        val date = LocalDate.now().plusDays(2)
        val slot = server.addTimeSlot(at(date, 10), at(date, 12), capacity = 2)
        // The returned place id is what the final assert expects as the booking's start place.
        val depot = server.addTimeSlotPlace("start", "Depot North", "#43A047")
        signIn(phone)
        openTab()
        openDay(date)

        tap("10:00–12:00")
        waitForText("Places free: 2")
        tap("Book")
        // The first Book is on the slot's details and the second confirms in the dialog, which
        // leads to the start-place form.
        tapInDialog("Book")
        waitForText("Where you start and finish")
        // The test expects the places to be offered only once the start place field has focus.
        screen.requireView().findViewById<EditText>(R.id.tvStartPlaceName).requestFocus()
        waitForText("Depot North")
        tap("Depot North")
        tap("Book")
        // The OK dialog is dismissed only after the server holds the booking.
        waitFor("the booking") { server.timeSlotBookings(slot).isNotEmpty() }
        tapInDialog("OK")

        waitForText("Booked")
        // Bookings are keyed by courier id. The value pairs the chosen start place with a second
        // entry, here null.
        assertEquals(depot to null, server.timeSlotBookings(slot)[server.courier(phone)!!.id])
    }

    @Test
    fun bookingASlotThatFilledMeanwhileShowsTheRefusal() {
        val phone = "+905550000203"
        val other = "+905550000213"
        val date = LocalDate.now().plusDays(3)
        val slot = server.addTimeSlot(at(date, 8), at(date, 11))
        server.addCourier(other)
        signIn(phone)
        openTab()
        openDay(date)
        tap("08:00–11:00")
        waitForText("Book")
        tap("Book")
        tapInDialog("Book")
        waitForText("Where you start and finish")

        // A slot made without a capacity reads "1 places free" elsewhere. The other courier's
        // booking, made after the form opened, therefore leaves no room.
        server.bookTimeSlotFor(other, slot)
        tap("Book")

        waitFor("the refusal") { ShadowDialog.getLatestDialog()?.let { textView(it.window!!.decorView, "can't be booked") } != null }
        // Only the other courier remains booked.
        assertEquals(setOf(server.courier(other)!!.id), server.timeSlotBookings(slot).keys)
    }

    @Test
    fun cancellingABookingFreesTheSlot() {
        val phone = "+905550000204"
        val date = LocalDate.now().plusDays(4)
        val slot = server.addTimeSlot(at(date, 15), at(date, 19))
        signIn(phone)
        server.bookTimeSlotFor(phone, slot)
        openTab()
        openDay(date)
        waitForText("Booked")

        tap("15:00–19:00")
        waitForText("Cancel booking")
        tap("Cancel booking")
        tapInDialog("dialog_cancel_booking_request_positive_button")

        waitFor("the cancelled booking") { server.timeSlotBookings(slot).isEmpty() }
        // The freed slot, created without a capacity, reads "1 places free" again.
        waitForText("1 places free")
        assertFalse(shown().contains("Booked"))
    }

    @Test
    fun bookingAgainBooksTheSameHoursOnTheDaysPicked() {
        val phone = "+905550000205"
        val date = LocalDate.now().plusDays(5)
        val booked = server.addTimeSlot(at(date, 9), at(date, 13))
        val picked = server.addTimeSlot(at(date.plusDays(1), 9), at(date.plusDays(1), 13))
        val left = server.addTimeSlot(at(date.plusDays(2), 9), at(date.plusDays(2), 13))
        server.addTimeSlot(at(date.plusDays(1), 14), at(date.plusDays(1), 18))
        signIn(phone)
        server.bookTimeSlotFor(phone, booked)
        openTab()
        openDay(date)
        tap("09:00–13:00")
        waitForText("Book again on other days")
        tap("Book again on other days")
        waitForText("Book 09:00–13:00 on other days")

        // Picker days are found by their LocalDate tag. Only the next day is picked, so the slot
        // two days on must stay unbooked.
        screen.requireView().findViewWithTag<View>(date.plusDays(1)).performClick()
        tap("Continue")
        tapInDialog("timeslots_repeat_booking_dialog_confirm_button")

        val courier = server.courier(phone)!!.id
        // Membership is checked against the booking map's keys, which are courier ids.
        waitFor("the second booking") { courier in server.timeSlotBookings(picked) }
        assertFalse(courier in server.timeSlotBookings(left))
    }

    @Test
    fun theFilterKeepsTheSlotsOfTheTagChosenAndTellsWhatTheTagsMean() {
        val phone = "+905550000206"
        val date = LocalDate.now().plusDays(8)
        val morning = server.addTimeSlotTag("Morning rush", "#FB8C00", "Breakfast orders")
        val evening = server.addTimeSlotTag("Evening", "#5E35B1")
        server.addTimeSlot(at(date, 7), at(date, 10), tagIds = listOf(morning))
        server.addTimeSlot(at(date, 18), at(date, 22), tagIds = listOf(evening))
        signIn(phone)
        openTab()
        openDay(date)
        // Waiting for the later slot makes sure the day's list is filled before the filter opens.
        waitForText("18:00–22:00")

        tap("All slots")
        waitForText("Morning rush")
        tap("What the tags mean")
        waitForText("Breakfast orders")
        // The explanation pairs each tag with the hours of its slot.
        assertTrue(shown().contains("Morning rush (07:00–10:00)"))
        tap("Close")
        waitForText("Apply")
        (textView(screen.requireView(), "Morning rush") as CheckBox).performClick()
        tap("Apply")

        waitForText("07:00–10:00")
        assertFalse(shown().contains("18:00–22:00"))
        // The count reports one slot kept out of the day's two.
        assertTrue(shown().contains("1 of 2 slots"))
    }

    @Test
    fun aLinkToABookingThatIsGoneTellsItWasCancelled() {
        signIn("+905550000207")
        openTab()
        waitForText("Time slots")

        // The link opens the app again, as the system delivers it.
        main = AppStart.follow(Intent(Intent.ACTION_VIEW, Uri.parse("https://courier.example/courier-app-links/timeslots/contract/424242"))
            .setClassName(app, MainActivity::class.java.name)) as MainActivity

        // The note is matched by substring in the latest dialog. Dismissing it must leave the
        // days' screen shown.
        waitFor("the cancelled note") { ShadowDialog.getLatestDialog()?.let { textView(it.window!!.decorView, "timeslots_contract_cancelled") } != null }
        tapInDialog("common_ok")
        waitForText("Time slots")
    }

    @Test
    fun anOnboardingBeforeContractsShowsOverTheDays() {
        val phone = "+905550000208"
        signIn(phone)
        // Added after sign-in but before the tab opens, so the onboarding is shown over the days
        // from the first load.
        server.addOnboarding(phone, "before_contracts", "regular")
        openTab()

        waitForText("Page 1")
        tap(app.getString(R.string.onboarding_next))
        waitForText("Time slots")
    }
}
