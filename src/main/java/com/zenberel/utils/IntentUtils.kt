/*
 * Reads an order_id query parameter from the intent's data URI; hasOrderId only checks that it is
 * not null.
 */
package com.zenberel.utils

import android.content.Intent

/** Reads what a link that opened a screen names (its `order_id` query parameter). */
object IntentUtils {
    private const val ORDER_ID = "order_id"

    @JvmStatic
    fun hasOrderId(intent: Intent): Boolean = getOrderIdFromIntent(intent) != null

    @JvmStatic
    fun getOrderIdFromIntent(intent: Intent): String? = intent.data?.takeIf { it.isHierarchical }?.getQueryParameter(ORDER_ID)
}
