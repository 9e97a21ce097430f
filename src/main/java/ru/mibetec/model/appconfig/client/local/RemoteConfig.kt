package ru.mibetec.model.appconfig.client.local

import com.google.gson.annotations.SerializedName
import org.joda.time.Duration
import ru.mibetec.base.model.network.NetworkResponse

/**
 * The config the backend gives for the signed-in courier (GET courier-config): chats, the
 * check-in location rule and the order footer; for a device not signed in yet, what registration
 * goes by (the step-by-step form, the promo code to start from, the experiment groups the backend
 * puts the device in). [DEFAULT] stands for it until it is fetched.
 */
data class RemoteConfig(
    val chatType: ChatType,
    val supportChatType: ChatType,
    val checkinLocationCheckType: CheckinLocationCheckType,
    val isEulaVisibleInOrderFooter: Boolean,
    val isWhatsAppEnabled: Boolean,
    val trackingParameters: TrackingParameters = TrackingParameters.DEFAULT,
    val isLanguageSelectionSkipped: Boolean = false,
    /** Whether features that depend on the courier (the step-by-step registration) are on. */
    val isPersonalizedFeaturesEnabled: Boolean = false,
    /** Whether cash on delivery may be taken by card through the Tap2Go SoftPOS app. */
    val isTapToGoEnabled: Boolean = false,
    /** The instructions for a courier whose Tap2Go app is not activated yet. */
    val tapToGoInstructionUrlNonActivated: String? = null,
    val canSkipBigBasketBoxScan: Boolean = false,
    /** The account the courier transfers the service's commission to, shown in the order details. */
    val orderDetailsCommissionTransferAccount: String? = null,
    val isExtendedOrderInfoEnabled: Boolean = false,
    /** The promo code a new courier's form starts with (a referral's); null when none. */
    val promoCode: String? = null,
    /** Experiment name to group, where the backend assigns the group itself. */
    val abTestGroups: Map<String, String> = emptyMap(),
    /** Whether the courier tops the balance up in the app rather than on the config's page. */
    val topUpEnabled: Boolean = false,
    /** Whether the courier picks the paid waiting minutes at a check-in. */
    val isPaidWaitingSelectionEnabled: Boolean = false,
    /** The courier support's page that a check-in's messages point to, opened in the web view. */
    val supportUrl: String? = null,
) {
    /** True when a picked country takes its default language without the language screen. */
    fun skipLanguageSelection(): Boolean = isLanguageSelectionSkipped

    fun isTopUpEnabled(): Boolean = topUpEnabled

    /**
     * How the courier's location is tracked: the locator's priority, update interval, fastest
     * interval and smallest displacement, and how often the fixes are sent.
     */
    data class TrackingParameters(
        val priority: Int,
        val interval: Duration,
        val fastestInterval: Duration,
        val distanceMeters: Long,
        val sendInterval: Duration,
    ) {
        companion object {
            @JvmField
            val DEFAULT = TrackingParameters(
                100, Duration.standardMinutes(1), Duration.standardSeconds(30), 0, Duration.standardMinutes(1),
            )
        }
    }

    class Dto(
        @SerializedName("chat_type") val chatType: String?,
        @SerializedName("support_chat_type") val supportChatType: String?,
        @SerializedName("checkin_location_check_type") val checkinLocationCheckType: String?,
        @SerializedName("is_eula_visible_in_order_footer") val isEulaVisibleInOrderFooter: Boolean?,
        @SerializedName("is_whatsapp_enabled") val isWhatsAppEnabled: Boolean?,
        @SerializedName("location_tracking_priority") val trackingPriority: Int? = null,
        @SerializedName("location_tracking_interval_seconds") val trackingIntervalSeconds: Long? = null,
        @SerializedName("location_tracking_fastest_interval_seconds") val trackingFastestIntervalSeconds: Long? = null,
        @SerializedName("location_tracking_distance_meters") val trackingDistanceMeters: Long? = null,
        @SerializedName("location_send_interval_seconds") val locationSendIntervalSeconds: Long? = null,
        @SerializedName("is_language_selection_skipped") val isLanguageSelectionSkipped: Boolean? = null,
        @SerializedName("is_personalized_features_enabled") val isPersonalizedFeaturesEnabled: Boolean? = null,
        @SerializedName("is_tap_to_go_enabled") val isTapToGoEnabled: Boolean? = null,
        @SerializedName("tap_to_go_instruction_url_non_activated") val tapToGoInstructionUrlNonActivated: String? = null,
        @SerializedName("can_skip_big_basket_box_scan") val canSkipBigBasketBoxScan: Boolean? = null,
        @SerializedName("order_details_commission_transfer_account") val orderDetailsCommissionTransferAccount: String? = null,
        @SerializedName("is_extended_order_info_enabled") val isExtendedOrderInfoEnabled: Boolean? = null,
        @SerializedName("promo_code") val promoCode: String? = null,
        @SerializedName("ab_test_groups") val abTestGroups: Map<String, String>? = null,
        @SerializedName("is_top_up_enabled") val isTopUpEnabled: Boolean? = null,
        @SerializedName("is_paid_waiting_selection_enabled") val isPaidWaitingSelectionEnabled: Boolean? = null,
        @SerializedName("support_url") val supportUrl: String? = null,
    ) {
        fun toConfig() = RemoteConfig(
            ChatType.fromCode(chatType),
            ChatType.fromCode(supportChatType),
            CheckinLocationCheckType.fromCode(checkinLocationCheckType),
            isEulaVisibleInOrderFooter ?: false,
            isWhatsAppEnabled ?: false,
            TrackingParameters.DEFAULT.let { default ->
                TrackingParameters(
                    trackingPriority ?: default.priority,
                    trackingIntervalSeconds?.let(Duration::standardSeconds) ?: default.interval,
                    trackingFastestIntervalSeconds?.let(Duration::standardSeconds) ?: default.fastestInterval,
                    trackingDistanceMeters ?: default.distanceMeters,
                    locationSendIntervalSeconds?.let(Duration::standardSeconds) ?: default.sendInterval,
                )
            },
            isLanguageSelectionSkipped ?: false,
            isPersonalizedFeaturesEnabled ?: false,
            isTapToGoEnabled ?: false,
            tapToGoInstructionUrlNonActivated,
            canSkipBigBasketBoxScan ?: false,
            orderDetailsCommissionTransferAccount,
            isExtendedOrderInfoEnabled ?: false,
            promoCode,
            abTestGroups.orEmpty(),
            isTopUpEnabled ?: false,
            isPaidWaitingSelectionEnabled ?: false,
            supportUrl,
        )
    }

    class Response : NetworkResponse() {
        @SerializedName("config")
        var config: Dto? = null
    }

    companion object {
        @JvmField
        val DEFAULT = RemoteConfig(ChatType.PHONE, ChatType.PHONE, CheckinLocationCheckType.OPTIONAL, false, false)
    }
}
