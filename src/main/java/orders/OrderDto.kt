package orders

import com.google.gson.annotations.SerializedName

/**
 * An order as the backend sends it (in order lists, order details, check-in and contract answers).
 * Amounts are decimal strings, times ISO-8601 strings.
 */
class OrderDto(
    @SerializedName("order_id") val orderId: Int? = null,
    /** "available", "active" or "completed". */
    @SerializedName("status") val status: String? = null,
    @SerializedName("order_name") val orderName: String? = null,
    @SerializedName("matter") val matter: String? = null,
    @SerializedName("matter_note") val matterNote: String? = null,
    @SerializedName("when_start") val whenStart: String? = null,
    @SerializedName("dispatcher_phone") val dispatcherPhone: String? = null,
    @SerializedName("contact_person") val contactPerson: String? = null,
    @SerializedName("contact_phone") val contactPhone: String? = null,
    @SerializedName("contact_phone_alt") val contactPhoneAlt: String? = null,
    @SerializedName("require_loading") val requireLoading: Boolean = false,
    @SerializedName("note") val note: String? = null,
    @SerializedName("note_for_courier") val noteForCourier: String? = null,
    @SerializedName("note_for_order") val noteForOrder: String? = null,
    @SerializedName("total_weight_kg") val totalWeightKg: Int? = null,
    @SerializedName("total_weight_label") val totalWeightLabel: String? = null,
    @SerializedName("vehicle_type_id") val vehicleTypeId: Int? = null,
    @SerializedName("payment_amount") val paymentAmount: String? = null,
    @SerializedName("detail_currency_from_client") val detailCurrencyFromClient: String? = null,
    @SerializedName("detail_currency_courier_cod_payment") val detailCurrencyCourierCodPayment: String? = null,
    @SerializedName("buyout_amount") val buyoutAmount: String? = null,
    @SerializedName("payment_method") val paymentMethod: String? = null,
    @SerializedName("backpayment_amount") val backpaymentAmount: String? = null,
    @SerializedName("backpayment_details") val backpaymentDetails: String? = null,
    @SerializedName("backpayment_complete") val backpaymentComplete: Boolean = false,
    @SerializedName("is_backpayment_photo_required") val isBackpaymentPhotoRequired: Boolean = false,
    @SerializedName("is_courier_cod_payment_photo_required") val isCourierCodPaymentPhotoRequired: Boolean = false,
    @SerializedName("courier_cod_payment_photo_url") val courierCodPaymentPhotoUrl: String? = null,
    @SerializedName("is_motobox_required") val isMotoboxRequired: Boolean = false,
    @SerializedName("is_contract_order") val isContractOrder: Boolean = false,
    @SerializedName("time_slot_contract_id") val contractId: Long? = null,
    @SerializedName("is_editable") val isEditable: Boolean = false,
    @SerializedName("is_phone_masking_enabled") val isPhoneMaskingEnabled: Boolean = false,
    @SerializedName("is_viewed_by_courier") val isViewedByCourier: Boolean = false,
    @SerializedName("free_waiting_minutes") val freeWaitingMinutes: Int? = null,
    @SerializedName("max_paid_waiting_minutes") val maxPaidWaitingMinutes: Int? = null,
    @SerializedName("deny_reason") val denyReason: String? = null,
    @SerializedName("deny_reason_code") val denyReasonCode: String? = null,
    @SerializedName("given_client_rating") val givenClientRating: Int? = null,
    @SerializedName("given_client_comment") val givenClientComment: String? = null,
    @SerializedName("invoice_url") val invoiceUrl: String? = null,
    @SerializedName("is_skip_option_available") val isSkipOptionAvailable: Boolean = false,
    @SerializedName("is_abandon_available") val isAbandonAvailable: Boolean = false,
    @SerializedName("abandon_fee") val abandonFee: String? = null,
    @SerializedName("points") val points: List<OrderPointDto>? = null,
)

/** A photo that shows the way over a point's last metres, with its caption. */
class InvisibleMileHintDto(
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("text") val text: String? = null,
)

/** A point of an order as the backend sends it. */
class OrderPointDto(
    @SerializedName("point_id") val pointId: Int? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("latitude") val lat: Double? = null,
    @SerializedName("longitude") val lon: Double? = null,
    @SerializedName("contact_person") val contactPerson: String? = null,
    @SerializedName("contact_phone") val contactPhone: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("invisible_mile_hints") val invisibleMileHints: List<InvisibleMileHintDto>? = null,
    @SerializedName("bin_location") val binLocation: String? = null,
    @SerializedName("client_order_id") val clientOrderId: String? = null,
    @SerializedName("buyout_amount") val buyoutAmount: String? = null,
    @SerializedName("required_start_datetime") val requiredStartDatetime: String? = null,
    @SerializedName("required_finish_datetime") val requiredFinishDatetime: String? = null,
    @SerializedName("courier_arrival_datetime") val courierArrivalDatetime: String? = null,
    @SerializedName("courier_start_datetime") val courierStartDatetime: String? = null,
    @SerializedName("courier_visit_datetime") val courierVisitDatetime: String? = null,
    @SerializedName("cod_payment_types") val codPaymentTypes: List<String>? = null,
    @SerializedName("check_in_methods") val checkInMethods: List<String>? = null,
    @SerializedName("is_pack_id_verification_required") val isPackIdVerificationRequired: Boolean = false,
)
