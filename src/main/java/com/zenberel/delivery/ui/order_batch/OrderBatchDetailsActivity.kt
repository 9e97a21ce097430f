/*
 * Activity that opens a batch's details fragment from the batch id and optional list refresh id in
 * its intent. The companion builds that intent and is the only place that sets the extras.
 */
package com.zenberel.delivery.ui.order_batch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import ru.mibetec.model.order_list.local.RefreshId

/** Hosts a batch's details (and the abandon screen they open over themselves). */
class OrderBatchDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the fragment, so
        // adding it again would show it twice.
        if (savedInstanceState == null) {
            // A missing batch id becomes 0, and a missing refresh id becomes null.
            showFragment(OrderBatchDetailsFragment.newInstance(
                intent.getLongExtra(EXTRA_BATCH_ID, 0),
                intent.getSerializableExtra(EXTRA_REFRESH_ID) as RefreshId?,
            ))
        }
    }

    companion object {
        private const val EXTRA_BATCH_ID = "extras.order_batch_id"
        private const val EXTRA_REFRESH_ID = "extras.refresh_id"

        /** [refreshId] names the list the batch was opened from, when it was. */
        @JvmStatic
        fun createIntent(context: Context, batchId: Long, refreshId: RefreshId?): Intent =
            Intent(context, OrderBatchDetailsActivity::class.java)
                .putExtra(EXTRA_BATCH_ID, batchId)
                .putExtra(EXTRA_REFRESH_ID, refreshId)

        @JvmStatic
        fun start(context: Context, batchId: Long, refreshId: RefreshId?) {
            context.startActivity(createIntent(context, batchId, refreshId))
        }
    }
}
