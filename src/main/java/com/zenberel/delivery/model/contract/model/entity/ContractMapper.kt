/*
 * Converts a ContractEntity into a DetailedContract. The entity carries nested parts as Gson
 * JsonElements and carries dates and some amounts as strings or nullable values.
 * toDetailedContract builds the base contract. A missing start time, a missing finish time or an
 * unknown status throws IllegalStateException through error, while optional JSON parts fall back
 * to null or an empty list and missing amounts fall back to zero. withRouteDetails is applied
 * afterwards to an already mapped contract and copies further fields from the same entity into it.
 */
package com.zenberel.delivery.model.contract.model.entity

import com.google.gson.JsonElement
import com.zenberel.delivery.model.timeslots.local.FilterGroup
import com.zenberel.delivery.model.timeslots.local.SimilarTimeslot
import com.zenberel.delivery.model.timeslots.local.TimeslotMode
import org.joda.time.DateTime
import org.json.JSONObject
import ru.mibetec.base.model.templates.local.ApiTemplate
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment
import ru.mibetec.model.order.local.PaymentDetailRow
import ru.mibetec.model.shared.Point
import ru.mibetec.model.shared.contracts.ContractConfirmationState
import ru.mibetec.model.shared.contracts.ContractStatus
import ru.mibetec.model.shared.timeslots.TimeSlotId
import contracts.ContractId
import java.math.BigDecimal

/**
 * Any element that is not a JSON object, including JsonNull and arrays, gives null. An object is
 * serialized to text and parsed again because Point.fromJson takes org.json's JSONObject rather
 * than Gson's type.
 */
private fun parsePoint(element: JsonElement): Point? {
    if (element.isJsonObject) {
        return Point.fromJson(JSONObject(element.toString()))
    }
    return null
}

/**
 * Both startedDatetime and the endDatetime fallback use this, so a missing start fails the whole
 * mapping instead of yielding null. DateTime.parse also throws on text that is not an ISO-8601
 * date.
 */
private fun parseStartedDatetime(entity: ContractEntity): DateTime {
    return entity.startedDatetime?.let { DateTime.parse(it) }
        ?: error("field 'startedDatetime' should exist in contract")
}

/**
 * Only three inputs are fatal: startedDatetime, finishedDatetime and a status that
 * ContractStatus.fromValue rejects. regionId, startAddress, finishAddress, comment and
 * loserChargeAmount are passed by position among named arguments, so they depend on their exact
 * place in the DetailedContract constructor.
 */
