package com.zenberel.delivery.ui.profile

import android.app.Activity
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** For the profile's tests: the profile tab opened as the app opens it, and the courier's taps on its views. */
object ProfileScreens {

    private val server = BackendServer.shared

    /** Signs the courier [phone] in, lets [courier] change it at the server, and opens the main screen's profile tab. */
    fun openProfile(phone: String, courier: BackendServer.Courier.() -> Unit = {}): MainActivity {
        val app = ApplicationProvider.getApplicationContext<DApplication>()
        AppStart.signIn(app, phone)
        server.courier(phone)!!.courier()
        MainActivity.start(app, MainPath.fromTab(MainTab.PROFILE))
        // Under Robolectric start only records the intent, and follow opens the recorded activity.
        return AppStart.follow(shadowOf(app).nextStartedActivity) as MainActivity
    }

    /** Opens the settings from the profile (unless they show); [row] then opens the activity of the row it taps. */
    fun openFromSettings(main: MainActivity, row: String): Activity {
        // The sections view exists only while the settings show, so the settings row is tapped
        // only when it is absent.
        if (main.findViewById<View>(R.id.sections) == null) clickText(main, "profileSettings")
        waitFor { texts(main).contains(row) }
        clickText(main, row)
        return openStarted(main)
    }

    /** The activity [from] started last, opened. */
    fun openStarted(from: Activity): Activity {
        // Takes the intent off the shadow's queue, so a second call sees the next one; the class
        // is loaded by the intent's component name.
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup takes the activity through create, start and resume with the intent.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(getMainLooper()).idle()
        return activity
    }

    /**
     * Walks the fragment tree level by level: each step takes the children of every fragment of
     * the level before, and ifEmpty null ends it. Only a resumed fragment of type F counts.
     */
    inline fun <reified F : Fragment> AppCompatActivity.shows(): Boolean =
        generateSequence(supportFragmentManager.fragments) { fragments -> fragments.flatMap { it.childFragmentManager.fragments }.ifEmpty { null } }
            .flatten().any { it is F && it.isResumed }

    fun clickText(activity: Activity, text: String) = clickText(activity.window.decorView, text)

    /** Taps the text [text] under [root]: the nearest view around it that takes taps. */
    fun clickText(root: View, text: String) {
        // The first shown text view whose whole text equals text; first throws when there is none.
        val view = root.all<TextView>().first { it.isShown && it.text.toString() == text }
        // Climbs through the parents to the first view with a click listener, such as a row around
        // its label; with none, the text view itself is clicked.
        generateSequence<View>(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }.let { it ?: view }.performClick()
        shadowOf(getMainLooper()).idle()
    }

    /** Touches the text [text] shown in [activity] as a finger taps it: on its first line's start, or its end [atEnd]. */
    fun tapText(activity: Activity, text: String, atEnd: Boolean = false) {
        val view = activity.window.decorView.all<TextView>().first { it.isShown && it.text.toString() == text }
        val at = IntArray(2).also(view::getLocationInWindow)
        // Window coordinates: view position plus padding plus the line's left edge + 1 or right
        // edge − 1, keeping the point inside the text; e.g. view at 10, left padding 8, line right
        // 200 gives x 217.
        val x = at[0] + view.totalPaddingLeft + if (atEnd) view.layout.getLineRight(0) - 1 else view.layout.getLineLeft(0) + 1
        // y is half the first line's bottom below the text's top.
        val y = at[1] + view.totalPaddingTop + view.layout.getLineBottom(0) / 2f
        val time = SystemClock.uptimeMillis()
        // Down and up go at the same time and place through the activity, so the view's own touch
        // handling, links included, sees a tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { activity.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0)) }
        shadowOf(getMainLooper()).idle()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(getMainLooper()).idle()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** The texts under [root]: its text views' and its Compose screens'. */
    fun texts(root: View) = AppStart.visibleTexts(root) + composeNodes(root).flatMap { node ->
        node.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().map { it.text }
    }

    /** Taps the Compose element that shows [text] under [root] (or its nearest parent that takes taps). */
    fun clickComposeText(root: View, text: String) {
        val node = composeNodes(root).first { node -> node.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().any { it.text == text } }
        // Climbs the semantics parents to the nearest node carrying OnClick and runs its action;
        // first throws when none carries one.
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Only shown views that are Compose roots count; each tree is walked level by level from its
     * unmerged root, so every node appears on its own.
     */
    private fun composeNodes(root: View): List<SemanticsNode> = root.descendants().filter { it.isShown }.filterIsInstance<RootForTest>()
        .flatMap { generateSequence(listOf(it.semanticsOwner.unmergedRootSemanticsNode)) { nodes -> nodes.flatMap { node -> node.children }.ifEmpty { null } }.flatten() }

    /** The texts of the dialog shown last; none while no dialog shows. */
    fun alertTexts() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.let { texts(it.decorView) }.orEmpty()

    /** Taps [text] in the dialog shown last, once it shows. */
    fun clickInAlert(text: String) {
        waitFor { text in alertTexts() }
        // The latest dialog is read after the wait, so it is the one whose texts held text.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, text)
    }

    inline fun <reified V : View> View.all(): List<V> = descendants().filterIsInstance<V>()

    /**
     * Depth first: the view itself, then each child's subtree in child order.
     */
    fun View.descendants(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).descendants() } } ?: emptyList())

    /** Lets the app work (network, main thread) until [condition] holds, for five seconds at most. */
    fun waitFor(condition: () -> Boolean) {
        // The deadline is 15 000 ms ahead; each round idles the main looper and sleeps 20 ms.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle and check after the loop fail the test if the condition still doesn't
        // hold.
        shadowOf(getMainLooper()).idle()
        assertTrue(condition())
    }
}
