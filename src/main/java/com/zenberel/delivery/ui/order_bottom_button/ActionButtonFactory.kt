/*
 * Builds the single bottom action button for a delivery order, choosing its title, action,
 * subtitle, timer, secondary instruction link and footer from the order type and the state of its
 * addresses. createButton turns the Order into a DeliveryHelper through DeliveryMapper, and
 * buildButton then checks cases in a fixed priority: available, closed, active, then completed.
 * Active orders are further split by address state: in transit, finished, active, then payment,
 * transfer and skip fallbacks. Timers come from buildArrivalTimer, which hands over to
 * buildPaidWaitingInfo once the chosen address has an arrival date. That path asks
 * PaidWaitingProvider for a running paid wait and formats the free or paid waiting text.
 */
package com.zenberel.delivery.ui.order_bottom_button

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import colors.ColorProvider
import app.resources.ColorRes
import app.resources.DrawableResources
import app.resources.ResourceIds
import com.zenberel.delivery.model.cod.CodPaymentProvider
import com.zenberel.delivery.model.order.waiting.PaidWaitingProvider
import com.zenberel.delivery.ui.orders.OrderTexts
import delivery.AddressModel
import delivery.DeliveryHelper
import mapping.DeliveryMapper
import points.PointsFormatProvider
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import org.joda.time.DateTime
import org.joda.time.Duration
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.utils.isNonZero
import ru.mibetec.model.analytics.events.CardCheckInEvents
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.appconfig.server.local.ServerConfig
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Point

/**
 * Holds only injected collaborators and no mutable state of its own, so each call reads the clock,
 * remote config and server config afresh and the same instance can build buttons for any number of
 * orders.
 */
