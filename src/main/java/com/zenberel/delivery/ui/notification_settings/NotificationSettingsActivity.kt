/*
 * Hosts the notification settings screen: it sets the layout and, on first creation only, shows
 * NotificationSettingsFragment with no animation, while start launches the activity from any
 * Context.
 */
package com.zenberel.delivery.ui.notification_settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import app.resources.IdResources
import resources.LayoutResources
import ru.mibetec.base.ui.base.ScreenAnimation

class NotificationSettingsActivity : BaseActivity() {

    override val containerId: Int = IdResources.fragmentContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.notificationSettingsActivity)
        // Only a fresh start adds the fragment; after recreation the saved state restores it, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(NotificationSettingsFragment.newInstance(), ScreenAnimation.NONE)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NotificationSettingsActivity::class.java))
        }
    }
}
