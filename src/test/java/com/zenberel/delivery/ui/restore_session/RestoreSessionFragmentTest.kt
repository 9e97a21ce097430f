/*
 * Checks where RestoreSessionFragment sends the user when an old stored session exists and when
 * none does. HostActivity records each AuthorizationCallbacks call by name, and openScreen shows
 * the fragment and polls until the first call arrives. Each test then compares the recorded list.
 * The second test writes a legacy session into preferences before the screen opens and afterwards
 * inspects the request the shared BackendServer received.
 */
package com.zenberel.delivery.ui.restore_session

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.di.BaseActivity
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.model.restore_session.RestoreSessionProvider
import com.zenberel.delivery.ui.authorization.AuthorizationCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class RestoreSessionFragmentTest {

    /**
     * A bare host that records the callbacks in order instead of navigating. A test can therefore
     * see which route the fragment chose, and that it chose only one.
     */
    class HostActivity : BaseActivity(), AuthorizationCallbacks {
        val calls = mutableListOf<String>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The AppCompat theme has to be set before super.onCreate because AppCompat widgets
            // require it.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }

        override fun proceedToMain() { calls += "proceedToMain" }
        override fun onContinue() { calls += "onContinue" }
        override fun openLogin() { calls += "openLogin" }
    }

    /** Opens the screen and waits (the session is looked up off the main thread) until it reports. */
    private fun openScreen(): HostActivity {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.showFragment(RestoreSessionFragment.newInstance())
        // There is a ten-second wall-clock limit. Between checks the main looper is idled and the
        // thread sleeps 10 ms, giving the background lookup time to post its result. If nothing
        // arrives, calls stays empty and the assertion fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.calls.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return activity
    }

    @Test
    fun noLegacySessionGoesOnToLogin() {
        assertEquals(listOf("openLogin"), openScreen().calls)
    }

    @Test
    fun legacySessionTheBackendRefusesGoesOnToLogin() {
        // commit writes synchronously, so the session is already stored when the fragment reads
        // it.
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences(RestoreSessionProvider.LEGACY_PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(RestoreSessionProvider.KEY_SESSION, "expired-session")
            .putString(RestoreSessionProvider.KEY_COUNTRY, "TR")
            .commit()

        assertEquals(listOf("openLogin"), openScreen().calls)
        // The stored session goes out in the x-dv-session header of the courier-profile request.
        // The server refuses it, and that refusal leads to login.
        assertTrue(BackendServer.shared.requests.any {
            it.path.endsWith("courier-profile") && it.headers["x-dv-session"] == "expired-session"
        })
    }
}
