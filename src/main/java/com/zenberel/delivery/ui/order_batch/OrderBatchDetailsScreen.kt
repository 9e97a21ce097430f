/*
 * Navigation screen that builds the intent for OrderBatchDetailsActivity with this batch id and no
 * refresh id.
 */
package com.zenberel.delivery.ui.order_batch

import android.content.Context

import com.github.terrakok.cicerone.androidx.ActivityScreen

class OrderBatchDetailsScreen(private val orderBatchId: Long) : ActivityScreen {
    override fun createIntent(context: Context) = OrderBatchDetailsActivity.createIntent(context, orderBatchId, null)
}
