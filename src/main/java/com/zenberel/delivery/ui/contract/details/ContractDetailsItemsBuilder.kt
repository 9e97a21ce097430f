/*
 * Builds the flat list of adapter rows for a contract details screen from a DetailedContract, an
 * optional onboarding and two display flags. buildItems is the only public entry. It appends
 * sections in a fixed order: work time, description, pricing, onboarding and slot rules, then
 * completed, active and planned route points, additional info, finish time and deductions. Route
 * rows come from buildPointItem and the start-point row from buildPointRows, and both format times
 * through formatTime and colors through the hex extension. Several steps read the last element of
 * the list being built, so the order of appends decides values such as shouldShowAddress.
 */
package com.zenberel.delivery.ui.contract.details

import android.graphics.Color
import templates.ApiTemplateFormatter
import chart.ChartSegment
import com.zenberel.delivery.model.contract.model.entity.DetailedContract
import com.zenberel.delivery.model.contract.model.entity.ExecutionStatus
import com.zenberel.delivery.model.contract.model.entity.PointDeliveryStatus
import com.zenberel.delivery.model.contract.model.entity.RoutePointEntity
import com.zenberel.delivery.model.contract.model.entity.StartPointArrivalInfo
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.model.timeslots.local.TimeslotMode
import com.zenberel.delivery.ui.adapters.items.onboarding.OnboardingItem
import com.zenberel.delivery.ui.adapters.items.priceheader.PriceHeaderItem
import com.zenberel.delivery.ui.adapters.items.slotrules.SlotRulesItem
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails
import contractitems.AddPointsHintItem
import contractitems.DeductionsItem
import contractitems.DeliveryModeItem
import contractitems.DescriptionItem
import contractitems.DividerItem
import contractitems.FinishTimeItem
import contractitems.InStoreAssignmentItem
import contractitems.InStoreAssignmentProcessingItem
import contractitems.ManualAssignOrdersItem
import contractitems.PaymentChartItem
import contractitems.PriceLegendItem
import contractitems.RoutePointItem
import contractitems.SectionHeaderItem
import contractitems.WorkTimeItem
import org.joda.time.DateTime
import org.joda.time.Duration
import app.resources.ColorRes
import app.resources.DrawableResources
import app.resources.ResourceIds
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.DurationFormat
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.items.message.MessageItem
import ru.mibetec.base.utils.isNonZero
import ru.mibetec.base.utils.isPositive
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment
import colors.ColorProvider

/**
 * The builder holds only injected formatters and providers and no mutable state, so each
 * buildItems call derives its list from its arguments and those providers.
 */
