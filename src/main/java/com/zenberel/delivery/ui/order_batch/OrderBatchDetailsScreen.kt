package com.zenberel.delivery.ui.order_batch

import android.content.Context

import q5.a_2

class OrderBatchDetailsScreen(private val orderBatchId: Long) : a_2 {
    /**
     * Opens batch details with no list refresh id.
     */
    override fun c(context: Context) = OrderBatchDetailsActivity.createIntent(context, orderBatchId, null)
}
