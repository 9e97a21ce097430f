/*
 * Row data for one threshold period: switch label and state, amount text and hint.
 */
package com.zenberel.delivery.ui.profile.gst.form.adapter.threshold

import ru.mibetec.base.ui.adapter.AdapterItem

data class ThresholdItem(
    val year: Int,
    val period: CharSequence,
    val amount: String?,
    val hint: CharSequence,
    val exceeded: Boolean?
) : AdapterItem
