/*
 * Gson model of the contract, read straight from the answer. Because every parameter has a
 * default, Kotlin generates a no-argument constructor that Gson can call. Money is BigDecimal and
 * most timestamps stay raw strings. Nested structures stay JsonElement and default to JsonNull
 * rather than Kotlin null, so readers check their shape before use. Only two derived values are
 * computed here, each anew on every access: endDatetime from end_datetime and inStoreAssignment
 * from in_store_assignment. ContractProvider also keeps an instance of this class as the
 * out-of-zone warning.
 */
package com.zenberel.delivery.model.contract.model.entity

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.annotations.SerializedName
import com.zenberel.delivery.model.timeslots.local.TimeslotMode
import manualassign.ManualAssignOrder
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment
import ru.mibetec.model.shared.contracts.ContractConfirmationState
import java.math.BigDecimal
import org.joda.time.DateTime
import ru.mibetec.base.utils.GeoLocation

/**
 * The courier's contract as the backend sends it (`contract` of GET courier-contract), read by
 * Gson. toDetailedContract (ContractMapper.kt) turns it into a [DetailedContract]. Every field has
 * a default, so that a member the answer leaves out takes it.
 */
data class ContractEntity(
    @SerializedName("time_slot_contract_id") val id: Long = 0,
    @SerializedName("time_slot_id") val timeSlotId: Long = 0,
    @SerializedName("is_planned") val isPlanned: Boolean = false,
    @SerializedName("slot_cost") val slotCost: BigDecimal? = null,
    @SerializedName("started_datetime") val startedDatetime: String? = null,
    @SerializedName("start_point") val startPoint: JsonElement = JsonNull.INSTANCE,
    @SerializedName("finished_datetime") val finishedDatetime: String? = null,
    @SerializedName("finish_point") val finishPoint: JsonElement = JsonNull.INSTANCE,
    @SerializedName("status") val status: String = "",
    @SerializedName("group") val filterGroup: String? = null,
    @SerializedName("payout") val payout: String? = null,
    @SerializedName("manual_assign_orders") val orders: List<ManualAssignOrder> = emptyList(),
    @SerializedName("payout_before_order_completion") val payoutBeforeOrderCompletion: BigDecimal? = null,
    @SerializedName("payout_before_order_start") val payoutBeforeOrderStart: BigDecimal? = null,
    @SerializedName("can_create_orders") val canCreateOrders: Boolean = false,
    @SerializedName("end_datetime") val rawEndDatetime: String? = null,
    @SerializedName("delivery_pay") val deliveryPay: BigDecimal? = null,
    @SerializedName("compensation_cost") val compensationCost: BigDecimal? = null,
    @SerializedName("addons_cost") val addonsCost: BigDecimal? = null,
    @SerializedName("travel_charge_amount") val travelChargeAmount: BigDecimal? = null,
    @SerializedName("travel_charge_currency") val travelChargeCurrency: String? = null,
    @SerializedName("cargo_check_phone_number") val cargoCheckPhoneNumber: String? = null,
    @SerializedName("contract_pdf_url") val contractPdfUrl: String? = null,
    @SerializedName("region_id") val regionId: Int? = null,
    @SerializedName("start_address") val startAddress: String? = null,
    @SerializedName("finish_address") val finishAddress: String? = null,
    @SerializedName("comment") val comment: String? = null,
    /** The text of an out-of-zone warning (CONTRACT_COURIER_LOCATION_OUT_OF_LOCAL_ZONE push). */
    @SerializedName("message") val message: String? = null,
    @SerializedName("timeslot_mode") val timeslotMode: TimeslotMode = TimeslotMode.REGULAR,
    @SerializedName("is_auto_call_start_apt") val isAutoCallStartApt: Boolean = false,
    @SerializedName("minimum_payout") val minimumPayout: BigDecimal? = null,
    @SerializedName("maximum_payout") val maximumPayout: BigDecimal? = null,
    @SerializedName("restrictions") val restrictions: List<String> = emptyList(),
    @SerializedName("total_timeslots_count") val totalTimeslotsCount: Int = 0,
    @SerializedName("contract_voucher") val contractVoucher: String? = null,
    @SerializedName("might_have_loser_charge") val mightHaveLoserCharge: Boolean = false,
    @SerializedName("initial_autocancel_time") val initialAutocancelTime: String? = null,
    @SerializedName("loser_charge_amount") val loserChargeAmount: BigDecimal? = null,
    @SerializedName("loser_compensation_deadline") val loserCompensationDeadline: String? = null,
    @SerializedName("day_schedule") val daySchedule: String? = null,
    @SerializedName("month_schedule") val monthSchedule: String? = null,
    @SerializedName("payout_distribution_data") val payoutDistributionData: JsonElement = JsonNull.INSTANCE,
    @SerializedName("payment_details") val paymentDetails: JsonElement = JsonNull.INSTANCE,
    @SerializedName("map_settings") val mapSettings: JsonElement = JsonNull.INSTANCE,
    @SerializedName("timeslot_markers") val timeslotMarkers: JsonElement = JsonNull.INSTANCE,
    @SerializedName("similar_time_slots") val similarTimeslots: JsonElement = JsonNull.INSTANCE,
    @SerializedName("courier_user_id") val courierUserId: Long? = null,
    @SerializedName("patterns") val patterns: JsonElement = JsonNull.INSTANCE,
    @SerializedName("driver_messages") val driverMessages: List<String> = emptyList(),
    @SerializedName("is_moped_required") val isMopedRequired: Boolean = false,
    @SerializedName("plan_offset") val planOffset: Int? = null,
    @SerializedName("initial_maximum_payout") val initialMaximumPayout: BigDecimal? = null,
    @SerializedName("confirmation_state") val contractConfirmationState: ContractConfirmationState = ContractConfirmationState.NOT_REQUIRED,
    @SerializedName("payout_desk") val payoutDesk: String? = null,
    @SerializedName("start_apt_reminder") val startAptReminder: JsonElement = JsonNull.INSTANCE,
    @SerializedName("timeslot_finish_apt_reminder") val timeslotFinishAptReminder: JsonElement = JsonNull.INSTANCE,
    @SerializedName("items_count") val itemsCount: Int = 0,
    @SerializedName("in_store_assignment") val rawInStoreAssignment: JsonElement = JsonNull.INSTANCE,
    // What the route screen shows besides (ContractDetailsItemsBuilder)
    @SerializedName("courier_pool_id") val courierPoolId: Long = 0,
    @SerializedName("type") val type: String? = null,
    @SerializedName("is_start_point_arrival_enabled") val isStartPointArrivalEnabled: Boolean = false,
    @SerializedName("description") val description: JsonElement = JsonNull.INSTANCE,
    @SerializedName("closest_slot_info") val closestSlotInfo: JsonElement = JsonNull.INSTANCE,
    @SerializedName("slot_rules") val slotRules: String? = null,
    @SerializedName("cancel_slot_rules") val cancelSlotRules: String? = null,
    @SerializedName("show_point_delivery_status") val showPointDeliveryStatus: Boolean = false,
    @SerializedName("delivery_mode_title") val deliveryModeTitle: String? = null,
    @SerializedName("delivery_settings") val deliverySettings: String? = null,
    @SerializedName("recommendation_text") val recommendationText: String? = null,
    @SerializedName("tips_amount") val tipsAmount: BigDecimal? = null,
    @SerializedName("deductions") val deductions: List<String> = emptyList(),
    @SerializedName("is_deduction_fixed") val isDeductionFixed: Boolean = false,
    @SerializedName("fixed_deduction_amount") val fixedDeductionAmount: BigDecimal? = null,
    @SerializedName("deduction_amount") val deductionAmount: BigDecimal? = null,
) {
    // Parsed on each read with Joda's ISO parser and null when end_datetime is absent. An
    // unparsable string throws IllegalArgumentException at the read, not when Gson builds the
    // entity.
    val endDatetime: DateTime? get() = rawEndDatetime?.let { DateTime.parse(it) }

    /** The ways the courier may abandon the contract (`contract_abandon_methods`). */
    enum class AbandonMethod { MANUAL, AUTO_FEE_FREE }

    /** `{"availability_status", "store": {"id", "address", "latitude", "longitude"}}`; null when absent. */
    val inStoreAssignment: InStoreAssignment?
        get() {
            // Returns null for JsonNull, a missing member, or any value that is not an object,
            // such as an array or a string.
            val root = rawInStoreAssignment.takeIf { it.isJsonObject }?.asJsonObject ?: return null
            // From here on, the store object and its id, address, latitude and longitude must be
            // present; a missing one throws inside this getter instead of yielding null. getAsLong
            // and getAsDouble also accept numbers sent as numeric strings.
            val store = root.getAsJsonObject("store")
            // For {"store": {"id": 7, "address": "A", "latitude": 1.5, "longitude": 2.5}}, this
            // gives a Store with id 7, address A and location 1.5/2.5. availability_status is
            // absent there, so fromName receives null.
            return InStoreAssignment(
                InStoreAssignment.AvailabilityStatus.fromName(root.get("availability_status")?.asString),
                InStoreAssignment.Store(
                    id = store.get("id").asLong,
                    address = store.get("address").asString,
                    location = GeoLocation(latitude = store.get("latitude").asDouble, longitude = store.get("longitude").asDouble),
                ),
            )
        }
}
