/*
 * Opens the check-in issues flow for one order and point in its own activity. start() puts the
 * order id, point id and optional location into the intent. onCreate reads them back and hands a
 * screen builder to a TrivialFlowFragment, and the builder's make() creates the issues list.
 */
package ru.mibetec.ui.checkin_issues

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import app.di.BaseActivity
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.parcelize.Parcelize
import app.resources.ResourceIdsPrimary
import resources.ViewIds
import ru.mibetec.base.ui.base.ScreenBuilder
import ru.mibetec.base.ui.trivial.TrivialFlowFragment

/** Hosts the flow of a failed delivery at an order's point: the check-in issues, then the picked one's return options. */
class CheckInIssuesActivity : BaseActivity() {

    override val containerId get() = ViewIds.flow_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdsPrimary.activity_trivial_flow)
        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragments itself.
        if (savedInstanceState == null) {
            // The ids are required (!! throws on a missing extra), which start() always supplies;
            // the location may be null. The point id becomes the fragment's addressId.
            showFragment(TrivialFlowFragment.newInstance(CheckinIssuesScreenBuilder(
                intent.getStringExtra(EXTRA_ORDER_ID)!!, intent.getStringExtra(EXTRA_POINT_ID)!!, intent.getParcelableExtra(EXTRA_LOCATION))))
        }
    }

    @Parcelize
    private class CheckinIssuesScreenBuilder(val orderId: String, val pointId: String, val location: Location?) : ScreenBuilder {
        override fun make(): FragmentScreen = FragmentScreen { CheckinIssuesFragment.newInstance(orderId, pointId, location) }
    }

    companion object {
        private const val EXTRA_ORDER_ID = "order_id"
        private const val EXTRA_POINT_ID = "point_id"
        private const val EXTRA_LOCATION = "location"

        @JvmStatic
        fun start(context: Context, orderId: String, pointId: String, location: Location?) {
            context.startActivity(Intent(context, CheckInIssuesActivity::class.java)
                .putExtra(EXTRA_ORDER_ID, orderId).putExtra(EXTRA_POINT_ID, pointId).putExtra(EXTRA_LOCATION, location))
        }
    }
}
