/*
 * Makes a details row for a route stop, titled by its one-based number and its address.
 */
package com.zenberel.delivery.ui.order_batch.items.address_point

import com.zenberel.delivery.ui.order_batch.items.BatchDetailsRow
import ru.mibetec.model.order_batch.local.AddressPoint

/** A stop of the batch's route, numbered by its place in the whole route ([index] from 0). */
class AddressPointViewItem(index: Int, point: AddressPoint) : BatchDetailsRow {
    /**
     * Index 0 gives "1. " before the address, and index 2 gives "3. ".
     */
    override val title: String = "${index + 1}. ${point.address}"
    /**
     * A null station name leaves the row without a value.
     */
    override val value: String? = point.subwayStationName
}
