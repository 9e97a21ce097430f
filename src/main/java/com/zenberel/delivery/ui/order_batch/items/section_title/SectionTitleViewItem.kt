/*
 * Gives the batch details a heading row that carries text only.
 */
package com.zenberel.delivery.ui.order_batch.items.section_title

import com.zenberel.delivery.ui.order_batch.items.BatchDetailsRow

/** The heading of a group of address points (completed, active, planned). */
class SectionTitleViewItem(override val title: String) : BatchDetailsRow {
    /**
     * Always null, so a heading never shows a value line.
     */
    override val value: String? = null
}
