/*
 * Hosts the waiting-page screen: it sets the layout and title and, on first creation, puts the
 * waiting-page flow fragment in place with no animation.
 */
package com.zenberel.delivery.ui.waiting_page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import app.resources.LayoutIds
import resources.StringIds
import com.zenberel.delivery.ui.waiting_page.flow.WaitingPageFlowFragment
import ru.mibetec.base.ui.base.ScreenAnimation

class WaitingPageActivity : BaseActivity() {

    override val titleRes = StringIds.waitingPageTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.waitingPageActivity)

        // Only on a fresh start, so recreating the activity does not add the flow fragment a
        // second time.
        if (savedInstanceState == null) {
            showFragment(WaitingPageFlowFragment.create(), ScreenAnimation.NONE)
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, WaitingPageActivity::class.java)
        }
    }
}
