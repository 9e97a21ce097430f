/*
 * Turns an order, and optionally its previous version, into the ordered list of adapter items for
 * the order detail screen, together with the list position to scroll to. The single public builder
 * appends blocks in a fixed sequence: deny reason, hint, price header, detail rows, notes, vehicle
 * info, contact, one address item per point, navigator, back payment, commission, COD payment, and
 * edit and abandon entries. Each block comes from a private builder that returns null when the
 * block is hidden. Where an old order is given, change flags are derived by comparing it with the
 * current order. Injected providers supply strings, formatting, configuration, courier and
 * check-in state, and each is read at the moment its block is built.
 */
package orderdetail

import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import templates.ApiTemplateFormatter
import apitemplates.IconResources
import app.resources.ColorRes
import app.resources.DrawableResources
import app.resources.ResourceIds
import com.zenberel.delivery.model.PaymentAmount
import com.zenberel.delivery.model.cod.CodPaymentProvider
import com.zenberel.delivery.ui.adapters.items.priceheader.PriceHeaderItem
import com.zenberel.delivery.ui.orders.OrderViewUtils
import com.zenberel.delivery.ui.orders.detail.items.AddressState
import com.zenberel.delivery.ui.orders.detail.items.CommissionViewItem
import detailitems.AbandonInfo
import detailitems.AddressItem
import detailitems.BackPaymentItem
import detailitems.CourierCodPaymentItem
import detailitems.CustomerContact
import detailitems.DenyReason
import detailitems.DetailItemRow
import detailitems.EditItem
import detailitems.HintItem
import detailitems.NavigatorItem
import detailitems.NotesDiff
import detailitems.OrderChange
import detailitems.OrderDetailsInfo
import detailitems.OrderDiff
import detailitems.PointPair
import detailitems.PrivateNotes
import detailitems.SpacerItem
import java.math.BigDecimal
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.joda.time.Duration
import pointitems.AddressViewItem
import pointitems.ContactViewItem
import pointitems.DetailViewItem
import pointitems.NoteViewItem
import pointitems.NoticeItem
import points.PointsFormatProvider
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.utils.isNotNullOrBlank
import ru.mibetec.base.utils.isNonZero
import ru.mibetec.base.utils.isPositive
import ru.mibetec.model.analytics.events.CardCheckInEvents
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.appconfig.client.local.RemoteConfig
import ru.mibetec.model.appconfig.server.local.ServerConfig
import ru.mibetec.model.checkin.CheckInProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.order.local.CommissionDetails
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.OrderAbandonMethod
import ru.mibetec.model.order.local.OrderAbandonStatus
import ru.mibetec.model.order.local.Point
import ru.mibetec.model.vehicle.VehicleProvider
import ru.mibetec.model.vehicle.local.VehicleTag
import ru.mibetec.model.vehicle.local.VehicleType
import time.DateTimeProvider
import colors.ColorProvider

/**
 * Maps an [Order], optionally compared with its previous version, to the items
 * shown on the order detail screen.
 */
