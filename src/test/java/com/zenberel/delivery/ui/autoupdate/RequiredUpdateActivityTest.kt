package com.zenberel.delivery.ui.autoupdate

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.autoupdate.required.RequiredUpdateActivity
import com.zenberel.delivery.ui.autoupdate.required.RequiredUpdateFragment
import com.zenberel.delivery.ui.autoupdate.required.RequiredUpdatePresenter
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.mibetec.base.resource.strings.StringResources

@RunWith(RobolectricTestRunner::class)
@Config(application = RequiredUpdateActivityTest.App::class)
class RequiredUpdateActivityTest {

    /** Gives the forced-update screen its presenter, as the app's injector does. */
    class App : Application(), HasAndroidInjector {
        override fun androidInjector(): AndroidInjector<Any> = AndroidInjector { instance ->
            if (instance is RequiredUpdateFragment) instance.presenter = RequiredUpdatePresenter(StringResources(this))
        }
    }

    @Test
    fun showsTheForcedUpdateAndBackDoesNotLeaveIt() {
        RequiredUpdateActivity.start(ApplicationProvider.getApplicationContext())
        val started = shadowOf(ApplicationProvider.getApplicationContext<App>()).nextStartedActivity
        val activity = Robolectric.buildActivity(RequiredUpdateActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("requiredUpdateTitle", activity.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("requiredUpdateMessage", activity.findViewById<TextView>(R.id.messageText).text.toString())

        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        // The only way on is the store page of this app.
        activity.findViewById<Button>(R.id.updateButton).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.endsWith("id=" + activity.packageName))
    }
}