class ActionButtonFactory(
    private val appConfigProvider: AppConfigProvider,
    private val clock: DateTimeProvider,
    private val codPaymentProvider: CodPaymentProvider,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val mapper: DeliveryMapper,
    private val paidWaitingProvider: PaidWaitingProvider,
    private val strings: StringResources,
    private val pointsFormatProvider: PointsFormatProvider,
    private val colors: ColorProvider,
    private val apiTemplateFormatter: ApiTemplateFormatter
) {
    /**
     * Picks the address with the smallest reference time and builds a countdown to arrival if that
     * address has no arrivalDate yet, otherwise a paid-waiting timer. The paidWaitingProvider
     * parameter shadows the constructor field of the same name and is the one passed on.
     */
    private fun buildArrivalTimer(
        addresses: List<AddressAction>,
        deliveryHelper: DeliveryHelper,
        config: ServerConfig,
        order: Order,
        paidWaitingProvider: PaidWaitingProvider
    ): ActionButton.Timer? {
        // The reference time is estimatedArrivalDateTime in arrival mode and
        // estimatedVisitedDatetime otherwise, falling back to arriveBefore; addresses with none of
        // these are dropped. For example, a visited time of 12:10 on A and only arriveBefore 12:05
        // on B gives the pairs (A, 12:10) and (B, 12:05).
        val addressesWithTime = addresses.mapNotNull { address ->
            ((if (deliveryHelper.isArrivalMode) address.estimatedArrivalDateTime else address.estimatedVisitedDatetime)
                ?: address.arriveBefore)?.let { address to it }
        }
        // The minimum wins, so B in that example; despite the names, latestAddress holds the
        // earliest one. An empty list gives null here, and an Arrival timer with null dates and
        // flags is still returned below.
        val addressAndArriveBefore = addressesWithTime.minByOrNull { it.second }
        val latestAddress = addressAndArriveBefore?.first

        val arrivalDate = latestAddress?.arrivalDate

        // No arrival recorded for the chosen address, or no address at all, so the button counts
        // down towards arrival.
        return if (arrivalDate == null) {
            val lateArrivalDate =
                latestAddress?.estimatedLateArrivalDatetime?.let { DateTime(it) }

            // Contract orders and the no-address case carry no travel duration, so the timer flags
            // only report the late-arrival date for them.
            val courierTravelDuration =
                if (latestAddress?.isContractOrder == true || latestAddress == null) {
                    null
                } else {
                    latestAddress.courierTravelDuration
                }

            ActionButton.Timer.Arrival(
                flags = TimerFlags.ArrivalInfo(
                    lateArrivalDate = lateArrivalDate,
                    courierTravelDuration = courierTravelDuration
                ),
                interval = Duration.standardMinutes(config.departTimerMinutes.toLong()),
                latestDate = addressAndArriveBefore?.second?.let { DateTime(it) },
                isContractOrder = latestAddress?.isContractOrder == true
            )
        } else {
            // The courier has already arrived, so the timer switches to free or paid waiting and
            // may be null if no paid-waiting start is known.
            buildPaidWaitingInfo(latestAddress, order, paidWaitingProvider)
        }
    }

    /**
     * Selects the template variant by the compensation-hidden flag. All four named placeholders
     * are supplied either way, so both templates can be filled from the same arguments.
     */
    private fun formatFreeWaitingMessage(order: Order, address: AddressAction): String {
        val str = if (order.isClientTariffWaitingCompensationHidden) {
            ResourceIds.free_waiting_message_compensation_hidden
        } else {
            ResourceIds.free_waiting_message
        }
        return strings.format(
            str,
            "free_waiting_duration" to formatWaitingDuration(address.freeWaitingMinutes),
            "cost_for_waiting_timespan" to formatPaidWaitingAmount(order),
            "waiting_timespan_duration" to formatWaitingDuration(order.paidWaitingTimespanLengthMinutes),
            "max_waiting_duration" to formatWaitingDuration(order.maxPaidWaitingMinutes)
        )
    }

    /**
     * Same as the free-waiting text but without the free duration, used once the paid-waiting
     * start has passed.
     */
    private fun formatPaidWaitingMessage(order: Order): String {
        val str = if (order.isClientTariffWaitingCompensationHidden) {
            ResourceIds.paid_waiting_message_compensation_hidden
        } else {
            ResourceIds.paid_waiting_message
        }
        return strings.format(
            str,
            "cost_for_waiting_timespan" to formatPaidWaitingAmount(order),
            "waiting_timespan_duration" to formatWaitingDuration(order.paidWaitingTimespanLengthMinutes),
            "max_waiting_duration" to formatWaitingDuration(order.maxPaidWaitingMinutes)
        )
    }

    /**
     * Money takes precedence over points. If both amounts are zero, the result is an empty string
     * that is still substituted into the waiting templates.
     */
    private fun formatPaidWaitingAmount(order: Order): String {
        return when {
            order.paidWaitingTimespanAmountMoney.isNonZero() ->
                currencyFormatUtils.format(order.paidWaitingTimespanAmountMoney)
            order.paidWaitingTimespanAmountPoints.isNonZero() ->
                pointsFormatProvider.format(order.paidWaitingTimespanAmountPoints)
            else -> ""
        }
    }

    /**
     * Chooses among the one/few/many minute resources by the count and formats the count into it.
     */
    private fun formatWaitingDuration(minutes: Int): String {
        return strings.getPlural(
            minutes,
            ResourceIds.minutes_one,
            ResourceIds.minutes_few,
            ResourceIds.minutes_many
        )
    }

    /**
     * Collects addresses that are active and not yet arrived, converted to AddressAction in the
     * helper's order. Arrived addresses are handled by the in-transit and finished branches
     * instead.
     */
    private fun getActiveAddresses(deliveryHelper: DeliveryHelper): List<AddressAction> {
        val toReturn = mutableListOf<AddressAction>()
        val addresses = deliveryHelper.addresses
        for (address in addresses) {
            if (address.isActive() && !address.isArrived()) {
                toReturn.add(address.toAddressAction())
            }
        }
        return toReturn
    }

    /**
     * Collects every finished address in helper order; the big-basket path relies on this list
     * having exactly one entry.
     */
    private fun getFinishedAddresses(deliveryHelper: DeliveryHelper): List<AddressAction> {
        val toReturn = mutableListOf<AddressAction>()
        val addresses = deliveryHelper.addresses
        for (address in addresses) {
            if (address.isFinished()) {
                toReturn.add(address.toAddressAction())
            }
        }
        return toReturn
    }

    /**
     * Unlike getActiveAddresses, this does not exclude arrived addresses. It can therefore be true
     * while getActiveAddresses returns an empty list, in which case the folded title and a timer
     * built from an empty list are used.
     */
    private fun hasActiveAddresses(deliveryHelper: DeliveryHelper): Boolean {
        val addresses = deliveryHelper.addresses
        for (address in addresses) {
            if (address.isActive()) {
                return true
            }
        }
        return false
    }

    /**
     * Short-circuits on the first finished address; it decides whether the finished branch runs
     * before the active one.
     */
    private fun hasFinishedAddresses(deliveryHelper: DeliveryHelper): Boolean {
        val addresses = deliveryHelper.addresses
        for (address in addresses) {
            if (address.isFinished()) {
                return true
            }
        }
        return false
    }

    /**
     * Public entry point; isArrivalMode is passed to the mapper and later read back from the
     * helper when choosing timer reference times and completed-order text.
     */
    fun createButton(context: Context, order: Order, isArrivalMode: Boolean): ActionButton {
        return buildButton(context, order, mapper.map(order, isArrivalMode))
    }

    /**
     * Returns from the first matching case. Only the active-order branches and the final
     * fallthrough return the mutable actionButton built here; the other cases return a freshly
     * constructed ActionButton.
     */
    private fun buildButton(
        context: Context,
        order: Order,
        deliveryHelper: DeliveryHelper
    ): ActionButton {
        // Base button that the active-order branches fill in step by step; it is returned as is
        // when no case below applies.
        val actionButton = ActionButton(deliveryHelper.orderId, clock.now())
        val tapToGoInstructionUrl = order.tapToGoPaymentInstructionUrl
        // Пока мы не отображаем эту ссылку если таптугоу не включен и если урл не указан
        if (codPaymentProvider.isTapToGoPaymentEnabled() &&
            order.isTapToGoPaymentInstructionVisible &&
            tapToGoInstructionUrl != null
        ) {
            // This instruction link stays only on paths that return actionButton. The available
            // case passes secondary = null, the closed and completed cases don't pass it, and the
            // tap-to-go activation branch replaces it with its own link or null.
            actionButton.secondary = ActionButton.Secondary(
                label = strings.getString(ResourceIds.tap_to_go_payment_instruction),
                iconRes = DrawableResources.ic_instruction,
                action = BottomButtonAction.TapToGoTutorialTap(
                    name = CardCheckInEvents.Name.PAYMENT_ACTION,
                    url = tapToGoInstructionUrl
                )
            )
        }
        // Orders not yet taken get a help action, an optional rating-motivation info title and a
        // contract footer text with an optional link.
        if (deliveryHelper.orderType == Order.Type.AVAILABLE) {
            return ActionButton(
                orderId = deliveryHelper.orderId,
                now = clock.now(),
                action = BottomButtonAction.ShowHelpAction,
                title = strings.getString(ResourceIds.available_order_button),
                buttonType = ButtonType.NORMAL,
                infoTitle = order.ratingMotivationTemplate?.let { apiTemplateFormatter.format(it) },
                secondary = null,
                additionalLinkText = SpannedString(SpannableStringBuilder().apply {
                    append(context.getString(ResourceIds.availability_footer_about_contract))
                    // The order's own EULA URL wins; the server default is the fallback.
                    val eulaUrl =
                        order.eulaUrl ?: appConfigProvider.serverConfig().defaultContractInstructionUrl
                    // The link sentence and its styling are added only when the remote flag is on
                    // and a non-blank URL exists; otherwise the footer is just the contract text.
                    if (appConfigProvider.remoteConfig().isEulaVisibleInOrderFooter &&
                        !eulaUrl.isNullOrBlank()
                    ) {
                        append("\n\n")
                        append(context.getString(ResourceIds.availability_footer_more_about_contract_order))
                        // The link part starts at the first line break
                        val linkStartIndex = indexOf('\n')
                        if (linkStartIndex != -1) {
                            setSpan(
                                ForegroundColorSpan(colors.getColor(ColorRes.link)),
                                linkStartIndex,
                                length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                UnderlineSpan(),
                                linkStartIndex,
                                length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }),
                additionalLinkUrl = if (appConfigProvider.remoteConfig().isEulaVisibleInOrderFooter) {
                    order.eulaUrl ?: appConfigProvider.serverConfig().defaultContractInstructionUrl
                } else {
                    null
                }
            )
        }
        // Closed orders always open the order-changes screen; the confirmable flag only switches
        // between accept and view wording, and only the accept variant gets a subtitle.
        if (deliveryHelper.isClosed) {
            return if (deliveryHelper.isConfirmable) {
                ActionButton(
                    orderId = deliveryHelper.orderId,
                    now = clock.now(),
                    action = BottomButtonAction.OrderChanges(order),
                    title = strings.getString(ResourceIds.closed_order_accept_changes_button),
                    buttonType = ButtonType.NORMAL,
                    subtitle = strings.getString(ResourceIds.closed_order_accept_changes_subtitle),
                    additionalTitle = context.getString(ResourceIds.tlp_order_info_closed_order_accept_changes)
                )
            } else {
                ActionButton(
                    orderId = deliveryHelper.orderId,
                    now = clock.now(),
                    action = BottomButtonAction.OrderChanges(order),
                    title = strings.getString(ResourceIds.closed_order_view_changes_button),
                    buttonType = ButtonType.NORMAL,
                    additionalTitle = context.getString(ResourceIds.tlp_order_info_closed_order_view_changes)
                )
            }
        }

        val remoteConfig = appConfigProvider.remoteConfig()
        val config = appConfigProvider.serverConfig()
        // Active orders are checked in this order: an arrived but uncompleted address without
        // arriveBefore, then finished addresses, then active ones. Payment, transfer and skip
        // follow as fallbacks.
        if (deliveryHelper.orderType == Order.Type.ACTIVE) {
            // Only the first matching address is used, even if several qualify.
            val addressInTransitStatus = deliveryHelper.addresses.find { address ->
                address.isArrived() && address.arriveBefore() == null && !address.isCompleted()
            }

            if (addressInTransitStatus != null) {
                actionButton.addresses = listOf(addressInTransitStatus.toAddressAction())
                actionButton.title = context.getString(ResourceIds.order_item_button_close)
                actionButton.action = BottomButtonAction.CloseAction
                // The timer is built from just the in-transit address, so its arrival or
                // paid-waiting state drives the countdown.
                actionButton.timer = buildArrivalTimer(
                    actionButton.addresses!!,
                    deliveryHelper,
                    config,
                    order,
                    paidWaitingProvider
                )
            } else if (hasFinishedAddresses(deliveryHelper)) {
                // Non-null after this assignment, which the following !! accesses depend on.
                actionButton.addresses = getFinishedAddresses(deliveryHelper)
                val singleAddress = actionButton.addresses?.firstOrNull()
                // The big-basket flow applies only when exactly one address is finished and it is
                // flagged for big-basket check-in; otherwise the generic done flow runs.
                if (actionButton.addresses!!.size == 1 && singleAddress?.isBigBasketCheckin == true) {
                    actionButton.title = strings.getString(ResourceIds.big_basket_checkin_button)
                    // The skip-box-scan option appears as an additional button only when remote
                    // config allows it; additionalType is set only in that case.
                    actionButton.additionalTitle = if (remoteConfig.canSkipBigBasketBoxScan) {
                        actionButton.additionalType = ActionButton.AdditionalButtonType.NORMAL
                        strings.getString(ResourceIds.big_basket_skip_box_scan)
                    } else {
                        null
                    }
                    actionButton.action = BottomButtonAction.BigBasketBinPickup(
                        binLocationTitle = strings.getString(ResourceIds.big_basket_bin_location_title),
                        binLocation = singleAddress.binLocation ?: ""
                    )
                    actionButton.subtitle = strings.format(
                        ResourceIds.big_basket_bin_location_subtitle,
                        mapOf("bin_location" to (singleAddress.binLocation ?: ""))
                    )
                } else {
                    if (actionButton.addresses!!.size == 1) {
                        val addressAction = actionButton.addresses!![0]
                        // The last address uses the storage wording; any other uses its position
                        // string, for example "2" for position 2.
                        actionButton.title = if (addressAction.isLastAddress) {
                            context.getString(ResourceIds.order_item_button_done_storage)
                        } else {
                            context.getString(ResourceIds.order_item_button_done, addressAction.addressPosition)
                        }
                        // The red cannot-deliver button is offered only when the address lists
                        // DELIVERY_FAILED among its check-in methods.
                        val hasPlaceToFailCheckInButton = actionButton.addresses!![0].availableCheckInMethods.contains(Point.CheckInMethod.DELIVERY_FAILED)
                        if (hasPlaceToFailCheckInButton) {
                            actionButton.additionalTitle = context.getString(ResourceIds.card_scan_destination_title_cannot_deliver)
                            actionButton.additionalType = ActionButton.AdditionalButtonType.DANGER
                        }
                    } else {
                        // Several finished addresses share one folded title and no cannot-deliver
                        // option.
                        actionButton.title = context.getString(ResourceIds.order_item_button_done_folded)
                    }
                    actionButton.action = BottomButtonAction.ShowDetailsAction
                    // The timer considers all finished addresses and uses the one with the
                    // earliest reference time.
                    actionButton.timer = buildArrivalTimer(
                        actionButton.addresses!!,
                        deliveryHelper,
                        config,
                        order,
                        paidWaitingProvider
                    )
                }
            } else if (hasActiveAddresses(deliveryHelper)) {
                val tapToGoAccessCode = order.tapToGoSpec
                val tapToGoEnabled = codPaymentProvider.isTapToGoPaymentEnabled()
                val isAppInstalled = codPaymentProvider.isAppInstalled()
                // The tap-to-go gate runs only when the order has a spec and the feature is
                // enabled. With an access code present and the app installed, control falls
                // through to the normal arrived flow.
                if (tapToGoAccessCode != null && tapToGoEnabled) {
                    if (tapToGoAccessCode.code.isNullOrEmpty() || !isAppInstalled) {
                        actionButton.subtitle = strings.getString(ResourceIds.tap_to_go_activation_subtitle)
                        // Inside this branch either the app is missing or the code is empty. So
                        // with the app installed the code is always empty here and
                        // CallCustomerAction with the get-code title is chosen.
                        actionButton.action = if (!isAppInstalled) {
                            BottomButtonAction.SkipAction
                        } else {
                            if (!tapToGoAccessCode.code.isNullOrEmpty()) {
                                throw IllegalStateException("can't handle current state - application is already installed and user has access code")
                            } else {
                                BottomButtonAction.CallCustomerAction
                            }
                        }
                        actionButton.title = strings.getString(
                            if (!isAppInstalled) {
                                ResourceIds.tap_to_go_install_app_button
                            } else {
                                if (!tapToGoAccessCode.code.isNullOrEmpty()) {
                                    throw IllegalStateException("can't handle current state - application is already installed and user has access code")
                                } else {
                                    ResourceIds.tap_to_go_get_access_code_button
                                }
                            }
                        )
                        actionButton.buttonType = ButtonType.NORMAL
                        // Replaces the payment-instruction link set earlier with the activation
                        // instruction, or with null when remote config has no URL.
                        actionButton.secondary =
                            remoteConfig.tapToGoInstructionUrlNonActivated?.let { url ->
                                ActionButton.Secondary(
                                    label = strings.getString(ResourceIds.tap_to_go_activation_instruction),
                                    iconRes = DrawableResources.ic_instruction,
                                    action = BottomButtonAction.TapToGoTutorialTap(
                                        name = CardCheckInEvents.Name.ACTIVATION_ACTION,
                                        url = url
                                    )
                                )
                            }
                        // Returns before addresses and timer are set, so the activation button
                        // shows no address or countdown.
                        return actionButton
                    }
                }
                actionButton.addresses = getActiveAddresses(deliveryHelper)
                // A single address gets restaurant, storage or positional wording; zero or several
                // addresses get the folded title.
                if (actionButton.addresses!!.size == 1) {
                    val address = actionButton.addresses!![0]
                    if (address.isFirstAddress) {
                        actionButton.title = context.getString(ResourceIds.order_item_folded_button_arrived_restaurant)
                    } else if (address.isLastAddress) {
                        actionButton.title = context.getString(ResourceIds.order_item_folded_button_arrived_storage)
                    } else {
                        actionButton.title = context.getString(ResourceIds.order_item_button_arrived, address.addressPosition)
                    }
                } else {
                    actionButton.title = context.getString(ResourceIds.order_item_button_arrived_folded)
                }
                actionButton.action = BottomButtonAction.OpenMapAction
                // The skip subtitle is shown alongside the arrived action whenever the helper
                // offers a skip option.
                if (deliveryHelper.hasSkipOption()) {
                    actionButton.subtitle = strings.getString(ResourceIds.order_skip_option_subtitle)
                }
                // Only addresses with both depart-timer bounds count, and the one with the
                // earliest end wins. For example, ends of 12:20 on A and 12:10 on B pick B, with
                // an interval from B's start to 12:10.
                val timer = actionButton.addresses!!
                    .filter { it.departTimerStart != null && it.departTimerEnd != null }
                    .map { Triple(it.departTimerStart!!, it.departTimerEnd!!, it) }
                    .minByOrNull { it.second }
                val arrivalTimer = timer?.let {
                    ActionButton.Timer.Arrival(
                        flags = TimerFlags.Penalty(it.third.departPenaltyFee.isNonZero()),
                        interval = Duration(it.first, it.second),
                        latestDate = it.second,
                        isContractOrder = false
                    )
                }
                // Without any depart window, the generic arrival or paid-waiting timer is used
                // instead.
                actionButton.timer =
                    arrivalTimer ?: buildArrivalTimer(
                        actionButton.addresses!!,
                        deliveryHelper,
                        config,
                        order,
                        paidWaitingProvider
                    )
            }
            // Reached after the branches above. It requires no finished and no active-unarrived
            // addresses and every address completed, so an in-transit address blocks it, and
            // payment is checked before transfer.
            if (getFinishedAddresses(deliveryHelper).isEmpty() && getActiveAddresses(deliveryHelper).isEmpty() &&
                deliveryHelper.addresses.all { it.isCompleted() } &&
                deliveryHelper.isPaymentPending
            ) {
                actionButton.action = BottomButtonAction.PaymentAction
                actionButton.buttonType = ButtonType.NORMAL
                actionButton.title = strings.getString(ResourceIds.order_payment_button)
                // Two-line subtitle: the formatted payment amount, which may be absent, then the
                // payment info.
                actionButton.subtitle = OrderTexts.formatPaymentAmount(
                    context,
                    deliveryHelper.paymentAmount?.let { currencyFormatUtils.format(it) }
                ) + "\n" + OrderTexts.formatPaymentInfo(context, deliveryHelper.paymentInfo)
                return actionButton
            }
            // Same preconditions as payment but for a pending transfer, so it applies only when no
            // payment is pending.
            if (getFinishedAddresses(deliveryHelper).isEmpty() && getActiveAddresses(deliveryHelper).isEmpty() &&
                deliveryHelper.addresses.all { it.isCompleted() } &&
                deliveryHelper.isTransferPending
            ) {
                actionButton.action = BottomButtonAction.TransferAction
                actionButton.buttonType = ButtonType.NORMAL
                actionButton.title = strings.getString(ResourceIds.order_payment_button)
                actionButton.subtitle = OrderTexts.formatTransferAmount(
                    context,
                    deliveryHelper.transferAmount,
                    currencyFormatUtils
                )
                return actionButton
            }
            // Unlike the two checks above, this one doesn't require all addresses to be completed.
            if (getFinishedAddresses(deliveryHelper).isEmpty() && getActiveAddresses(deliveryHelper).isEmpty() &&
                deliveryHelper.hasSkipOption()
            ) {
                actionButton.action = BottomButtonAction.SkipOptionAction
                actionButton.buttonType = ButtonType.NORMAL
                actionButton.title = strings.getString(ResourceIds.order_skip_option_button)
                actionButton.subtitle = strings.getString(ResourceIds.order_skip_option_hint)
                return actionButton
            }
        }
        // Completed orders need at least one address; an empty list makes addresses[0] throw
        // IndexOutOfBoundsException.
        if (deliveryHelper.orderType == Order.Type.COMPLETED) {
            val address = deliveryHelper.addresses[0]
            return ActionButton(
                orderId = deliveryHelper.orderId,
                now = clock.now(),
                infoTitle = order.orderRatingChangesTitleTemplate?.let { apiTemplateFormatter.format(it) }
                        ?: strings.getString(ResourceIds.order_completed_rating_title),
                infoText = order.orderRatingChangesBodyTemplate?.let { apiTemplateFormatter.format(it) }
                    ?: when {
                        deliveryHelper.isArrivalMode -> null
                        address.rating() == 0 -> {
                            when {
                                order.isContractOrder -> null
                                else -> strings.getString(ResourceIds.order_completed_no_rating)
                            }
                        }
                        address.ratingComment().isNullOrBlank() ->
                            strings.format(ResourceIds.order_completed_rating, address.rating().toString())
                        else -> context.getString(
                            ResourceIds.order_item_info_completed_rating,
                            address.rating().toString(),
                            address.ratingComment()
                        )
                    }
            )
        }
        // Reached for active orders once a branch above has filled the button, or when no case
        // matched; in that last case only the id, time and any instruction link are set.
        return actionButton
    }

    /**
     * The position is copied twice: as a string used in button titles and as sequence.
     */
    private fun AddressModel.toAddressAction(): AddressAction {
        return AddressAction(
            orderId = id(),
            addressId = addressId(),
            timeOnAddress = status(),
            addressName = address(),
            addressPosition = position().toString(),
            addressLatitude = latitude(),
            addressLongitude = longitude(),
            availableCheckInMethods = availableCheckInMethods(),
            isFirstAddress = isFirstAddress(),
            isLastAddress = isLastAddress(),
            arriveBefore = arriveBefore(),
            arrivalDate = arrivalDate(),
            estimatedVisitedDatetime = estimatedVisitedDatetime(),
            estimatedArrivalDateTime = estimatedArrivalDateTime(),
            estimatedLateArrivalDatetime = estimatedLateArrivalDatetime(),
            courierTravelDuration = courierTravelDuration(),
            departTimerStart = departTimerStart(),
            departTimerEnd = departTimerEnd(),
            departPenaltyFee = departPenaltyFee(),
            startPaidWaitingDateTime = startPaidWaitingDateTime(),
            freeWaitingMinutes = freeWaitingMinutes(),
            isContractOrder = isContractOrder(),
            sequence = position(),
            isBigBasketCheckin = isBigBasketCheckin(),
            binLocation = binLocation()
        )
    }

    /**
     * Returns null when the address has no paid-waiting start. If the provider has no record, a
     * Pending timer shows the free-waiting text before the start and the paid text after it. An
     * existing record gives a Running timer from the start to its end time.
     */
    private fun buildPaidWaitingInfo(
        latestAddress: AddressAction?,
        order: Order,
        paidWaitingProvider: PaidWaitingProvider
    ): ActionButton.Timer? {
        val startDateTime = latestAddress?.startPaidWaitingDateTime ?: return null
        val pw = paidWaitingProvider.getPaidWaiting(order.id, latestAddress.addressId)
        return if (pw == null) {
            ActionButton.Timer.Pending(
                startPaidWaitingDateTime = startDateTime,
                waitingState = if (clock.now().isBefore(startDateTime)) {
                    formatFreeWaitingMessage(order, latestAddress)
                } else {
                    formatPaidWaitingMessage(order)
                }
            )
        } else {
            ActionButton.Timer.Running(
                Duration(startDateTime, pw.endDateTime()),
                strings.getString(ResourceIds.paid_waiting_running_title)
            )
        }
    }
}