fun ContractEntity.toDetailedContract(): DetailedContract {
    // A contract with no endDatetime is treated as ending when it starts. payout is text parsed by
    // BigDecimal, which throws NumberFormatException on non-numeric input and becomes zero only
    // when the value is null.
    return DetailedContract(
        contractId = ContractId(id),
        timeSlotId = TimeSlotId(timeSlotId),
        isPlanned = isPlanned,
        slotCost = slotCost,

        startedDatetime = parseStartedDatetime(this),
        startPoint = parsePoint(startPoint),
        finishedDatetime = finishedDatetime?.let { DateTime.parse(it) }
            ?: error("field 'finishedDatetime' should exist in contract"),
        finishPoint = parsePoint(finishPoint),
        status = ContractStatus.fromValue(status)
            ?: error("status '${status}'in Contract#${id} can't be handled"),
        filterGroup = FilterGroup.fromValue(filterGroup),
        payout = payout?.let { BigDecimal(it) } ?: BigDecimal.ZERO,
        orders = orders,
        payoutBeforeOrderCompletion = payoutBeforeOrderCompletion ?: BigDecimal.ZERO,
        payoutBeforeOrderStart = payoutBeforeOrderStart ?: BigDecimal.ZERO,
        canCreateOrders = canCreateOrders,
        endDatetime = endDatetime ?: parseStartedDatetime(this),
        deliveryPay = deliveryPay,
        compensationCost = compensationCost,
        addonsCost = addonsCost,
        travelChargeAmount = travelChargeAmount,
        travelChargeCurrency = travelChargeCurrency,
        cargoCheckPhoneNumber = cargoCheckPhoneNumber,
        contractPdfUrl = contractPdfUrl,
        regionId,
        startAddress,
        finishAddress,
        comment,
        timeslotMode = timeslotMode,
        isAutoCallStartApt = isAutoCallStartApt,
        minimumPayout = minimumPayout,
        maximumPayout = maximumPayout,
        restrictions = restrictions,
        totalTimeslotsCount = totalTimeslotsCount,
        contractVoucher = contractVoucher,
        mightHaveLoserCharge = mightHaveLoserCharge,
        initialAutocancelTime = initialAutocancelTime,
        loserChargeAmount,
        loserCompensationDeadline = loserCompensationDeadline,
        daySchedule = daySchedule,
        monthSchedule = monthSchedule,

        payoutDistributionData = payoutDistributionData
            .let { if (it.isJsonObject) DetailedContract.PayoutDistributionData(JSONObject(it.toString())) else null },
        paymentDetails = paymentDetails.let {
            // Each element must itself be an object, because asJsonObject throws on anything else.
            // One malformed row therefore fails the whole mapping rather than being skipped.
            if (it.isJsonArray) {
                it.asJsonArray.map { PaymentDetailRow(it.asJsonObject) }
            } else {
                // JsonNull or any non-array value gives an empty list, so this field is never
                // null.
                emptyList()
            }
        },
        mapSettings = mapSettings.let {
            // Unlike the reminders below, which go through org.json, this passes Gson's JsonObject
            // straight to ApiTemplate.
            if (it.isJsonObject) {
                ApiTemplate(it.asJsonObject)
            } else {
                null
            }
        },
        timeslotMarkers = timeslotMarkers.let {
            if (it.isJsonArray) {
                // This follows the same rule as paymentDetails: a non-object marker element throws
                // instead of being dropped.
                it.asJsonArray
                    .map { element -> ApiTemplate(element.asJsonObject) }
            } else {
                emptyList()
            }
        },
        similarTimeslots = similarTimeslots.let {
            if (it.isJsonArray) {
                // Each element is parsed again from its text by org.json. An element that is not
                // an object makes JSONObject throw JSONException.
                it.asJsonArray.map {
                    it.toString()
                        .let { SimilarTimeslot(JSONObject(it)) }
                }
            } else {
                emptyList()
            }
        },
        courierUserId = courierUserId,
        patterns = patterns.let {
            if (it.isJsonArray) {
                // asString reads primitive elements only, so a nested object or array among the
                // patterns throws.
                it.asJsonArray.map { it.asString }
            } else {
                emptyList()
            }
        },
        driverMessages = driverMessages,
        isMopedRequired = isMopedRequired,
        planOffset = planOffset,
        initialMaximumPayout = initialMaximumPayout,
        contractConfirmationState = contractConfirmationState,
        payoutDesk = payoutDesk,
        startAptReminder = startAptReminder.let {
            // An absent or non-object value leaves the reminder null rather than failing.
            if (it.isJsonObject) {
                it.asJsonObject.toString()
                    .let { ApiTemplate(JSONObject(it)) }
            } else {
                null
            }
        },
        timeslotFinishAptReminder = timeslotFinishAptReminder.let {
            // This has the same shape as the start reminder: a JSON object becomes a template and
            // anything else becomes null.
            if (it.isJsonObject) {
                it.asJsonObject.toString()
                    .let { ApiTemplate(JSONObject(it)) }
            } else {
                null
            }
        },
        itemsCount = itemsCount,
        inStoreAssignment = inStoreAssignment
    )
}

/** This contract with what the route screen shows besides, read from [entity]. */
fun DetailedContract.withRouteDetails(entity: ContractEntity): DetailedContract = copy(
    courierPoolId = entity.courierPoolId,
    type = entity.type,
    isStartPointArrivalEnabled = entity.isStartPointArrivalEnabled,
    description = entity.description.takeIf { it.isJsonObject }?.let { ApiTemplate(it.asJsonObject) },
    closestSlotInfo = entity.closestSlotInfo.takeIf { it.isJsonObject }?.let { ApiTemplate(it.asJsonObject) },
    slotRules = entity.slotRules,
    cancelSlotRules = entity.cancelSlotRules,
    showPointDeliveryStatus = entity.showPointDeliveryStatus,
    deliveryModeTitle = entity.deliveryModeTitle,
    deliverySettings = entity.deliverySettings,
    recommendationText = entity.recommendationText,
    tipsAmount = entity.tipsAmount ?: BigDecimal.ZERO,
    deductions = entity.deductions,
    isDeductionFixed = entity.isDeductionFixed,
    fixedDeductionAmount = entity.fixedDeductionAmount ?: BigDecimal.ZERO,
    deductionAmount = entity.deductionAmount ?: BigDecimal.ZERO,
)
