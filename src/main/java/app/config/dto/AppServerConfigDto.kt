/*
 * Describes, for Gson, the JSON config object the server returns, along with the vehicle-settings
 * and number-masking objects nested inside it. ConfigResponse holds one AppServerConfigDto under
 * its config key. Each property is filled from the JSON key in its @SerializedName, so a Kotlin
 * property can be renamed freely while the annotation string must keep matching the server. Nearly
 * every property is nullable, so a key the server leaves out or sends as null reaches callers as
 * null, and each reader chooses its own fallback. VehicleSettingsDto and TelSpielConfigDto are
 * plain classes whose every field defaults to null.
 */
package app.config.dto

import com.google.gson.annotations.SerializedName

/**
 * Units appear only in the JSON keys and in most property names. Resend intervals are in seconds,
 * timer and abandon thresholds in minutes, and the orders refresh interval in milliseconds.
 * Distances are in meters. feeFreeWithdrawLimit and debtWarningThreshold arrive as strings rather
 * than numbers, so readers must parse them. The two geocoding flags are the only non-null types.
 * Only cancelSlotRules and the parameters from telSpielConfig on have defaults, so Kotlin callers
 * must pass the rest. A name can differ from its key: dispatchSmsCodeResendInterval reads
 * min_allowed_interval_between_send_checkin_code_seconds.
 */
