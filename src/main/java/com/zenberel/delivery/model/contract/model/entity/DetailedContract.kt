/*
 * Holds the courier's current contract as one immutable value. The properties in the body only
 * pass on constructor fields or give them defaults, so screens read amounts and dates without null
 * checks. Nothing here calls out or keeps state. A changed contract is a new instance, and the
 * data class copy gives one with only some fields replaced. The trailing fields with defaults may
 * be left out by a builder, and then they read as empty lists, false, zero or null. Data class
 * equality compares every field, and BigDecimal equality counts scale, so two contracts whose
 * tipsAmount is 0 and 0.00 are not equal.
 */
package com.zenberel.delivery.model.contract.model.entity

import com.zenberel.delivery.model.timeslots.local.FilterGroup
import com.zenberel.delivery.model.timeslots.local.SimilarTimeslot
import com.zenberel.delivery.model.timeslots.local.TimeslotMode
import contracts.ContractId
import manualassign.ManualAssignOrder
import org.joda.time.DateTime
import org.json.JSONObject
import ru.mibetec.base.model.templates.local.ApiTemplate
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment
import ru.mibetec.model.order.local.PaymentDetailRow
import ru.mibetec.model.shared.Point
import ru.mibetec.model.shared.contracts.ContractConfirmationState
import ru.mibetec.model.shared.contracts.ContractStatus
import ru.mibetec.model.shared.timeslots.TimeSlotId
import java.math.BigDecimal

/**
 * The courier's current contract (a booked time slot and its route), as the screens read it.
 * Built from a [ContractEntity] by toDetailedContract (ContractMapper.kt); the parameters stand in
 * the order that builder passes them.
 */
data class DetailedContract(
    val contractId: ContractId,
    val timeSlotId: TimeSlotId,
    val isPlanned: Boolean,
    val slotCost: BigDecimal?,
    val startedDatetime: DateTime,
    val startPoint: Point?,
    val finishedDatetime: DateTime,
    val finishPoint: Point?,
    val status: ContractStatus,
    val filterGroup: FilterGroup?,
    val payout: BigDecimal,
    val orders: List<ManualAssignOrder>,
    val payoutBeforeOrderCompletion: BigDecimal,
    val payoutBeforeOrderStart: BigDecimal,
    val canCreateOrders: Boolean,
    val endDatetime: DateTime,
    val deliveryPay: BigDecimal?,
    val compensationCost: BigDecimal?,
    val addonsCost: BigDecimal?,
    val travelChargeAmount: BigDecimal?,
    val travelChargeCurrency: String?,
    val cargoCheckPhoneNumber: String?,
    val contractPdfUrl: String?,
    val regionId: Int?,
    val startAddress: String?,
    val finishAddress: String?,
    val comment: String?,
    val timeslotMode: TimeslotMode,
    val isAutoCallStartApt: Boolean,
    val minimumPayout: BigDecimal?,
    val maximumPayout: BigDecimal?,
    val restrictions: List<String>,
    val totalTimeslotsCount: Int,
    val contractVoucher: String?,
    val mightHaveLoserCharge: Boolean,
    val initialAutocancelTime: String?,
    val loserChargeAmount: BigDecimal?,
    val loserCompensationDeadline: String?,
    val daySchedule: String?,
    val monthSchedule: String?,
    val payoutDistributionData: PayoutDistributionData?,
    val paymentDetails: List<PaymentDetailRow>,
    val mapSettings: ApiTemplate?,
    val timeslotMarkers: List<ApiTemplate>,
    val similarTimeslots: List<SimilarTimeslot>,
    val courierUserId: Long?,
    val patterns: List<String>,
    val driverMessages: List<String>,
    val isMopedRequired: Boolean,
    val planOffset: Int?,
    val initialMaximumPayout: BigDecimal?,
    val contractConfirmationState: ContractConfirmationState,
    val payoutDesk: String?,
    val startAptReminder: ApiTemplate?,
    val timeslotFinishAptReminder: ApiTemplate?,
    val itemsCount: Int,
    val inStoreAssignment: InStoreAssignment?,
    val routePoints: List<RoutePointEntity> = emptyList(),
    val requiresVerifiedCourier: Boolean = false,
    // Read by the route screen; ContractProvider sets them from the contract's answer
    val courierPoolId: Long = 0,
    val type: String? = null,
    val isStartPointArrivalEnabled: Boolean = false,
    val startPointArrivalInfo: StartPointArrivalInfo? = null,
    val description: ApiTemplate? = null,
    val closestSlotInfo: ApiTemplate? = null,
    val slotRules: String? = null,
    val cancelSlotRules: String? = null,
    val showPointDeliveryStatus: Boolean = false,
    val deliveryModeTitle: String? = null,
    val deliverySettings: String? = null,
    val recommendationText: String? = null,
    val tipsAmount: BigDecimal = BigDecimal.ZERO,
    val deductions: List<String> = emptyList(),
    val isDeductionFixed: Boolean = false,
    val fixedDeductionAmount: BigDecimal = BigDecimal.ZERO,
    val deductionAmount: BigDecimal = BigDecimal.ZERO,
) {
    // Returns the same list object as orders, not a copy, so it always holds exactly the
    // contract's orders.
    val manualAssignOrders: List<ManualAssignOrder> get() = orders
    // False when the orders list is empty; it is never null, since the field is not nullable.
    val hasManualAssignOrders: Boolean get() = orders.isNotEmpty()
    // This and finishDateTime are other names for startedDatetime and finishedDatetime;
    // endDatetime is a separate field that neither of them reads.
    val startDateTime: DateTime get() = startedDatetime
    val finishDateTime: DateTime get() = finishedDatetime
    // The total is the payout field as given. Tips, deductions and the delivery or addon costs are
    // not added to it here, so it can differ from their sum.
    val totalAmount: BigDecimal get() = payout
    // True for any non-empty paymentDetails, whatever its rows hold. hasPaymentChart tests
    // deliveryPay instead, so the two can disagree.
    val hasPaymentDetails: Boolean get() = paymentDetails.isNotEmpty()
    /** The chart of the payout's parts shows when the delivery pay is known. */
    val hasPaymentChart: Boolean get() = deliveryPay != null
    // A null deliveryPay reads as zero: deliveryPay null gives 0 while hasPaymentChart is false.
    // Check hasPaymentChart to tell an unknown pay from a real zero.
    val deliveryAmount: BigDecimal get() = deliveryPay ?: BigDecimal.ZERO
    // addonsCost with null read as zero, in the same way as deliveryAmount.
    val extraAmount: BigDecimal get() = addonsCost ?: BigDecimal.ZERO
    /** The route's points, the parts the contract's payout is made of. */
    val parts: List<RoutePointEntity> get() = routePoints
    /** Only a verified courier may work the store's orders. */
    val isInStoreAssignmentRestricted: Boolean get() = requiresVerifiedCourier

    /** The contract id as a number, as orders carry it (`Order.contractId`). */
    val id: Long get() = contractId.value

    /** How the contract's payout is spread over its parts (`payout_distribution_data`). */
    class PayoutDistributionData(val json: JSONObject)
}
