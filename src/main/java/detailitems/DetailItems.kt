/*
 * The row types of an order's information tab, most of them AdapterItem data classes compared by
 * their fields. Rows that show changes compare the current order or point with the version the
 * courier last saw. NotesDiff and OrderDiff each give a single flag, while
 * OrderDetailsInfo.highlights and PointPair give one flag per field. Every such check is false
 * when there is no older version. Some rows also expose their fields under other names, or as
 * methods, for the views that read them.
 */
package detailitems

import com.zenberel.delivery.model.PaymentAmount
import com.zenberel.delivery.ui.orders.detail.items.AddressState
import java.math.BigDecimal
import ru.mibetec.base.model.phone.PhoneNumber
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.model.analytics.events.CardCheckInEvents
import ru.mibetec.model.order.local.AbandonState
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.OrderDetailItem
import ru.mibetec.model.order.local.Package
import ru.mibetec.model.order.local.Point
import templates.ApiTemplateFormatter

// The rows of an order's information tab, as OrderDetailItemsMapper builds them.

/** Why the courier may not take the order. */
data class DenyReason(val denyReason: String) : AdapterItem {
    /**
     * The same text, under the name the view reads.
     */
    val text: String get() = denyReason
}

/** A hint over the order's details. */
data class HintItem(val title: String, val text: String) : AdapterItem

/** Empty space of [heightDp]. */
data class SpacerItem(val heightDp: Int) : AdapterItem

/** One line of the order's details table; [fieldChanged] while it differs from the version seen. */
data class DetailItemRow(val item: OrderDetailItem, val apiTemplateFormatter: ApiTemplateFormatter, val fieldChanged: Boolean) : AdapterItem

/** The notes for the courier only. */
data class PrivateNotes(val title: String, val text: CharSequence, val hasChanges: Boolean) : AdapterItem

/** Whether the private notes differ from those of the version seen. */
object NotesDiff {
    /**
     * False without an older order; otherwise true when either the private note or the mibetec
     * note differs. For example, an unchanged private note with a new mibetec note gives true.
     */
    fun from(order: Order, oldOrder: Order?): Boolean =
        oldOrder != null && (order.privateNote != oldOrder.privateNote || order.mibetecNote != oldOrder.mibetecNote)
}

/** Whether what is to be paid back differs from the version seen. */
object OrderDiff {
    /**
     * Same rule for back payments: false with no older order, and true when backpayment or
     * backPaymentDetails differs.
     */
    fun calculateDiff(order: Order, oldOrder: Order?): Boolean =
        oldOrder != null && (order.backpayment != oldOrder.backpayment || order.backPaymentDetails != oldOrder.backPaymentDetails)
}

/** The order before and after the changes the courier has not seen. */
data class OrderChange(val newOrder: Order, val oldOrder: Order)

/** What is carried and how: the vehicle, the cargo, notes, and a payment instruction link. */
data class OrderDetailsInfo(
    val title: String,
    val cargoDescription: String?,
    val matterNote: String?,
    val note: String?,
    val requiresCar: String?,
    val requiresLifting: String?,
    val weightHint: String?,
    val link: Link?,
    val changes: OrderChange?,
) : AdapterItem {
    /**
     * A link with a label and a title to show, its url, and the analytics event it reports.
     */
    data class Link(val label: String, val title: String, val url: String, val logEvent: CardCheckInEvents.Name)

    /** The link as the details block shows it: a header, a text and what its button reports. */
    class PaymentInstruction(val header: String, val text: String, val eventName: CardCheckInEvents.Name, val extra: Any?)

    /** Which fields differ from the version seen. */
    class Highlights(
        val enabled: Boolean,
        val cargoDescription: Boolean,
        val matterNote: Boolean,
        val note: Boolean,
        val requiresCar: Boolean,
        val requiresLifting: Boolean,
        val cargoWeight: Boolean,
    )

    /**
     * Same value as weightHint.
     */
    val cargoWeight: String? get() = weightHint

    /**
     * Null without a link; otherwise the link's title becomes the header, its label the text, and
     * its url the extra.
     */
    val paymentInstruction: PaymentInstruction? get() = link?.let { PaymentInstruction(it.title, it.label, it.logEvent, it.url) }

    /**
     * Null without changes; otherwise enabled is always true and each flag compares one field of
     * the new order with the old. The note flag also covers instructions, so a changed
     * instructions text alone sets note true and leaves the other flags false. The destructuring
     * takes newOrder and then oldOrder in OrderChange's parameter order, so reordering those
     * parameters would swap them here.
     */
    val highlights: Highlights? get() = changes?.let { (new, old) ->
        Highlights(
            enabled = true,
            cargoDescription = new.matter != old.matter,
            matterNote = new.matterNote != old.matterNote,
            note = new.note != old.note || new.instructions != old.instructions,
            requiresCar = new.vehicleTypeId != old.vehicleTypeId,
            requiresLifting = new.isLiftingRequired != old.isLiftingRequired,
            cargoWeight = new.totalWeightLabel != old.totalWeightLabel,
        )
    }
}

/** Whom to call about the order or a point ([pointId]), shown as [label] with [description]. */
data class CustomerContact(
    val title: String,
    val pointId: String?,
    val orderId: String,
    val label: String,
    val description: String?,
    val phones: List<String>,
) : AdapterItem {
    /**
     * Falls back to title when there is no description.
     */
    val name: String get() = description ?: title
    /**
     * The label, which the row shows as the phone.
     */
    val phone: String get() = label
    /**
     * Wraps each string as PhoneNumber.Direct and keeps their order; an empty list gives an empty
     * list.
     */
    val phoneNumbers: List<PhoneNumber> get() = phones.map { PhoneNumber.Direct(it) }
}

