/*
 * Hosts the help centre. The launcher builds an intent that carries a HelpType under "extras.type"
 * and records an opening event. onCreate then puts the help menu for that type into the container.
 * As NavigationHost, it stacks further fragments on the back stack and closes them one at a time.
 */
package com.zenberel.delivery.ui.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import com.zenberel.delivery.model.help.local.HelpType
import com.zenberel.delivery.ui.help.menu.HelpMenuFragment
import com.zenberel.delivery.ui.help.menu.NavigationHost
import androidx.fragment.app.Fragment
import com.zenberel.delivery.R
import ru.mibetec.base.ui.base.ScreenAnimation
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.HelpEvents
import ru.mibetec.model.analytics.events.HelpOpenedEvent

class HelpActivity : BaseActivity(), NavigationHost {

    override val containerId = R.id.container

    companion object Launcher {
        fun start(
            context: Context,
            source: HelpEvents.Source,
            type: HelpType = HelpType.DEFAULT
        ) {
            context.startActivity(createIntent(context, source, type))
        }

        fun createIntent(
            context: Context,
            source: HelpEvents.Source,
            type: HelpType
        ): Intent {
            // The event is tracked while the intent is built, so a caller that builds an intent
            // without starting it still counts as an opening.
            Analytics.track(HelpOpenedEvent(source))
            return Intent(context, HelpActivity::class.java)
                .putExtra("extras.type", type)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.help_activity)
        // After recreation the fragment manager restores the shown fragments, so adding the menu
        // again would stack a second copy.
        if (savedInstanceState == null) {
            selectFragment()
        }
    }

    private fun selectFragment() {
        // A missing extra, or one that is not a HelpType, falls back to HelpType.DEFAULT.
        val type = intent.getSerializableExtra("extras.type") as? HelpType ?: HelpType.DEFAULT
        // The first screen is not added to the back stack, so calling exit from it finishes the
        // activity.
        showFragment(HelpMenuFragment.newInstance(type), ScreenAnimation.NONE)
    }

    /** Shows [fragment] over the current screen; back returns to it. */
    override fun navigateTo(fragment: Fragment) {
        showFragment(fragment, ScreenAnimation.NONE, addToBackStack = true)
    }

    /** Closes the current screen, and the help centre with its first one. */
    override fun exit() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }
}
