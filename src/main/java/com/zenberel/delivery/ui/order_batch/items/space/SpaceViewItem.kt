/*
 * Describes a gap row in the batch details. Being a data class, items with equal sizes and styles
 * compare equal.
 */
package com.zenberel.delivery.ui.order_batch.items.space

import ru.mibetec.base.ui.adapter.AdapterItem

/** Room between rows, [dp] high: blank, or a thin line across. */
data class SpaceViewItem(val dp: Int, val style: Style) : AdapterItem {
    enum class Style { BLANK_SPACE, HORIZONTAL_DIVIDER }
}