/** A point and its version before the changes (null for a new point), with what changed. */
data class PointPair(val point: Point, val oldPoint: Point?) {
    /**
     * Each flag below is false for a new point (oldPoint null), and otherwise compares only the
     * fields it names.
     */
    val addressChanged: Boolean get() = oldPoint != null && oldPoint.address != point.address
    /**
     * True when either the phone or the person differs.
     */
    val contactChanged: Boolean get() = oldPoint != null && (oldPoint.phone != point.phone || oldPoint.person != point.person)
    /**
     * True when either end of the time window has moved.
     */
    val timeChanged: Boolean get() = oldPoint != null &&
        (oldPoint.requiredStartDateTime != point.requiredStartDateTime || oldPoint.arriveBefore != point.arriveBefore)
    val takingChanged: Boolean get() = oldPoint != null && oldPoint.codPaymentTypes != point.codPaymentTypes
    val buyoutChanged: Boolean get() = oldPoint != null && oldPoint.buyoutAmount != point.buyoutAmount
    val contactlessChanged: Boolean get() = oldPoint != null && oldPoint.isContactlessDelivery != point.isContactlessDelivery
    val meetingChanged: Boolean get() = oldPoint != null && oldPoint.meetingType != point.meetingType
    val noteChanged: Boolean get() = oldPoint != null && oldPoint.note != point.note

    /** Whether anything of the point changed. */
    val isModified: Boolean get() = oldPoint != null && oldPoint != point

    /** Whether the point is the one worked on now. */
    val isActive: Boolean get() = point.isActive()
}

/** A point of the order with the rows of its details ([detailsItems]). */
data class AddressItem(
    val itemId: String,
    val orderId: String,
    val number: String,
    val navigation: Header,
    val address: String,
    val note: String,
    val deleteLabel: String?,
    val clientOrderId: String?,
    val loyaltyCardNumber: String?,
    val loyaltyCardImageUrl: String?,
    val showNavigatorButton: Boolean,
    val recipientDocumentRequired: Boolean,
    val worksheetRequired: Boolean,
    val isPointFinished: Boolean,
    val isPackIdVerificationRequired: Boolean,
    val codCashVoucherRequired: Boolean,
    val lat: Double,
    val lon: Double,
    val packages: List<Package>,
    val paidTakingAmountString: CharSequence,
    val buyoutAmountString: CharSequence,
    val addressState: AddressState?,
    val pointChangeInfo: PointPair?,
    val orderType: Order.Type,
    val detailsItems: List<AdapterItem>,
) : AdapterItem {
    /** How to find the point, shown over its address. */
    data class Header(val text: String, val description: CharSequence?, val color: String?, val iconResourceId: Int, val isMaterial: Boolean)

    /** The metro station by the point; the order model gives none, so it is not shown. */
    class MetroInfo {
        fun isVisible(): Boolean = false
        fun lineColor(): Int? = null
        fun lineName(): String? = null
        fun stationName(): String? = null
        fun distanceText(): String? = null
    }

    /**
     * The delete label serves as the item's title, and is null when there is none.
     */
    fun title(): String? = deleteLabel
    /**
     * The point's number, as the row shows it.
     */
    fun name(): String = number
    fun orderType(): Order.Type = orderType
    fun addressState(): AddressState? = addressState
    fun details(): PointPair? = pointChangeInfo
    /**
     * False when addressState is null.
     */
    fun isDeleted(): Boolean = addressState == AddressState.DELETED_ADDRESS
    fun packages(): List<Package> = packages
    fun addressItems(): List<AdapterItem> = detailsItems
    fun clientOrderId(): String? = clientOrderId
    /**
     * Returns a new MetroInfo on each call, and that MetroInfo never shows anything.
     */
    fun metroInfo(): MetroInfo = MetroInfo()

    /** Open while the point is not finished yet. */
    fun isExpanded(): Boolean = !isPointFinished

    /**
     * Follows the same rule as isExpanded: packages hide along with the details once the point is
     * finished.
     */
    fun shouldShowPackages(): Boolean = !isPointFinished
}

/** The button that opens the order's route in a navigator. */
data class NavigatorItem(val text: String) : AdapterItem

/** The link to changing the order. */
data class EditItem(val text: String) : AdapterItem

/** Money to be paid back to the client after the order. */
data class BackPaymentItem(
    val title: String,
    val label: CharSequence,
    val details: Details?,
    val hint: Hint?,
    val hasChanges: Boolean,
    val needsAttention: Boolean,
    val amount: PaymentAmount,
) : AdapterItem {
    /**
     * The payment's details: a title and a text.
     */
    data class Details(val title: String, val text: String)

    data class Hint(val text: String)
}

/** The cash the courier collected on delivery and must pay in, with how to do it. */
data class CourierCodPaymentItem(
    val title: String,
    val amount: PaymentAmount,
    val isOrderCompleted: Boolean,
    val label: CharSequence,
    val rows: List<Row>,
    val subtitle: String?,
    val orderId: String,
    val link: OrderDetailsInfo.Link?,
) : AdapterItem {
    /**
     * One text line of the block, with an optional hint.
     */
    data class Row(val text: String, val hint: Hint?)

    data class Hint(val text: String)

    /**
     * True for every amount other than PaymentAmount.NotRequired.
     */
    val needsAttention: Boolean get() = amount != PaymentAmount.NotRequired
}

/** How the courier may abandon the order now, and what it costs. */
data class AbandonInfo(
    val abandonState: AbandonState,
    val abandonButtonText: String,
    val abandonStatusText: String,
    val withdrawDiff: String?,
) : AdapterItem