data class AppServerConfigDto(
    @SerializedName("app_min_version")
    val appMinVersion: String?,
    @SerializedName("courier_instructions")
    val courierInstructions: List<CourierInstructionDto>?,
    @SerializedName("verification_sms_resend_interval_seconds")
    val verificationSmsResendInterval: Int?,
    @SerializedName("min_allowed_interval_between_send_checkin_code_seconds")
    val dispatchSmsCodeResendInterval: Int?,
    @SerializedName("time_to_show_late_point_timer_minutes")
    val timeToShowLatePointTimerMinutes: Int?,
    @SerializedName("time_to_show_order_abandon_critical_minutes")
    val timeToShowOrderAbandonCriticalMinutes: Int?,
    @SerializedName("time_to_show_order_abandon_warning_minutes")
    val timeToShowOrderAbandonWarningMinutes: Int?,
    @SerializedName("request_balance_rules")
    val requestBalanceRules: List<RequestBalanceRuleDto>?,
    @SerializedName("fee_free_withdraw_limit")
    val feeFreeWithdrawLimit: String?,
    @SerializedName("max_distance_for_checkin_point_meters")
    val maxCheckInDistanceMeters: Int?,
    @SerializedName("is_courier_allowed_change_point_waiting")
    val isAllowedToChangeWaitingTime: Boolean?,
    @SerializedName("is_referral_program_enabled")
    val isReferralProgramEnabled: Boolean?,
    @SerializedName("rewards_courier_first_referral_order")
    val promoFirstOrderReward: Int?,
    @SerializedName("rewards_courier_fifth_referral_order")
    val promoFifthOrderReward: Int?,
    @SerializedName("rewards_courier_registration")
    val promoRegistrationReward: Int?,
    @SerializedName("orders_enable_manual_refresh_interval_milliseconds")
    val availableOrdersRefreshIntervalMilliseconds: Int?,
    @SerializedName("balance_top_up_methods")
    val topUpBalanceMethods: List<BalanceTopUpMethodDto>?,
    @SerializedName("cod_payment_link_sms_resend_interval_seconds")
    val codPaymentLinkSmsResendIntervalSeconds: Int?,
    @SerializedName("is_need_ask_docs_self_employment_in_registration")
    val isNeedAskDocsSelfEmploymentInRegistration: Boolean?,
    @SerializedName("order_batches_list_visibility_mode")
    val orderBatchesListVisibilityMode: String?,
    @SerializedName("max_distance_from_point_for_paid_waiting_meters")
    val maxDistanceFromPointForPaidWaitingMeters: Long?,
    @SerializedName("backpack_public_offer_url")
    val backpackPublicOfferUrl: String?,
    @SerializedName("is_courier_order_filters_logic_enabled")
    val isOrderFiltersLogicEnabled: Boolean?,
    @SerializedName("is_api_based_direct_geocoding_enabled")
    val isApiBasedDirectGeocodingEnabled: Boolean,
    @SerializedName("is_api_based_reverse_geocoding_enabled")
    val isApiBasedReverseGeocodingEnabled: Boolean,
    @SerializedName("orders_hidden_reason_courier_balance_is_below_minimum_instructions_url")
    val balanceTopUpInstructionsUrl: String?,
    @SerializedName("timeslot_instruction_url")
    val timeslotInstructionsUrl: String?,
    /** The rules of cancelling a booked slot, for a contract that names none. */
    @SerializedName("cancel_slot_rules")
    val cancelSlotRules: String? = null,
    @SerializedName("eula_url")
    val eulaUrl: String?,
    @SerializedName("privacy_policy_url")
    val privacyPolicyUrl: String?,
    @SerializedName("is_asking_courier_agree_to_receive_marketing_notifications_enabled")
    val isAskingCourierAgreeToReceiveMarketingNotificationsEnabled: Boolean?,
    @SerializedName("point_rules_url")
    val pointRulesUrl: String?,
    @SerializedName("week_start_day")
    val weekStartDay: String?,
    @SerializedName("agreement_to_receive_marketing_notifications_url")
    val agreementToReceiveMarketingNotificationsUrl: String?,
    @SerializedName("is_preferred_district_after_courier_registration_required")
    val isPreferredDistrictAfterCourierRegistrationRequired: Boolean?,
    @SerializedName("min_time_between_courier_update_device_info_seconds")
    val minTimeBetweenUpdateDeviceInfoSeconds: Long?,
    @SerializedName("number_letters_to_start_geo_suggest")
    val lettersCountToStartGeoSuggest: Int?,
    @SerializedName("tel_spiel_config")
    val telSpielConfig: TelSpielConfigDto? = null,
    @SerializedName("masking_expiry_minute")
    val maskingExpiryMinute: Int? = null,
    @SerializedName("web_view_url")
    val webViewUrl: String? = null,
    @SerializedName("default_contract_instruction_url")
    val defaultContractInstructionUrl: String? = null,
    @SerializedName("payment_help_url")
    val paymentHelpUrl: String? = null,
    @SerializedName("abandon_rules_url")
    val abandonRulesUrl: String? = null,
    @SerializedName("vehicle_settings")
    val vehicleSettings: VehicleSettingsDto? = null,
    @SerializedName("balance_top_up_url")
    val topUpUrl: String? = null,
    @SerializedName("courier_landing_url")
    val courierLandingUrl: String? = null,
    @SerializedName("is_debt_warning_enabled")
    val isDebtWarningEnabled: Boolean? = null,
    @SerializedName("debt_warning_threshold")
    val debtWarningThreshold: String? = null,
    @SerializedName("is_recipient_details_required")
    val isRecipientDetailsRequired: Boolean? = null,
)

/** Which details of a vehicle the courier gives, and the letters a plate may hold. */
class VehicleSettingsDto(
    @SerializedName("is_type_selection_enabled")
    val isTypeSelectionEnabled: Boolean? = null,
    @SerializedName("is_other_vehicle_enabled")
    val isOtherVehicleEnabled: Boolean? = null,
    @SerializedName("is_region_enabled")
    val isRegionEnabled: Boolean? = null,
    @SerializedName("is_color_enabled")
    val isColorEnabled: Boolean? = null,
    @SerializedName("is_name_enabled")
    val isNameEnabled: Boolean? = null,
    @SerializedName("is_photo_enabled")
    val isPhotoEnabled: Boolean? = null,
    @SerializedName("is_photo_required")
    val isPhotoRequired: Boolean? = null,
    @SerializedName("plate_letters")
    val plateLetters: String? = null,
)

/** Where and as whom the app reaches the Tel Spiel number-masking service. */
class TelSpielConfigDto(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("username")
    val username: String? = null,
)