class OrderDetailItemsMapper(
    private val apiTemplateFormatter: ApiTemplateFormatter,
    private val appConfigProvider: AppConfigProvider,
    private val checkInProvider: CheckInProvider,
    private val clock: DateTimeProvider,
    private val codPaymentProvider: CodPaymentProvider,
    private val colors: ColorProvider,
    private val countryProviderContract: CountryProvider,
    private val courierProvider: CourierProvider,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val dateTimeFormatter: DateTimeFormatter,
    private val phoneFormatUtils: PhoneFormatUtils,
    private val pointsFormatProvider: PointsFormatProvider,
    private val strings: StringResources,
    private val vehicleProviderContract: VehicleProvider,
) {
    /**
     * Result of the [OrderDetailItemsMapper.buildItems] call.
     */
    data class Update(
        val items: List<AdapterItem>,
        /**
         * Position in the [items] to scroll to after the update, or -1 for no scroll.
         */
        val afterUpdatePosition: Int,
    )

    /**
     * Builds adapter items from the [order].
     *
     * @param oldOrder previous version of the order, used to mark changed items
     * @param areCardsBroken if false, the hint item is shown
     * @param isNewOrderSet marks points as new, modified or deleted and shows the removed points
     * @param showSpaceForNavigatorButton is true if the navigator item must be added
     * @param isPriceHeaderExpanded passed to the price header item
     * @param isPaidWaitingEnabled allows showing the paid waiting notice for the current point
     * @param onInvisibleMileHintClicked called with the point whose invisible mile hint was clicked
     */
    fun buildItems(
        order: Order,
        oldOrder: Order?,
        areCardsBroken: Boolean,
        isNewOrderSet: Boolean,
        showSpaceForNavigatorButton: Boolean,
        isPriceHeaderExpanded: Boolean,
        isPaidWaitingEnabled: Boolean,
        onInvisibleMileHintClicked: (Point) -> Unit,
    ): Update {
        /**
         * Items are appended in display order, so each block's index equals the list size at the
         * moment it is added. The scroll position below relies on this.
         */
        val items = mutableListOf<AdapterItem>()

        /**
         * The reason is shown only for denied orders with a non-blank reason, so a denied order
         * with an empty reason gets no item.
         */
        order.denyReason?.takeIf { order.isDenied && it.isNotBlank() }?.let {
            items += DenyReason(denyReason = it)
        }

        /**
         * The hint is added only when areCardsBroken is false.
         */
        if (!areCardsBroken) {
            items += HintItem(
                strings.getString(ResourceIds.HINT_TITLE),
                strings.getString(ResourceIds.HINT_TEXT),
            )
        }

        /**
         * The price header is added for every order, whatever other blocks are present.
         */
        items += buildPriceHeader(order, oldOrder, isPriceHeaderExpanded)

        if (order.detailItems.isNotEmpty()) {
            // The whole detail list is compared at once, so a change in any single entry flags
            // every row. With no old order this compares null against a list and yields true,
            // which is why fieldChanged also requires a non-null oldOrder.
            val areDetailItemsCanged = oldOrder?.detailItems != order.detailItems
            // The spacer is added only ahead of a non-empty list of detail rows.
            items += SpacerItem(12)
            for (detailItem in order.detailItems) {
                items += DetailItemRow(
                    item = detailItem,
                    apiTemplateFormatter = apiTemplateFormatter,
                    fieldChanged = oldOrder != null && areDetailItemsCanged,
                )
            }
        }

        // add private notes
        buildPrivateNotes(order, oldOrder)?.let {
            items += it
        }

        // add order details block
        items += buildVehicleInfo(order, oldOrder)

        // contact
        buildCustomerContact(order)?.let {
            items += it
        }

        // points
        val removedPoints = mutableListOf<Point>()
        /**
         * A mutable copy of the current points, so removed old points can be inserted without
         * touching order.points.
         */
        val allPoints = order.points.toMutableList()
        oldOrder?.let { snapshot ->
            val oldPoints = snapshot.points
            // Removed points are merged back only for a new order set. Otherwise only the current
            // points are listed.
            if (isNewOrderSet) {
                // insert removed points at their position in the old order
                oldPoints.forEachIndexed { index, oldPoint ->
                    order.getPoint(oldPoint.id)
                        ?.let {
                            // point is still in the order
                        }
                        ?: run {
                            // point was removed from the order
                            removedPoints += oldPoint
                            // Old points are visited in ascending index, and each earlier
                            // insertion restores an old position, so removed points land where
                            // they stood before. Example: with old [A, B, C] and new [A, C], B is
                            // missing at index 1; size 2 > 1, so B is inserted, giving [A, B, C].
                            // With old [A, B] and new [A], size 1 is not greater than 1, so B is
                            // appended.
                            if (allPoints.size > index) {
                                allPoints.add(index, oldPoint)
                            } else {
                                allPoints.add(oldPoint)
                            }
                        }
                }
            }
        }

        /**
         * Each later assignment overrides earlier ones. The resulting priority is: COD payment
         * needing attention, then back payment needing attention, then the last point whose
         * execution is in progress.
         */
        var pointIndex = -1 // no scroll by default
        allPoints.forEach { point ->
            val isFinalPoint = (point == allPoints.last())
            // Masking is turned off for the entry equal to the last element of the merged list.
            // That entry can be a removed point when one was appended at the end.
            val phoneMaskingEnabled = !isFinalPoint && order.isPhoneMaskingEnabled
            val item = buildPointItem(
                point,
                order,
                oldOrder,
                isNewOrderSet,
                isPaidWaitingEnabled,
                phoneMaskingEnabled,
                removedPoints,
                onInvisibleMileHintClicked,
            )

            // The index is recorded before the add, so items.size is the index this address item
            // is about to occupy. Example: with 7 items already present, the point's item lands at
            // index 7.
            if (point.isExecutionStarted && !point.isFinished) {
                pointIndex = items.size
            }
            items += item
        }

        if (showSpaceForNavigatorButton) {
            // For AVAILABLE orders, the navigator item also depends on the order allowing an
            // external navigator. Every other order type gets it whenever space is requested.
            if (order.type == Order.Type.AVAILABLE) {
                if (order.isSwitchingToExternalNavigatorAllowed) {
                    items += NavigatorItem(strings.getString(ResourceIds.NAVIGATOR_SWITCH))
                }
            } else {
                items += NavigatorItem(strings.getString(ResourceIds.NAVIGATOR_SWITCH))
            }
        }

        // back payment
        buildBackPaymentItem(order, oldOrder)?.let {
            // This overrides any point position recorded above, because the item is appended right
            // after.
            if (it.needsAttention) {
                pointIndex = items.size
            }
            items += it
        }

        /**
         * Both configs, the selected country and the current courier are read fresh on every
         * build, not cached in the mapper.
         */
        buildCommissionItem(
            order,
            oldOrder,
            appConfigProvider.remoteConfig(),
            appConfigProvider.serverConfig(),
            countryProviderContract.selectedCountry(),
            courierProvider.currentCourier(),
            strings,
            currencyFormatUtils,
        )?.let {
            items += it
        }

        // COD payment
        buildCodPaymentItem(order, courierProvider.currentCourier())?.let {
            // The COD block is checked last, so when it needs attention it takes the scroll
            // position over the back payment and the points.
            if (it.needsAttention) {
                pointIndex = items.size
            }
            items += it
        }

        /**
         * Edit and abandon entries are withheld until the courier has loaded, regardless of order
         * state.
         */
        if (courierProvider.isCourierLoaded) {
            if (order.isEditable) {
                items += EditItem(strings.getString(ResourceIds.ADD_EDIT_ITEM))
            }

            // The abandon block is itself skipped whenever an old order is passed; see
            // buildAbandonInfo.
            buildAbandonInfo(
                order,
                oldOrder,
            )?.let { items += it }
        }

        /**
         * pointIndex stays -1 when no point is in progress and neither payment block needs
         * attention.
         */
        return Update(items, pointIndex)
    }

    private fun buildPriceHeader(order: Order, oldOrder: Order?, isPriceHeaderExpanded: Boolean): PriceHeaderItem {
        // The header is flagged only when an old order exists and its payment or bonus details
        // differ from the current ones. With no old order the flag is false.
        val setPayAmountChanged = if (oldOrder != null) {
            // changed if valid old order
            order.getPaymentDetails() != oldOrder.getPaymentDetails() || order.getBonusDetails() != oldOrder.getBonusDetails()
        } else {
            false
        }
        return PriceHeaderItem(
            order = order,
            apiTemplateFormatter = apiTemplateFormatter,
            isExpanded = isPriceHeaderExpanded,
            setPayAmountChanged = setPayAmountChanged,
        )
    }

    private fun isPaidWaitingActive(order: Order, point: Point, isPaidWaitingEnabled: Boolean): Boolean {
        // Every condition must hold: feature enabled, ACTIVE order, point in progress, arrival and
        // paid-waiting start both recorded, no pending arrival confirmation, and no pending
        // check-in at this point.
        return isPaidWaitingEnabled &&
            order.type == Order.Type.ACTIVE &&
            isExecutionInProgress(point) &&
            point.arrivalDateTime != null &&
            point.startPaidWaitingDateTime != null &&
            !needsArrivalConfirmation(order, point) &&
            !isCheckedInAtPoint(order, point)
    }

    private fun hasWaitCompensation(order: Order, point: Point, isPaidWaitingEnabled: Boolean): Boolean {
        // A point counts as having compensation when paid waiting is active, or when it carries a
        // non-zero money or points amount. The second case applies even after the waiting has
        // ended.
        return isPaidWaitingActive(order, point, isPaidWaitingEnabled) ||
            point.waitCompensationAmountMoney.isNonZero() ||
            point.waitCompensationAmountPoints.isNonZero()
    }

    private fun paidWaitingText(
        order: Order,
        point: Point,
    ): String {
        val money = point.waitCompensationAmountMoney
        val points = point.waitCompensationAmountPoints
        // Money takes precedence over points. When both are zero the amount is empty, and so is
        // the returned text. Example: zero money and 40 points formats the points value.
        val amount: CharSequence = when {
            money.isNonZero() -> currencyFormatUtils.format(money)
            points.isNonZero() -> pointsFormatProvider.format(points)
            else -> ""
        }
        return if (amount.isNotEmpty()) {
            // The order decides between the automatic and manual template; both receive the same
            // formatted amount.
            if (order.isPaidWaitingHandledAutomatically) {
                strings.format(ResourceIds.PAID_WAITING_AUTO_AMOUNT, amount)
            } else {
                strings.format(ResourceIds.PAID_WAITING_MANUAL_AMOUNT, amount)
            }
        } else {
            ""
        }
    }

    private fun Point.sequenceLabel(): String {
        // Converts the zero-based sequence to the one-based label shown to the user: sequence 0
        // becomes "1".
        return (sequence + 1).toString()
    }

    private fun buildItemId(
        point: Point,
        itemType: String,
    ): String {
        // The id combines sequence and item type. Example: sequence 2 with "time" gives
        // "address2_time".
        return "address${point.sequence}_$itemType"
    }

    private fun buildContactItem(point: Point, order: Order, changed: Boolean, phoneMaskingEnabled: Boolean): ContactViewItem? {
        val contact = buildContactInfo(point, order)
        // AVAILABLE orders never show a point contact, even when the point has a phone.
        return if (contact != null && order.type != Order.Type.AVAILABLE) {
            ContactViewItem(
                customerContact = contact,
                changed = changed,
                phoneMaskingEnabled = phoneMaskingEnabled,
                itemId = buildItemId(point, "contact"),
            )
        } else {
            null
        }
    }

    private fun buildContactInfo(point: Point, order: Order): CustomerContact? {
        // A point without a phone gets no contact at all; a person name alone is not enough.
        val phone = point.phone ?: return null
        val format = phoneFormatUtils.formatPhone(phone)
        val point1Title = strings.getString(ResourceIds.CONTACT_TITLE)
        val pointId = point.id
        val orderId = order.id
        // When the phone formats, the formatted phone is the label and the person name becomes the
        // description. When formatting yields null, the label falls back to the person name, then
        // to the default client name, with no description.
        val label = format ?: (point.person ?: defaultClientName(strings))
        val description = if (format != null) point.person else null
        // Only the raw phone is passed on as a dialable number; the formatted text serves just as
        // the label.
        val phones = listOf(phone)

        return CustomerContact(
            title = point1Title,
            pointId = pointId,
            orderId = orderId,
            label = label,
            description = description,
            phones = phones,
        )
    }

    private fun buildPointItem(
        point: Point,
        order: Order,
        oldOrder: Order?,
        isNewOrderSet: Boolean,
        isPaidWaitingEnabled: Boolean,
        phoneMaskingEnabled: Boolean,
        removedPoints: List<Point>,
        onInvisibleMileHintClicked: (Point) -> Unit,
    ): AddressItem {
        // A state is assigned only for a new order set with an old version. Points absent from the
        // old order are NEW. Removed points inserted earlier are DELETED. Every other point is
        // MODIFIED, whether or not its fields changed.
        val addressState = if (isNewOrderSet && oldOrder != null) {
            if (oldOrder.getPoint(point.id) == null) {
                AddressState.NEW_ADDRESS
            } else {
                if (removedPoints.contains(point)) {
                    AddressState.DELETED_ADDRESS
                } else {
                    AddressState.MODIFIED_ADDRESS
                }
            }
        } else {
            null
        }
        // With an old order, the pair holds the old point, or null when the point is new. Without
        // one, the point is paired with itself, so both sides are identical.
        val pointPair = if (oldOrder != null) {
            PointPair(point, oldOrder.getPoint(point.id))
        } else {
            PointPair(point, point)
        }

        // Detail rows appear in this fixed order. Builders that return null for missing data are
        // simply dropped by listOfNotNull.
        val items: List<AdapterItem> = listOfNotNull(
            buildPointStatusItem(order, point, isPaidWaitingEnabled),
            buildAddressItem(order, point, pointPair.addressChanged),
            buildContactItem(point, order, pointPair.contactChanged, phoneMaskingEnabled),
            buildTimeItem(point, pointPair.timeChanged),
            buildTakingItem(order, point, pointPair.takingChanged),
            buildBuyoutItem(point, pointPair.buyoutChanged),
            buildContactlessItem(point, pointPair.contactlessChanged),
            buildMeetingItem(point, pointPair.meetingChanged),
            buildNoteItem(point, pointPair.noteChanged, onInvisibleMileHintClicked),
        )
        // The header falls back to empty text and icon id 0 when the point has no navigation. The
        // navigator button shows only while the point is in progress.
        return AddressItem(
            itemId = point.id,
            orderId = order.id,
            number = point.sequenceLabel(),
            navigation = AddressItem.Header(
                text = point.pointNavigation?.text ?: "",
                description = point.pointNavigation?.description?.let { apiTemplateFormatter.format(it) },
                color = point.pointNavigation?.color,
                iconResourceId = point.pointNavigation?.icon?.let { IconResources.resourceId(it) } ?: 0,
                isMaterial = true,
            ),
            address = point.address,
            note = point.note ?: "",
            deleteLabel = if (addressState == AddressState.DELETED_ADDRESS) {
                // Only points marked DELETED above carry the deleted label.
                strings.getString(ResourceIds.ADDRESS_DELETED)
            } else {
                null
            },
            clientOrderId = point.clientOrderId,
            loyaltyCardNumber = point.loyaltyCardNumber,
            loyaltyCardImageUrl = point.loyaltyCardImageUrl,
            showNavigatorButton = isExecutionInProgress(point),
            recipientDocumentRequired = point.isRecipientDocumentRequired,
            worksheetRequired = point.isWorksheetRequired,
            isPointFinished = point.isFinished,
            isPackIdVerificationRequired = point.isPackIdVerificationRequired,
            codCashVoucherRequired = point.isCodCashVoucherRequired,
            lat = point.lat,
            lon = point.lon,
            packages = point.packages,
            paidTakingAmountString = formatBoldAmountLabel(order.buyoutAmount, currencyFormatUtils),
            buyoutAmountString = formatBoldLabelAmount(point.buyoutAmount, currencyFormatUtils),
            addressState = addressState,
            pointChangeInfo = if (oldOrder == null) {
                // Change info is exposed only when there is an old order to compare against.
                null
            } else {
                pointPair
            },
            orderType = order.type,
            detailsItems = items,
        )
    }

    private fun buildBackPaymentItem(order: Order, oldOrder: Order?): BackPaymentItem? {
        // The item is shown only for started or finished orders that require a back payment photo.
        if (!order.isStartedOrFinished() || !order.isBackpaymentPhotoRequired) {
            return null
        }

        val backPaymentTitleRawRes = if (order.isBackpaymentCompelete) {
            ResourceIds.BACK_PAYMENT_COMPLETE
        } else {
            ResourceIds.BACK_PAYMENT_PENDING
        }
        val backPaymentAmountString = currencyFormatUtils.format(order.backpayment)
        val titleString = strings.format(
            backPaymentTitleRawRes,
            backPaymentAmountString,
        )
        // The bold span covers the first occurrence of the formatted amount inside the localized
        // title, so the amount stays bold wherever the template places it.
        val tureTitle = titleString.indexOf(backPaymentAmountString)
        val builder = SpannableStringBuilder(titleString)
        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            tureTitle,
            tureTitle + backPaymentAmountString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

        // A complete back payment needs nothing. Once every point is finished the amount counts as
        // collected; before that it is still to collect.
        val amount = when {
            order.isBackpaymentCompelete -> PaymentAmount.NotRequired
            order.areAllPointsFinished -> PaymentAmount.Collected(currencyFormatUtils.currencyCode())
            else -> PaymentAmount.ToCollect(currencyFormatUtils.currencyCode())
        }
        // needsAttention is true only when all points are finished but back payment is incomplete.
        // That flag is what moves the scroll position in buildItems.
        return BackPaymentItem(
            title = strings.getString(ResourceIds.BACK_PAYMENT_TITLE),
            label = builder,
            details = order.backPaymentDetails?.let {
                BackPaymentItem.Details(
                    title = strings.getString(ResourceIds.BACK_PAYMENT_DETAILS_LABEL),
                    text = it,
                )
            },
            hint = if (!order.isBackpaymentCompelete) {
                // The hint stays visible for as long as back payment is incomplete.
                BackPaymentItem.Hint(
                    text = strings.getString(ResourceIds.BACK_PAYMENT_HINT),
                )
            } else {
                null
            },
            hasChanges = OrderDiff.calculateDiff(order, oldOrder),
            needsAttention = order.areAllPointsFinished && !order.isBackpaymentCompelete,
            amount = amount,
        )
    }

    private fun buildCustomerContact(
        order: Order,
    ): CustomerContact? {
        // The order-level contact exists only for ACTIVE orders whose customer block is not
        // hidden.
        if (order.isCustomerBlockHidden || order.type != Order.Type.ACTIVE) {
            return null
        }
        val mainPhone = order.contactPhone
        val reservePhone = order.contactPhoneAlt
        val mainPhoneFormatted = phoneFormatUtils.formatPhone(mainPhone)
        val reservePhoneFormatted = phoneFormatUtils.formatPhone(reservePhone)
        // phoneNumbers holds the formatted phones for the label, and phones holds the raw ones for
        // dialling. Either list can be shorter when a phone is null or fails to format.
        val phoneNumbers = listOfNotNull(mainPhoneFormatted, reservePhoneFormatted)
        val phones = listOfNotNull(mainPhone, reservePhone)
        // With no raw phone at all the block is hidden, even when a client name exists.
        if (phones.isNotEmpty()) {
            val customerContactTitle = strings.getString(ResourceIds.CONTACT_TITLE)
            val orderId = order.id
            // Formatted phones are joined one per line, with the client name as description.
            // Example: a main and an alt phone give a two-line label. When none formats, the
            // client name or the default name becomes the label, with no description.
            val label = if (phoneNumbers.isNotEmpty()) {
                phoneNumbers.joinToString("\n") { it }
            } else {
                order.publicClientName ?: defaultClientName(strings)
            }
            val description = if (phoneNumbers.isNotEmpty()) {
                order.publicClientName
            } else {
                null
            }
            return CustomerContact(
                title = customerContactTitle,
                pointId = null,
                orderId = orderId,
                label = label,
                description = description,
                phones = phones,
            )
        }
        return null
    }

    private fun paymentInstructionLink(instructionUrl: String?): OrderDetailsInfo.Link? {
        // The link needs both an instruction URL and the tap-to-go feature. The same link is built
        // for the vehicle info block and for the COD payment item.
        if (instructionUrl == null || !codPaymentProvider.isTapToGoEnabled) {
            return null
        }
        return OrderDetailsInfo.Link(
            label = strings.getString(ResourceIds.PAYMENT_LINK_LABEL),
            title = strings.getString(ResourceIds.PAYMENT_LINK_TITLE),
            url = instructionUrl,
            logEvent = CardCheckInEvents.Name.PAYMENT_DETAILS,
        )
    }

    private fun buildCodPaymentItem(
        order: Order,
        courier: CourierWithRelations?,
    ): CourierCodPaymentItem? {
        // This check guarantees a courier with a name, which the non-null assertion on the
        // courier below relies on.
        if (!order.isStartedOrFinished() || !order.isCourierCodPaymentPhotoRequired || courier?.fullName.isNullOrBlank()) {
            return null
        }

        // The order needs attention while no payment photo has been uploaded and the order is not
        // COMPLETED.
        val codPaymentPhotoNotUploaded = order.courierCodPaymentPhotoUrl.isNullOrBlank()
        val isCompleted = order.type == Order.Type.COMPLETED
        val needsAttention = codPaymentPhotoNotUploaded && !isCompleted

        val title = strings.getString(ResourceIds.COD_TITLE)
        // Without attention the amount is NotRequired. Otherwise it is Collected once every point
        // is finished, and ToCollect before that.
        val amount = if (needsAttention) {
            if (order.areAllPointsFinished) {
                PaymentAmount.Collected(currencyFormatUtils.currencyCode())
            } else {
                PaymentAmount.ToCollect(currencyFormatUtils.currencyCode())
            }
        } else {
            PaymentAmount.NotRequired
        }
        // The item's isOrderCompleted is fed from whether all points are finished, not from the
        // order type.
        val totalAmountCollected = order.areAllPointsFinished

        val amount2String = currencyFormatUtils.format(order.detailCurrencyCourierCodPayment)
        // An uploaded photo gives the collected-with-photo text, and a COMPLETED order without a
        // photo gives the collected text; both include the amount. Otherwise the pending text is
        // used, which does not contain the amount.
        val titleString = when {
            !codPaymentPhotoNotUploaded -> strings.format(
                ResourceIds.COD_AMOUNT_COLLECTED_PRESENT,
                amount2String,
            )
            isCompleted -> strings.format(ResourceIds.COD_AMOUNT_COLLECTED, amount2String)
            else -> strings.getString(ResourceIds.COD_AMOUNT_PENDING)
        }

        // When the amount is not found in the title, as with the pending text, the span falls back
        // to the whole title. Example: a 20-character pending title gets bold over 0 to 20.
        val trueTitle = titleString.indexOf(amount2String)
        val valueStart = if (trueTitle == -1) 0 else trueTitle
        val valueEnd = if (trueTitle == -1) titleString.length else trueTitle + amount2String.length

        val builder = SpannableStringBuilder()
        builder.append(titleString)
        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            valueStart,
            valueEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

        // Check-in rows are listed only when attention is needed; otherwise the item has no rows.
        val checkInItems = if (needsAttention) {
            // The courier model holds no nickname, so the placeholder below is shown.
            val checkInCourierNickname: String? = null
            val emulateNickname = checkInCourierNickname.isNullOrBlank()
            val nickname = if (emulateNickname) {
                strings.getString(ResourceIds.COD_NO_NICKNAME)
            } else {
                checkInCourierNickname!!
            }
            // The assertion on courier relies on the early return, which requires a non-blank
            // courier name.
            val courierNickNameText = strings.format(
                ResourceIds.COD_CHECKIN_FORMAT,
                courier!!.fullName,
                nickname,
            )

            // Four rows in fixed order. Only the third carries a hint, and only when the
            // placeholder nickname is shown.
            listOf(
                CourierCodPaymentItem.Row(
                    strings.getString(ResourceIds.COD_ROW_ONE),
                    null,
                ),
                CourierCodPaymentItem.Row(
                    strings.getString(ResourceIds.COD_ROW_TWO),
                    null,
                ),
                CourierCodPaymentItem.Row(
                    courierNickNameText,
                    if (emulateNickname) {
                        CourierCodPaymentItem.Hint(
                            text = strings.getString(ResourceIds.COD_HINT),
                        )
                    } else {
                        null
                    },
                ),
                CourierCodPaymentItem.Row(
                    strings.getString(ResourceIds.COD_ROW_LAST),
                    null,
                ),
            )
        } else {
            emptyList()
        }

        // The subtitle follows the same attention rule as the rows.
        val subtitle: String? = if (needsAttention) {
            strings.getString(ResourceIds.COD_SUBTITLE)
        } else {
            null
        }

        // The builder is copied into an immutable SpannedString, so the label holds a fixed
        // snapshot of the styled text.
        return CourierCodPaymentItem(
            title = title,
            amount = amount,
            isOrderCompleted = totalAmountCollected,
            label = SpannedString(builder),
            rows = checkInItems,
            subtitle = subtitle,
            orderId = order.id,
            link = paymentInstructionLink(order.tapToGoPaymentInstructionUrl),
        )
    }

    private fun buildVehicleInfo(
        order: Order,
        oldOrder: Order?,
    ): OrderDetailsInfo {
        // The vehicle type is looked up in the provider's current snapshot. If the data is not a
        // list, or no entry has the order's vehicle type id, the order is treated as not a car.
        val vehicleType = (vehicleProviderContract.vehicleTypes.snapshot.data as? List<*>)?.filterIsInstance<VehicleType>()?.firstOrNull { it.id == order.vehicleTypeId }
        val isCar = vehicleType?.tags?.contains(VehicleTag.CAR.value) ?: false
        val infoTitle = strings.getString(ResourceIds.VEHICLE_TITLE)
        val transport = order.matter
        val transportNote = order.matterNote

        val noteBuilder = mutableListOf<String>()
        // Holds the order note when it is neither null nor blank, and null otherwise.
        val isPrivateNote = order.note.takeIf { it.isNotNullOrBlank() }
        if (isPrivateNote != null) {
            noteBuilder += isPrivateNote
        }

        // Entries are joined with single newlines: the order note first, then the HTML content of
        // each important instruction. Example: a note plus two important instructions gives three
        // lines. Unimportant instructions are left out.
        val mainNote = StringBuilder().apply {
            noteBuilder.forEach {
                if (isNotEmpty()) {
                    appendLine()
                }
                append(it)
            }
            order.instructions.filter { it.isImportant }.forEach {
                if (isNotEmpty()) {
                    appendLine()
                }
                append(it.contentHtml)
            }
        }.toString()

        // The car and lifting labels are null when not applicable. Changes are built only when an
        // old order is given.
        return OrderDetailsInfo(
            infoTitle,
            transport,
            transportNote,
            mainNote,
            if (isCar) strings.getString(ResourceIds.CAR_TAG) else null,
            if (order.isLiftingRequared()) strings.getString(ResourceIds.LIFTING_REQUIRED) else null,
            weightHint = order.totalWeightLabel,
            link = paymentInstructionLink(order.tapToGoPaymentInstructionUrl),
            changes = oldOrder?.let {
                OrderChange(
                    newOrder = order,
                    oldOrder = it,
                )
            },
        )
    }

    private fun buildPointStatusItem(order: Order, point: Point, isPaidWaitingEnabled: Boolean): NoticeItem? {
        val color = colors.getColor(ColorRes.PRIMARY)
        val waitCompensationText = paidWaitingText(order, point)
        // The compensation notice replaces the status notice only when its text is non-empty. A
        // point with active paid waiting but zero amounts falls through to the regular status
        // text.
        val showWaitCompensation = hasWaitCompensation(order, point, isPaidWaitingEnabled) && waitCompensationText.isNotEmpty()
        if (showWaitCompensation) {
            return NoticeItem(
                text = waitCompensationText,
                textColor = color,
                description = strings.getString(ResourceIds.WAIT_COMPENSATION_TEXT),
            )
        }
        val text = OrderViewUtils.pointStatusText(strings, checkInProvider, point, order)
        // No notice is produced when the status text is null or empty.
        if (text.isNullOrEmpty()) {
            return null
        }
        return NoticeItem(text, color)
    }

    /**
     * In progress means started and not yet finished. The same test controls the navigator button
     * on the address item.
     */
    private fun isExecutionInProgress(point: Point) = point.isExecutionStarted && !point.isFinished

    /**
     * Arrival still needs confirming when an ACTIVE order's in-progress point has no arrival time
     * and no pending check-in there.
     */
    private fun needsArrivalConfirmation(order: Order, point: Point) =
        order.type == Order.Type.ACTIVE &&
            isExecutionInProgress(point) &&
            point.arrivalDateTime == null &&
            !isCheckedInAtPoint(order, point)

    /**
     * A pending check-in for this order and point counts as checked in here.
     */
    private fun isCheckedInAtPoint(order: Order, point: Point) =
        checkInProvider.hasPendingCheckIns(order.id, point.id)

    private fun buildContactlessItem(point: Point, changed: Boolean): DetailViewItem? {
        if (!point.isContactlessDelivery) return null
        return DetailViewItem(
            drawableId = DrawableResources.CONTACTLESS_ICON,
            text = strings.getString(ResourceIds.CONTACTLESS_TEXT),
            changed = changed,
            itemId = buildItemId(point, "contactless"),
        )
    }

    private fun buildTimeItem(point: Point, changed: Boolean): DetailViewItem? {
        // When isEmptyTimeStart is set, the start is dropped and the interval gets only its end.
        // When the window is hidden the text is empty, so no item is produced.
        val start = if (point.isEmptyTimeStart) null else point.requiredStartDateTime
        val timeText = if (point.isDateTimeWindowVisible) {
            dateTimeFormatter.formatInterval(IntervalFormat.FULL, start, point.arriveBefore)
        } else {
            ""
        }

        if (timeText.isBlank()) return null
        return DetailViewItem(
            drawableId = DrawableResources.TIME_ICON,
            text = timeText,
            changed = changed,
            itemId = buildItemId(point, "time"),
        )
    }

    private fun buildTakingItem(order: Order, point: Point, changed: Boolean): DetailViewItem? {
        // The text comes from OrderViewUtils; a null or blank result hides the row.
        val takingText = OrderViewUtils.takingText(strings, order, point, currencyFormatUtils)
        if (takingText.isNullOrBlank()) return null
        return DetailViewItem(
            drawableId = DrawableResources.TAKING_ICON,
            text = takingText,
            changed = changed,
            itemId = buildItemId(point, "taking"),
        )
    }

    private fun buildBuyoutItem(point: Point, changed: Boolean): DetailViewItem? {
        // Same rule as the taking row: a null or blank buyout text hides the row.
        val amountText = OrderViewUtils.buyoutAmountText(strings, point, currencyFormatUtils)
        if (amountText.isNullOrBlank()) return null
        return DetailViewItem(
            drawableId = DrawableResources.BUYOUT_ICON,
            text = amountText,
            changed = changed,
            itemId = buildItemId(point, "buyout"),
        )
    }

    private fun buildMeetingItem(point: Point, changed: Boolean): DetailViewItem? {
        // NOT_DEFINED hides the row. Any meeting type besides the two handled ones makes error()
        // throw IllegalStateException, which aborts the whole build.
        return when (point.meetingType) {
            Order.MeetingType.NOT_DEFINED -> null
            Order.MeetingType.DOOR_TO_DOOR -> DetailViewItem(
                drawableId = DrawableResources.DOOR_TO_DOOR_ICON,
                text = strings.getString(ResourceIds.MEETING_DOOR_TO_DOOR),
                changed = changed,
                itemId = "meeting",
            )
            Order.MeetingType.HOUSE_TO_HOUSE -> DetailViewItem(
                drawableId = DrawableResources.HOUSE_TO_HOUSE_ICON,
                text = strings.getString(ResourceIds.MEETING_HOUSE_TO_HOUSE),
                changed = changed,
                itemId = "meeting",
            )
            else -> error("type ${point.meetingType} not handled")
        }
    }

    private fun buildNoteItem(point: Point, changed: Boolean, onInvisibleMileHintClicked: (Point) -> Unit): NoteViewItem? {
        // The note text is built from up to three parts, separated by blank lines: the point note,
        // the invisible-mile instructions, and the weight when above zero. Example: note "Gate"
        // and weight 5 give "Gate", a blank line, then 5 followed by the unit string.
        val sequence = SpannableStringBuilder()
        val pointNote = point.note ?: ""
        if (pointNote.isNotEmpty()) {
            sequence.append(pointNote)
        }
        val instructions = OrderViewUtils.getInvisibleMileInstructionString(
            strings,
            point.floorNumber,
            point.apartmentNumber,
            point.entranceNumber,
            point.intercomCode,
            point.invisibleMileNavigationInstructions,
        )
        if (instructions.isNotEmpty()) {
            if (sequence.isNotEmpty()) {
                sequence.append("\n\n")
            }
            sequence.append(instructions)
        }
        if (point.weight > 0) {
            if (sequence.isNotEmpty()) {
                sequence.append("\n\n")
            }
            // The weight is formatted with the device's default locale.
            sequence.append("%d %s".format(Locale.getDefault(), point.weight, strings.getString(ResourceIds.WEIGHT_UNIT)))
        }

        // The item is dropped only when there is no text and no invisible-mile hint. A hint alone
        // still produces an item with empty text.
        if (sequence.isEmpty() && !point.hasInvisibleMileHints()) return null

        val title = strings.getString(ResourceIds.NOTE_TITLE)
        val label = sequence.toString()
        val itemId = buildItemId(point, "note")
        val invisibleMileHintString = if (point.hasInvisibleMileHints()) {
            val invisibleMileHintInstructions = SpannableStringBuilder().apply {
                val clickableSpan = InvisibleMileHintSpan(
                    onInvisibleMileHintClicked = onInvisibleMileHintClicked,
                    point = point,
                )
                // The clickable span covers the whole hint string; clicking it hands this point to
                // the callback.
                this.append(strings.getString(ResourceIds.INVISIBLE_MILE_HINT), clickableSpan, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            SpannedString(invisibleMileHintInstructions)
        } else {
            null
        }
        // This id is computed even when the point has no hint.
        val invisibleMileHintInstructionsItemId = buildItemId(point, "invisible-mile-instructions")

        return NoteViewItem(
            title = title,
            text = label,
            changed = changed,
            itemId = itemId,
            invisibleMileHintString = invisibleMileHintString,
            invisibleMileHintItemId = invisibleMileHintInstructionsItemId,
        )
    }

    private fun buildAddressItem(order: Order, point: Point, changed: Boolean): AddressViewItem? {
        val address = point.address
        // An empty address hides the row.
        if (address.isEmpty()) return null
        val sequence = point.id
        // For AVAILABLE orders the choose-in-navigator button depends on the order's permission;
        // other types always show it.
        val showNavigatorButton = when (order.type) {
            Order.Type.AVAILABLE -> order.isSwitchingToExternalNavigatorAllowed
            else -> true
        }
        val itemId = buildItemId(point, "address")
        return AddressViewItem(
            pointId = sequence,
            address = address,
            changed = changed,
            showChooseInNavigatorButton = showNavigatorButton,
            itemId = itemId,
        )
    }

    private fun defaultClientName(strings: StringResources): String {
        return strings.getString(ResourceIds.DEFAULT_CLIENT_NAME)
    }

    private fun formatBoldAmountLabel(amountValue: BigDecimal, businessFormatUtils: CurrencyFormatUtils): Spannable {
        val prefix = strings.getString(ResourceIds.BOLD_LABEL_TWO)
        val amount = "$prefix ${businessFormatUtils.format(amountValue)}"
        val spannable = SpannableString(amount)
        // The bold span starts at the prefix length, so it covers the separating space and the
        // amount but not the prefix. Example: prefix "Pay" and amount "100" give "Pay 100", with
        // bold over indexes 3 to 7.
        spannable.setSpan(StyleSpan(Typeface.BOLD), prefix.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private fun formatBoldLabelAmount(amountValue: BigDecimal, businessFormatUtils: CurrencyFormatUtils): Spannable {
        val prefix = strings.getString(ResourceIds.BOLD_LABEL_ONE)
        val amount = "$prefix ${businessFormatUtils.format(amountValue)}"
        val spannable = SpannableString(amount)
        // Same layout with the other prefix. The caller uses this one for the point's buyout
        // amount and the other for the order's.
        spannable.setSpan(StyleSpan(Typeface.BOLD), prefix.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private fun buildPrivateNotes(order: Order, oldOrder: Order?): PrivateNotes? {
        if (order.type == Order.Type.AVAILABLE) {
            // no private notes for AVAILABLE orders
            return null
        }
        // The notes are shown when either the private note or the second note field has text.
        val show = !order.privateNote.isNullOrBlank() || !order.mibetecNote.isNullOrBlank()
        if (!show) {
            return null
        }
        val itemTitle = strings.getString(ResourceIds.PRIVATE_NOTES_TITLE)

        // The private note is appended as plain text and the second note is parsed as HTML. A
        // single newline separates them only when both are present.
        val spannable = SpannableStringBuilder().apply {
            if (!order.privateNote.isNullOrBlank()) {
                append(order.privateNote)
            }

            if (!order.mibetecNote.isNullOrBlank()) {
                if (isNotEmpty()) {
                    append('\n')
                }
                append(Html.fromHtml(order.mibetecNote))
            }
        }
        val itemText = SpannedString(spannable)
        val hasChanges = NotesDiff.from(order, oldOrder)

        return PrivateNotes(
            title = itemTitle,
            text = itemText,
            hasChanges = hasChanges,
        )
    }

    private fun buildCommissionItem(
        order: Order,
        oldOrder: Order?,
        clientConfig: RemoteConfig,
        serverConfig: ServerConfig,
        country: Country,
        courier: CourierWithRelations?,
        strings: StringResources,
        businessFormatUtils: CurrencyFormatUtils,
    ): CommissionViewItem? {
        // Without commission details there is no item.
        val commissionDetails = order.commissionDetails ?: return null
        val transferAccount = clientConfig.orderDetailsCommissionTransferAccount
        val ignoreAmount = commissionDetails.total?.let {
            listOf(toCommissionRow(it, businessFormatUtils, bold = true, green = false))
        } ?: emptyList()
        // Rows run in this order: the total in bold when present, then each detalization entry,
        // then the payment in green. Example: a total and two entries give four rows.
        val rows = ignoreAmount +
            commissionDetails.detalization.map {
                toCommissionRow(it, businessFormatUtils, bold = false, green = false)
            } +
            listOf(toCommissionRow(commissionDetails.payment, businessFormatUtils, bold = false, green = true))

        // The commission counts as collected only when every point is finished, back payment is
        // complete and the COD payment photo is complete. Otherwise it stays to collect.
        val isCompleted = order.points.all { it.isFinished }
        val isOrderCompleted = isCompleted && order.isBackpaymentCompelete && order.isCourierCodPaymentPhotoComplete
        val currency = businessFormatUtils.currencyCode()

        // The link exists only when the server config provides a payment help URL.
        val supportLink = serverConfig.paymentHelpUrl?.let {
            CommissionViewItem.Link(
                text = strings.getString(ResourceIds.COMMISSION_LINK_TITLE),
                url = URL(it),
            )
        }

        return CommissionViewItem(
            title = strings.getString(ResourceIds.COMMISSION_TITLE),
            amount = if (isOrderCompleted) {
                PaymentAmount.Collected(currency)
            } else {
                PaymentAmount.ToCollect(currency)
            },
            details = rows,
            text = when (country) {
                // IN and ID show the top-up text. MX and TR show the transfer account text, or
                // null when no account is configured. BR shows its own text.
                Country.IN, Country.ID -> strings.getString(ResourceIds.COMMISSION_TOP_UP_TEXT)
                Country.MX, Country.TR -> transferAccount?.let {
                    strings.format(
                        ResourceIds.COMMISSION_ACCOUNT_FORMAT,
                        "account" to it,
                    )
                }
                Country.BR -> strings.getString(ResourceIds.COMMISSION_TEXT_BR)
            },
            action = when (country) {
                // Only IN and ID get an action, which targets top-up.
                Country.IN, Country.ID -> CommissionViewItem.Action(
                    text = strings.getString(ResourceIds.COMMISSION_TOP_UP_ACTION),
                    target = CommissionViewItem.Target.TOP_UP,
                )
                Country.MX, Country.TR -> null
                Country.BR -> null
            },
            link = supportLink,
            country = country,
            hasChanges = oldOrder != null && oldOrder.commissionDetails != commissionDetails,
            isOrderCompleted = isOrderCompleted,
        )
    }

    private fun toCommissionRow(
        item: CommissionDetails.PaymentDetails,
        businessFormatUtils: CurrencyFormatUtils,
        bold: Boolean,
        green: Boolean,
    ): CommissionViewItem.Row {
        // The formatted amount becomes the row title, and the entry title follows a dash in the
        // text.
        return CommissionViewItem.Row(
            title = businessFormatUtils.format(item.amount),
            text = "— ${item.title}",
            bold = bold,
            green = green,
        )
    }

    /**
     * Span that passes its point to the callback when clicked.
     */
    private class InvisibleMileHintSpan(
        private val onInvisibleMileHintClicked: (Point) -> Unit,
        private val point: Point,
    ) : ClickableSpan() {
        /**
         * The point captured when the span was created is the one passed back, not whichever point
         * is current at click time.
         */
        override fun onClick(widget: View) {
            onInvisibleMileHintClicked.invoke(point)
        }
    }

    private fun buildAbandonInfo(order: Order, oldOrder: Order?): AbandonInfo? {
        // The block is skipped for contract orders, for non-abandonable states, and whenever an
        // old order is given. It therefore appears only on builds without a previous version.
        val abandonState = order.abandonState
        // Do not show Abandon item for contract orders
        if (order.isContractOrder || !abandonState.isAbandonable || oldOrder != null) return null

        val now = clock.now()
        // A zero or negative fee is treated as no fee, so it appears neither on the button nor in
        // the critical status.
        val feeAmount = abandonState.feeAmount?.takeIf { it.isPositive() }
        val feeAmountString = feeAmount?.let { currencyFormatUtils.format(it) }
        // The configured timeout is used only for the critical status when a fee applies.
        val timeoutMinutes = appConfigProvider.serverConfig().abandonTimeoutMinutes.toLong()
        val isAutoFeeFree = OrderAbandonMethod.AUTO_FEE_FREE in abandonState.methods

        val buttonText = buildString {
            append(strings.getString(ResourceIds.ABANDON_TITLE))
            // The fee is appended unless AUTO_FEE_FREE is among the methods. Example: a formatted
            // fee X turns the title into the title followed by " (-X)".
            if (!isAutoFeeFree && feeAmountString != null) {
                append(" (-$feeAmountString)")
            }
        }
        // WARNING and NORMAL count down to their own deadlines. Joda's standardMinutes truncates,
        // so 90 minutes 40 seconds shows as 90 minutes. CRITICAL shows the configured timeout only
        // when there is a fee.
        val statusText = when (abandonState.status) {
            OrderAbandonStatus.WARNING -> strings.format(
                ResourceIds.ABANDON_WARNING,
                formatDuration(strings, Duration(now, abandonState.warningDeadline).standardMinutes),
            )
            OrderAbandonStatus.NORMAL -> strings.format(
                ResourceIds.ABANDON_NORMAL,
                formatDuration(strings, Duration(now, abandonState.normalDeadline).standardMinutes),
            )
            OrderAbandonStatus.CRITICAL -> when {
                feeAmountString != null -> strings.format(
                    ResourceIds.ABANDON_CRITICAL_WITH_FEE,
                    formatDuration(strings, timeoutMinutes),
                )
                else -> strings.getString(ResourceIds.ABANDON_CRITICAL)
            }
        }
        // Present only when the order carries a rating change.
        val withdrawDiff = order.withdrawRatingChange?.let {
            strings.format(ResourceIds.WITHDRAW_RATING_CHANGE, "diff" to it)
        }

        return AbandonInfo(
            abandonState = abandonState,
            abandonButtonText = buttonText,
            abandonStatusText = statusText,
            withdrawDiff = withdrawDiff,
        )
    }

    // Formats a number of minutes as hours and minutes; zero is shown as "0 <minutes>"
    private fun formatDuration(strings: StringResources, minutes: Long): String {
        // Example: 135 minutes gives 2 hours and 15 remaining minutes, shown as the two plural
        // strings joined by a space. 60 minutes gives only the hours part, and 15 only the minutes
        // part.
        val hours = TimeUnit.MINUTES.toHours(minutes)
        val restMinutes = minutes - TimeUnit.HOURS.toMinutes(hours)
        val builder = StringBuilder()
        if (hours != 0L) {
            builder.append(
                strings.getPlural(hours.toInt(), ResourceIds.HOURS_ONE, ResourceIds.HOURS_FEW, ResourceIds.HOURS_MANY),
            )
        }
        if (restMinutes != 0L) {
            if (builder.isNotEmpty()) {
                builder.append(" ")
            }
            builder.append(
                strings.getPlural(restMinutes.toInt(), ResourceIds.MINUTES_ONE, ResourceIds.MINUTES_FEW, ResourceIds.MINUTES_MANY),
            )
        }
        if (hours == 0L && restMinutes == 0L) {
            builder.append(0)
            builder.append(' ')
            builder.append(strings.getString(ResourceIds.MINUTES_MANY))
        }
        return builder.toString()
    }
}
