/*
 * Checks BottomPanel's positions, its release rules and its callbacks on a 500 by 1000 panel whose
 * child is as tall as the panel. Each position shows up as the child's translationY, which is the
 * panel height minus the height left showing.
 */
package ru.mibetec.base.ui.bottom_panel

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BottomPanelTest {
    private lateinit var panel: BottomPanel
    private lateinit var content: View

    @Before
    fun layOut() {
        panel = BottomPanel(ApplicationProvider.getApplicationContext())
        content = View(panel.context)
        panel.addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000))
        panel.measure(
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        )
        panel.layout(0, 0, 500, 1000)
        // Set after layout, and the first test shows the collapsed offset already follows them.
        panel.minHeight = 200
        panel.middleHeight = 600
    }

    @Test
    fun positionsShowTheirHeights() {
        assertEquals(BottomPanel.Position.COLLAPSED, panel.position)
        // 1000 minus the 200 minimum height leaves 800.
        assertEquals(800f, content.translationY)
        panel.expand(false)
        assertEquals(0f, content.translationY)
        panel.setHideable(true)
        panel.collapse(false)
        // Once hideable, collapsing moves the content the whole 1000 out of view.
        assertEquals(1000f, content.translationY)
    }

    @Test
    fun releaseSettlesAtNearestOrNextPosition() {
        // The offsets are 0 expanded, 400 middle (1000 minus 600) and 800 collapsed. 350 is 50
        // from middle, so with no speed the nearest position wins.
        assertEquals(BottomPanel.Position.MIDDLE, panel.positionAfterRelease(350f, 0f))
        assertEquals(BottomPanel.Position.COLLAPSED, panel.positionAfterRelease(700f, 0f))
        // A fast upward fling from 700 goes to the next position up instead of the nearer 800, and
        // a downward one from 100 in the next line goes one step down.
        assertEquals(BottomPanel.Position.MIDDLE, panel.positionAfterRelease(700f, -5000f))
        assertEquals(BottomPanel.Position.MIDDLE, panel.positionAfterRelease(100f, 5000f))
        panel.setMiddlePositionEnabled(false)
        // Without middle, 350 is nearer 0 than 800, and a downward fling goes straight to
        // collapsed.
        assertEquals(BottomPanel.Position.EXPANDED, panel.positionAfterRelease(350f, 0f))
        assertEquals(BottomPanel.Position.COLLAPSED, panel.positionAfterRelease(100f, 5000f))
    }

    @Test
    fun animatedMoveReportsChangeThenEnd() {
        val changed = mutableListOf<BottomPanel.Position>()
        val ended = mutableListOf<BottomPanel.Position>()
        panel.setOnPositionChangedCallback { changed += it }
        panel.setOnPositionChangeAnimationEndedCallback { ended += it }
        // The change callback fires at once with the target, while the end callback waits for the
        // animation.
        panel.expand(true)
        assertEquals(listOf(BottomPanel.Position.EXPANDED), changed)
        assertEquals(emptyList<BottomPanel.Position>(), ended)
        // Advancing the main looper's clock by a second lets the animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(BottomPanel.Position.EXPANDED), ended)
        assertEquals(0f, content.translationY)
    }
}
