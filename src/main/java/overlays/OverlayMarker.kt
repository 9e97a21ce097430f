/*
 * The class is sealed, so a when over the marker kinds is exhaustive: either raw coordinates or a
 * whole order list item.
 */
package overlays

import ru.mibetec.model.shared.order_list.OrderListItem

/** A marker the available orders' map draws over a picked order: one of its addresses, or the order itself. */
sealed class OverlayMarker {
    class Address(val lat: Double, val lon: Double) : OverlayMarker()

    class OrderItem(val item: OrderListItem) : OverlayMarker()
}