class ContractDetailsItemsBuilder(
    private val appConfigProvider: AppConfigProvider,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val strings: StringResources,
    private val dateTimeFormatter: DateTimeFormatter,
    private val apiTemplateFormatter: ApiTemplateFormatter,
    private val colors: ColorProvider
) {

    /**
     * Returns the additional-info section: a header, the start-point rows or message, and the
     * manual-assign count row. Nulls are dropped before counting, so a section holding only its
     * header is returned empty rather than as a lone header.
     */
    private fun buildDetailsList(contract: DetailedContract): List<Any> {
        // Nullable because buildCountHeader returns null when there are no manual orders, and
        // buildPointRows is typed as a list of nullable values.
        val list = mutableListOf<Any?>()
        list.add(SectionHeaderItem(strings.getString(ResourceIds.additional_info_header)))
        list.addAll(buildMessageList(contract))
        list.add(buildCountHeader(contract))

        return list.filterNotNull().run {
            // Example: with start-point arrival disabled and no manual orders the filtered list is
            // just the header (size 1), so an empty list is returned. With 2 manual orders it is
            // the header plus ManualAssignOrdersItem(2), which is kept.
            if (size == 1) {
                //If only 1 items without new orders and message and point
                listOf()
            } else {
                this
            }
        }
    }

    /**
     * Produces a row with the number of manual-assign orders, or null so that buildDetailsList
     * filters it out.
     */
    private fun buildCountHeader(contract: DetailedContract): Any? {
        return if (contract.hasManualAssignOrders) {
            ManualAssignOrdersItem(contract.manualAssignOrders.size)
        } else {
            null
        }
    }

    /**
     * Start-point rows exist only when arrival tracking is enabled. A missing info object gives an
     * "unavailable" message. A present one goes through buildPointRows, and its null result
     * (courier already returned) becomes an empty list.
     */
    private fun buildMessageList(contract: DetailedContract): List<Any?> {
        return if (contract.isStartPointArrivalEnabled) {
            if (contract.startPointArrivalInfo == null) {
                listOf(
                    MessageItem(strings.getString(ResourceIds.start_point_info_unavailable))
                )
            } else {
                buildPointRows(contract.startPointArrivalInfo) ?: listOf()
            }
        } else {
            emptyList()
        }
    }

    /**
     * Builds the start-point row followed by a divider. The row is not a real route point: it uses
     * number 0, id 0, an empty amount and an empty order number, and is always ACTIVE. Its action
     * carries the formatted time and the address. Returns null when the info is missing or the
     * courier has returned.
     */
    private fun buildPointRows(pointInfo: StartPointArrivalInfo?): List<Any?>? {
        return if (pointInfo != null && !pointInfo.hasCourierReturned) {
            // The row time and the action text are both formatted from this same arrival time, so
            // they show identical strings.
            val estimatedTime = pointInfo.expectedArrivalDateTime
            listOf(
                RoutePointItem(
                    pointNumber = 0,
                    executionStatus = ExecutionStatus.ACTIVE,
                    pointId = 0,
                    estimatedVisitedDatetime = formatTime(pointInfo.expectedArrivalDateTime),
                    compositePayAmount = "",
                    orderNumber = "",
                    stationColor = pointInfo.color?.parseColor(),
                    fullAddress = pointInfo.address,
                    shouldShowAddress = false,
                    isActionCompleted = false,
                    dropoffBadgeRes = null,
                    action = DetailsAction.DateTimeAddressAction(
                        dateTimeString = formatTime(estimatedTime),
                        address = pointInfo.address
                    )
                ),
                DividerItem()
            )
        } else {
            null
        }
    }

    /**
     * Maps one route point to a row. pointOrdinal is the index within the caller's filtered status
     * group, so numbering restarts at 0 in each section. A null execution status is shown as
     * ACTIVE, and the row counts as completed only for COMPLETED. The order number keeps the last
     * five characters of orderId, e.g. 123456789 becomes 56789; shorter ids are kept whole.
     */
    private fun buildPointItem(
        pointOrdinal: Int,
        parts: List<*>,
        point: RoutePointEntity,
        showDeliveryStatusBadge: Boolean,
        shouldShowAddress: Boolean
    ): RoutePointItem = RoutePointItem(
        pointNumber = pointOrdinal,
        executionStatus = point.executionStatus ?: ExecutionStatus.ACTIVE,
        pointId = point.pointId,
        estimatedVisitedDatetime = if (point.isTimeHidden) {
            ""
        } else {
            // Precondition: when the time is not hidden, estimatedVisitedDatetime must be
            // non-null, or the !! throws a NullPointerException.
            formatTime(point.estimatedVisitedDatetime!!)
        },
        compositePayAmount = if (point.compositePayAmount.isPositive()) {
            "+${currencyFormatUtils.format(point.compositePayAmount)}"
        } else {
            // Zero or negative composite amounts show nothing. Positive ones are formatted with a
            // leading plus, e.g. "+" followed by the formatted 200.
            null
        },
        orderNumber = strings.format(
            ResourceIds.order_number_format,
            point.orderId.toString().takeLast(5)
        ),
        stationColor = point.subwayStationColor?.parseColor(),
        fullAddress = buildString {
            // The address is prefixed by the subway station name and ", " when a name exists. The
            // address itself must be non-null because of the !!.
            if (point.subwayStationName != null) {
                append(point.subwayStationName)
                append(", ")
            }
                append(point.address!!)
        },
        shouldShowAddress = shouldShowAddress,
        isActionCompleted = point.executionStatus == ExecutionStatus.COMPLETED,
        dropoffBadgeRes = if (showDeliveryStatusBadge) {
            // A badge is chosen only when the contract enables status display, and only for these
            // three delivery statuses. Any other status, including null, gives no badge.
            when (point.pointDeliveryStatus) {
                PointDeliveryStatus.DROPOFF_WAITING_PICKUP -> {
                    DrawableResources.ic_dropoff_waiting_pickup
                }
                PointDeliveryStatus.DROPOFF_AVAILABLE -> {
                    DrawableResources.ic_dropoff_available
                }
                PointDeliveryStatus.PICKUP_AVAILABLE -> {
                    DrawableResources.ic_pickup_available
                }
                else -> null
            }
        } else {
            null
        },
        action = DetailsAction.PointIdAction(id = point.orderId.toString())
    )

    /**
     * Expects hex digits without the leading '#', e.g. "FF0000" is parsed as "#FF0000".
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private fun String.parseColor() = Color.parseColor("#$this")

    /**
     * Joins the localized prefix and the time-of-day string with a single space.
     */
    private fun formatTime(time: DateTime): String {
        val prefix = strings.getString(ResourceIds.time_prefix)
        val timeString = dateTimeFormatter.format(DateTimeFormat.TIME, time)
        return "$prefix $timeString"
    }

    /**
     * Each section is appended in call order to one shared list. The local functions also read
     * items.lastOrNull(), so moving a call changes the address flags of the rows it adds. Only
     * non-null items are added, although the return type allows nulls.
     */
    fun buildItems(
        contract: DetailedContract,
        onboarding: Onboarding?,
        showOutsideBike: Boolean,
        isCurrentHandoverPointFirst: Boolean
    ): List<Any?> {

        val items = mutableListOf<Any>()

        // Adds the ACTIVE points. When there are none, it adds in their place either the in-store
        // assignment state, a default delivery-mode row, or the contract's own delivery-mode data,
        // and may then add the add-points hint.
        fun addActivePoints() {
            // This runs right after the active header is appended, so the address flag evaluates
            // to false for every active point.
            if (contract.routePoints.any { it.executionStatus == ExecutionStatus.ACTIVE }) {
                // The address flag is taken from the list as it was before these points were added
                items.addAll(
                    contract.routePoints
                        .filter { it.executionStatus == ExecutionStatus.ACTIVE }
                        .mapIndexed { index, it ->
                            buildPointItem(
                                pointOrdinal = index,
                                parts = contract.parts,
                                point = it,
                                showDeliveryStatusBadge = contract.showPointDeliveryStatus,
                                shouldShowAddress = items.lastOrNull() is RoutePointItem
                            )
                        }
                )
            } else {
                // An in-store assignment takes priority over any delivery-mode row; for FORBIDDEN
                // it adds nothing at all.
                val inStoreAssignment = contract.inStoreAssignment
                if (inStoreAssignment != null) {
                    items.addInStoreAssignmentItemIfExists(inStoreAssignment, isCurrentHandoverPointFirst)
                } else if (contract.recommendationText.isNullOrBlank()) {
                    items.add(
                        DeliveryModeItem(
                            deliveryModeTitle = strings.getString(ResourceIds.delivery_mode_title),
                            deliverySettings = null,
                            recommendationText = if (contract.routePoints.any { it.executionStatus == ExecutionStatus.COMPLETED }) {
                                strings.getString(ResourceIds.delivery_mode_recommendation_next)
                            } else {
                                strings.getString(ResourceIds.delivery_mode_recommendation_initial)
                            }
                        )
                    )
                } else {
                    // Otherwise the contract's own title, settings and non-blank recommendation
                    // are shown.
                    items.add(
                        DeliveryModeItem(
                            deliveryModeTitle = contract.deliveryModeTitle,
                            deliverySettings = contract.deliverySettings,
                            recommendationText = contract.recommendationText
                        )
                    )
                }

                // The hint is reached only when there are no active points, and it comes after the
                // in-store or delivery-mode row.
                if (contract.timeslotMode == TimeslotMode.ADDING_POINTS_BY_COURIER) {
                    items.add(AddPointsHintItem(strings.getString(ResourceIds.adding_points_by_courier_hint)))
                }
            }
        }

        // Adds a header and the COMPLETED points only when at least one exists. The header is
        // appended before mapping, so each row sees a SectionHeaderItem as the last element and
        // gets a false address flag.
        fun addCompletedPoints() {
            contract.routePoints
                .filter { it.executionStatus == ExecutionStatus.COMPLETED }
                .takeIf { it.isNotEmpty() }
                ?.let {
                    items.add(SectionHeaderItem(strings.getString(ResourceIds.completed_points_header)))
                    items.addAll(
                        it.mapIndexed { index, point ->
                            buildPointItem(
                                pointOrdinal = index,
                                parts = contract.parts,
                                point = point,
                                showDeliveryStatusBadge = contract.showPointDeliveryStatus,
                                shouldShowAddress = items.lastOrNull() is RoutePointItem
                            )
                        }
                    )
                }
        }

        // The work time row is always first. The duration is finish minus start in milliseconds,
        // e.g. 09:00 to 17:30 gives 8 h 30 min, which is passed to the MEDIUM duration format.
        items.add(
            WorkTimeItem(
                workTimeText = strings.format(
                    resId = ResourceIds.contract_work_time,
                    "interval" to dateTimeFormatter.formatInterval(
                        format = IntervalFormat.SHORT,
                        from = contract.startDateTime,
                        to = contract.finishDateTime
                    )
                ),
                durationText = dateTimeFormatter.formatDuration(
                    format = DurationFormat.MEDIUM,
                    duration = Duration(contract.finishDateTime.millis - contract.startDateTime.millis)
                ),
                closestSlotInfo = contract.closestSlotInfo?.let {
                    // The slot block exists only when closestSlotInfo is non-null, and its text
                    // goes through the API template formatter.
                    WorkTimeItem.SlotInfo(
                        strings.getString(ResourceIds.closest_slot_info_title),
                        apiTemplateFormatter.format(it)
                    )
                }
            )
        )

        // A description row is added only when the contract has a description, after template
        // formatting.
        contract.description?.let {
            items.add(DescriptionItem(apiTemplateFormatter.format(it), null))
        }

        // The payment breakdown takes precedence over the chart, so at most one pricing block is
        // added. Missing breakdown titles or values are shown as empty strings.
        if (contract.hasPaymentDetails) {
            items.add(
                PriceHeaderItem(
                    PriceHeaderItem.Header(
                        leftText = strings.getString(ResourceIds.contract_price_title),
                        rightText = currencyFormatUtils.format(contract.totalAmount)
                    ),
                    null,
                    null,
                    showOutsideBike,
                    contract.paymentDetails.map { br ->
                        PriceHeaderItem.BreakdownRow(
                            translationText = br.title.orEmpty(),
                            amountText = br.value.orEmpty()
                        )
                    },
                    FullTariffDetails.from(contract),
                    false,
                    colors.getColor(ColorRes.price_header_icon)
                )
            )
        } else if (contract.hasPaymentChart) {
            // The chart segments and the legend use the same three colors in the same order
            // (delivery, tips, extra), so each legend entry matches its segment.
            val deliveryAmount = contract.deliveryAmount
            val tipsAmount = contract.tipsAmount

            items.add(
                PaymentChartItem(
                    values = listOf(
                        ChartSegment(
                            value = deliveryAmount.toDouble(),
                            color = colors.getColor(ColorRes.chart_delivery_amount)
                        ),
                        ChartSegment(
                            value = tipsAmount.toDouble(),
                            color = colors.getColor(ColorRes.chart_tips_amount)
                        ),
                        ChartSegment(
                            value = contract.extraAmount.toDouble(),
                            color = colors.getColor(ColorRes.chart_extra_amount)
                        )
                    ),
                    prices = listOf(
                        PriceLegendItem(
                            color = colors.getColor(ColorRes.chart_delivery_amount),
                            title = strings.getString(ResourceIds.delivery_amount_title),
                            amount = currencyFormatUtils.format(deliveryAmount)
                        ),
                        PriceLegendItem(
                            color = colors.getColor(ColorRes.chart_tips_amount),
                            title = strings.getString(ResourceIds.tips_amount_title),
                            amount = currencyFormatUtils.format(tipsAmount)
                        ),
                        PriceLegendItem(
                            color = colors.getColor(ColorRes.chart_extra_amount),
                            title = strings.getString(ResourceIds.extra_amount_title),
                            amount = currencyFormatUtils.format(contract.extraAmount)
                        )
                    )
                )
            )
        }

        // apply only guards against null; the onboarding itself is passed as the item's data.
        onboarding?.apply {
            items.add(
                OnboardingItem(
                    title = strings.getString(ResourceIds.onboarding_title),
                    data = onboarding
                )
            )
        }

        // When the contract gives no rules, slot rules fall back to a localized default and cancel
        // rules fall back to the server config.
        items.add(
            SlotRulesItem(
                slotRules = contract.slotRules
                    ?: strings.getString(ResourceIds.default_slot_rules),
                cancelSlotRules = contract.cancelSlotRules
                    ?: appConfigProvider.serverConfig().cancelSlotRules
            )
        )

        // Completed points come before the active header. The active header is always added, even
        // when addActivePoints shows a delivery-mode or in-store row instead of points.
        addCompletedPoints()

        items.add(SectionHeaderItem(strings.getString(ResourceIds.active_points_header)))

        addActivePoints()

        // Planned points get their own header only when at least one exists. As in the other
        // groups, numbering restarts at 0 and the address flag is false.
        if (contract.routePoints.any { it.executionStatus == ExecutionStatus.PLANNED }) {
            items.add(SectionHeaderItem(strings.getString(ResourceIds.planned_points_header)))
            items.addAll(
                contract.routePoints
                    .filter { it.executionStatus == ExecutionStatus.PLANNED }
                    .mapIndexed { index, it ->
                        buildPointItem(
                            pointOrdinal = index,
                            parts = contract.parts,
                            point = it,
                            showDeliveryStatusBadge = contract.showPointDeliveryStatus,
                            shouldShowAddress = items.lastOrNull() is RoutePointItem
                        )
                    }
            )
        }

        // Additional info follows all route groups and may contribute nothing.
        items.addAll(buildDetailsList(contract))

        // The finish time is always added, formatted as time of day only.
        items.add(
            FinishTimeItem(
                text = strings.format(
                    ResourceIds.contract_finish_time,
                    dateTimeFormatter.format(
                        DateTimeFormat.TIME,
                        contract.finishDateTime
                    )
                )
            )
        )

        // Deductions appear only when the list is non-empty. The amount uses fixedDeductionAmount
        // when isDeductionFixed, otherwise deductionAmount. It is omitted when zero; e.g. an
        // amount of 150 appends " (-", the formatted 150 and ")" after the title.
        if (contract.deductions.isNotEmpty()) {
            items.add(
                DeductionsItem(
                    targets = buildString {
                        append(strings.getString(ResourceIds.deductions_title))
                        if (with(
                                if (contract.isDeductionFixed) {
                                    contract.fixedDeductionAmount
                                } else {
                                    contract.deductionAmount
                                }
                            ) { isNonZero() }) {
                            append(" (-")
                            append(
                                currencyFormatUtils.format(
                                    if (contract.isDeductionFixed) contract.fixedDeductionAmount else contract.deductionAmount
                                )
                            )
                            append(")")
                        }
                    },
                    contractId = contract.contractId
                )
            )
        }
        return items
    }

    /**
     * Maps the availability status to at most one row. WAITING_FOR_STORE, WAITING_FOR_ARRIVAL and
     * AVAILABLE each give an InStoreAssignmentItem with a matching button, PROCESSING gives a
     * processing row, and FORBIDDEN adds nothing.
     */
    private fun MutableList<Any>.addInStoreAssignmentItemIfExists(
        assignment: InStoreAssignment,
        isCurrentHandoverPointFirst: Boolean
    ) {
        when(assignment.availabilityStatus) {
            InStoreAssignment.AvailabilityStatus.WAITING_FOR_STORE -> {
                add(
                    InStoreAssignmentItem(
                        title = strings.getString(ResourceIds.in_store_waiting_for_store_title),
                        buttonModel = InStoreAssignmentItem.ButtonModel.WaitingForStore(strings.getString(ResourceIds.in_store_waiting_for_store_button))
                    )
                )
            }
            // Only this button carries the handover flag, as shouldShowToast.
            InStoreAssignment.AvailabilityStatus.WAITING_FOR_ARRIVAL -> {
                add(
                    InStoreAssignmentItem(
                        title = strings.getString(ResourceIds.in_store_waiting_for_arrival_title),
                        buttonModel = InStoreAssignmentItem.ButtonModel.WaitingForArrival(
                            text = strings.getString(ResourceIds.in_store_waiting_for_arrival_button),
                            shouldShowToast = isCurrentHandoverPointFirst
                        )
                    )
                )
            }
            InStoreAssignment.AvailabilityStatus.AVAILABLE -> {
                add(
                    InStoreAssignmentItem(
                        title = strings.getString(ResourceIds.in_store_available_title),
                        buttonModel = InStoreAssignmentItem.ButtonModel.Available(strings.getString(ResourceIds.in_store_available_button))
                    )
                )
            }
            InStoreAssignment.AvailabilityStatus.PROCESSING  -> {
                add(InStoreAssignmentProcessingItem(strings.getString(ResourceIds.in_store_processing_title)))
            }
            InStoreAssignment.AvailabilityStatus.FORBIDDEN -> {
                // No item is shown for a forbidden assignment
            }
        }

    }
}
