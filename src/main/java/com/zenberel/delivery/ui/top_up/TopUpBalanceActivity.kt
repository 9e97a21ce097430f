/*
 * Hosts the top-up flow. Callers build an intent that carries a TopUpEvents.Source under "source",
 * and onCreate shows TopUpFlowFragment with that source in the fragment container.
 */
package com.zenberel.delivery.ui.top_up

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import resources.ViewIds
import app.resources.ResourceIdsPrimary
import com.zenberel.delivery.ui.top_up.flow.TopUpFlowFragment
import ru.mibetec.base.ui.base.ScreenAnimation
import ru.mibetec.model.analytics.events.TopUpEvents

class TopUpBalanceActivity() : BaseActivity() {
    companion object {
        fun createIntent(context: Context, source: TopUpEvents.Source): Intent =
            Intent(context, TopUpBalanceActivity::class.java).apply {
                // This key must match the one read by the source property.
                putExtra("source", source)
            }

        @JvmStatic
        fun start(context: Context, source: TopUpEvents.Source) {
            context.startActivity(createIntent(context, source))
        }
    }

    /**
     * Read lazily from the intent. The cast throws if the extra is missing, so the activity must
     * be started through createIntent or start.
     */
    val source by lazy { intent.getSerializableExtra("source") as TopUpEvents.Source }

    override val containerId =  ViewIds.fragmentContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdsPrimary.activityTopUpBalance)

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding another would duplicate it.
        if (savedInstanceState == null) {
            showFragment(TopUpFlowFragment.newInstance(source), animation = ScreenAnimation.NONE)
        }
    }
}
