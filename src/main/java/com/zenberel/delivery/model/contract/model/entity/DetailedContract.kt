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
) {
    /** The contract id as a number, as orders carry it (`Order.contractId`). */
    val id: Long get() = contractId.value

    /** How the contract's payout is spread over its parts (`payout_distribution_data`). */
    class PayoutDistributionData(val json: JSONObject)
}
