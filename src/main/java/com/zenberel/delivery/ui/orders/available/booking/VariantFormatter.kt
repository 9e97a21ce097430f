/*
 * Maps NumberPicker values, which are expected to run from 0 until variants.size, to text labels.
 * Any other value throws from the list lookup.
 */
package com.zenberel.delivery.ui.orders.available.booking

import android.widget.NumberPicker

/** Shows a picker's value, an index into [variants], as that variant's label. */
class VariantFormatter(private val variants: List<String>) : NumberPicker.Formatter {
    override fun format(value: Int): String = variants[value]
}
