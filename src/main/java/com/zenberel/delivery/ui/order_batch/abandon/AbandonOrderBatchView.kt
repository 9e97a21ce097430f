/*
 * Declares what the abandon screen must show: a header, the reasons the courier picks from,
 * loading and abandon progress, two kinds of error, a toast once the batch is abandoned, and a way
 * to close.
 */
package com.zenberel.delivery.ui.order_batch.abandon

import com.zenberel.delivery.ui.order_batch.abandon.items.abandon_reason.AbandonReasonItem

/** The screen on which the courier abandons a taken batch, giving a reason. */
interface AbandonOrderBatchView {
    fun setHeader(title: String, description: String)

    fun setTitle(title: String)

    fun setSubtitle(subtitle: String)

    /** The reasons are loading. */
    fun showLoading()

    /**
     * Each item carries its own selected flag, so the list shows which reason is picked.
     */
    fun setReasons(reasons: List<AbandonReasonItem>)

    /** The reasons could not be loaded. */
    fun showErrorDialog(title: String, message: String)

    fun showError(message: String)

    /** The abandon request is under way. */
    fun showAbandonProgress()

    fun hideLoading()

    /** The batch was abandoned. */
    fun showToast(message: String)

    fun showConfirmError(message: String)

    fun close()
}
