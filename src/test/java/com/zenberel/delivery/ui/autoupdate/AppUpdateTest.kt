package com.zenberel.delivery.ui.autoupdate

import android.content.Intent
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.autoupdate.required.RequiredUpdateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The app is made only when the test first asks for it, after the backend's state is set. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppUpdateTest {

    @After
    fun servesAnyVersionAgain() = BackendServer.shared.requireApiVersion(null)

    @Test
    fun aBackendThatRequiresANewerApiForcesTheUpdateAtStartAndBackDoesNotLeaveIt() {
        BackendServer.shared.requireApiVersion("2.60")
        val app = ApplicationProvider.getApplicationContext<DApplication>()

        AppStart.waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == RequiredUpdateActivity::class.java.name }
        val screen = AppStart.follow(shadowOf(app).nextStartedActivity)
        assertEquals(listOf("requiredUpdateTitle", "requiredUpdateMessage"), AppStart.visibleTexts(screen.window.decorView).take(2))
        screen.onBackPressed()
        assertFalse(screen.isFinishing)

        // The only way on is the store page of this app.
        screen.findViewById<Button>(R.id.updateButton).performClick()
        val store = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.endsWith("id=" + app.packageName))
    }
}
