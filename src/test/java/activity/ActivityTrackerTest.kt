/*
 * Uses Robolectric to check that ActivityTracker reports the activity in front, null when none is
 * visible, and the first one again when it comes back.
 */
package activity

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityTrackerTest {

    @Test
    fun followsTheActivityInFront() {
        ActivityTracker.register(ApplicationProvider.getApplicationContext<Application>())
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(first.get(), ActivityTracker.getCurrentActivity())
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(second.get(), ActivityTracker.getCurrentActivity())

        // Stopping both activities, and destroying the second, leaves nothing visible.
        first.pause().stop()
        second.pause().stop().destroy()
        assertNull(ActivityTracker.getCurrentActivity())
        // Restarting and resuming the same controller brings the first activity back without
        // building a new one.
        first.restart().start().resume()
        assertSame(first.get(), ActivityTracker.getCurrentActivity())
    }
}
