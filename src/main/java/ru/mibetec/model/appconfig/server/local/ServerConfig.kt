/*
 * Holds the app-wide settings from the backend's config answer, one flat field per setting, with
 * TelSpielConfig and AutoUpdateSettings grouping related values. fromDto is where the answer's
 * gaps get their values: numbers, flags, strings and lists each get a fixed fallback, while most
 * URLs simply stay null. Constructor defaults let the class be built without the trailing
 * settings, but fromDto passes every one of them explicitly. The nested classes only carry values.
 */
package ru.mibetec.model.appconfig.server.local

import app.config.dto.AppServerConfigDto
import java.math.BigDecimal
import org.joda.time.Duration

/**
 * The app config the backend gives (GET config), with the defaults the app uses for what the
 * answer leaves out.
 */
data class ServerConfig(
    /**
     * The lowest version code the backend still serves (app_min_version); an installed version
     * below it must be updated. 0 when the config names none or no whole number.
     */
    val criticalMinVersionCode: Int,
    val autoUpdateSettings: AutoUpdateSettings,
    val instructions: List<AppConfigInstruction>,
    val smsRequestRefreshIntervalSeconds: Long,
    val checkInSmsResendIntervalSeconds: Long,
    val maxCheckInDistanceMeters: Int,
    val isReferralProgramEnabled: Boolean,
    val registrationReward: Int,
    val firstOrderReward: Int,
    val fifthOrderReward: Int,
    val refreshInterval: Duration,
    val isApiBasedDirectGeocodingEnabled: Boolean,
    val isApiBasedReverseGeocodingEnabled: Boolean,
    val eulaUrl: String?,
    val privacyPolicyUrl: String?,
    val marketingAgreementUrl: String?,
    val isMarketingAgreementAsked: Boolean,
    val weekStartDay: String,
    val timeslotInstructionsUrl: String?,
    /** The rules of cancelling a booked slot, for a contract that names none. */
    val cancelSlotRules: String?,
    val balanceTopUpInstructionsUrl: String?,
    val backpackPublicOfferUrl: String?,
    /** The page the web view opens when it is given none (web_view_url); empty when none. */
    val webViewUrl: String,
    val abandonTimeoutMinutes: Int,
    val telSpielConfig: TelSpielConfig,
    /** How long a masked number stays valid, in minutes. */
    val maskingExpiryMinute: Int,
    /** How long before a point's deadline its countdown shows, in minutes. */
    val departTimerMinutes: Int = 0,
    /** The terms of contract orders, for orders that link none of their own. */
    val defaultContractInstructionUrl: String? = null,
    /** Help on paying the service's commission. */
    val paymentHelpUrl: String? = null,
    /** The rules for abandoning an order. */
    val abandonRulesUrl: String? = null,
    /** Whether the courier picks the vehicle's type first, or "other vehicle" among the types. */
    val isVehicleTypeSelectionEnabled: Boolean = true,
    val isOtherVehicleEnabled: Boolean = false,
    /** Which of a vehicle's region, colour, name and photo the courier gives; the photo may be a must. */
    val isVehicleRegionEnabled: Boolean = false,
    val isVehicleColorEnabled: Boolean = false,
    val isVehicleNameEnabled: Boolean = false,
    val isVehiclePhotoEnabled: Boolean = false,
    val isVehiclePhotoRequired: Boolean = false,
    /** The letters a registration plate may hold, besides digits. */
    val vehiclePlateLetters: String = DEFAULT_PLATE_LETTERS,
    /** The ways to top the balance up in the app (balance_top_up_methods' types), and the page to do it on the web. */
    val topUpMethods: List<String> = emptyList(),
    val topUpUrl: String? = null,
    /** The page inviting new couriers. */
    val courierLandingUrl: String? = null,
    /** A balance below the threshold is a debt the courier's statistics warn of. */
    val isDebtWarningEnabled: Boolean = false,
    val debtWarningThreshold: BigDecimal? = null,
    /** Whether a signature at a check-in comes with the recipient's name and position. */
    val isRecipientDetailsRequired: Boolean = false,
) {
    /** The Tel Spiel service's address (null: the API's own) and the app's user name there. */
    data class TelSpielConfig(val url: String?, val username: String)

    /** How long an available update must have been out before the app offers it. */
    data class AutoUpdateSettings(val minDays: Int)

    // The plate-letter constant below serves both as the constructor default and as fromDto's
    // fallback when vehicle settings are missing.
    companion object {
        /**
         * Maps the answer field by field. app_min_version is trimmed and parsed as a whole number,
         * so " 3079 " gives 3079, while "2.1", garbage or a missing value gives 0. Instructions
         * without a code are dropped; a missing content becomes empty text and a missing
         * importance becomes false. Top-up methods without a type are dropped too. Both SMS
         * intervals default to 60 seconds. The order refresh interval comes in milliseconds and
         * defaults to 30 000, which is 30 seconds. The week starts on "monday" unless given, and
         * masking lasts 30 minutes. The web view URL and Tel Spiel user name become empty strings.
         * Without vehicle settings, type selection is on and every other vehicle field is off. The
         * debt threshold is parsed as a BigDecimal, so "12.50" gives 12.50 and a non-number gives
         * null.
         */
        @JvmStatic
        fun fromDto(dto: AppServerConfigDto) = ServerConfig(
            criticalMinVersionCode = dto.appMinVersion?.trim()?.toIntOrNull() ?: 0,
            // The config carries no such setting: an update counts from its release day.
            autoUpdateSettings = AutoUpdateSettings(minDays = 0),
            instructions = dto.courierInstructions.orEmpty().mapNotNull { instruction ->
                instruction.code?.let { AppConfigInstruction(it, instruction.contentHtml.orEmpty(), instruction.isImportant ?: false) }
            },
            smsRequestRefreshIntervalSeconds = (dto.verificationSmsResendInterval ?: 60).toLong(),
            checkInSmsResendIntervalSeconds = (dto.dispatchSmsCodeResendInterval ?: 60).toLong(),
            maxCheckInDistanceMeters = dto.maxCheckInDistanceMeters ?: 0,
            isReferralProgramEnabled = dto.isReferralProgramEnabled ?: false,
            registrationReward = dto.promoRegistrationReward ?: 0,
            firstOrderReward = dto.promoFirstOrderReward ?: 0,
            fifthOrderReward = dto.promoFifthOrderReward ?: 0,
            refreshInterval = Duration.millis((dto.availableOrdersRefreshIntervalMilliseconds ?: 30_000).toLong()),
            isApiBasedDirectGeocodingEnabled = dto.isApiBasedDirectGeocodingEnabled,
            isApiBasedReverseGeocodingEnabled = dto.isApiBasedReverseGeocodingEnabled,
            eulaUrl = dto.eulaUrl,
            privacyPolicyUrl = dto.privacyPolicyUrl,
            marketingAgreementUrl = dto.agreementToReceiveMarketingNotificationsUrl,
            isMarketingAgreementAsked = dto.isAskingCourierAgreeToReceiveMarketingNotificationsEnabled ?: false,
            weekStartDay = dto.weekStartDay ?: "monday",
            timeslotInstructionsUrl = dto.timeslotInstructionsUrl,
            cancelSlotRules = dto.cancelSlotRules,
            balanceTopUpInstructionsUrl = dto.balanceTopUpInstructionsUrl,
            backpackPublicOfferUrl = dto.backpackPublicOfferUrl,
            webViewUrl = dto.webViewUrl.orEmpty(),
            abandonTimeoutMinutes = dto.timeToShowOrderAbandonCriticalMinutes ?: 0,
            telSpielConfig = TelSpielConfig(dto.telSpielConfig?.url, dto.telSpielConfig?.username.orEmpty()),
            maskingExpiryMinute = dto.maskingExpiryMinute ?: 30,
            departTimerMinutes = dto.timeToShowLatePointTimerMinutes ?: 0,
            defaultContractInstructionUrl = dto.defaultContractInstructionUrl,
            paymentHelpUrl = dto.paymentHelpUrl,
            abandonRulesUrl = dto.abandonRulesUrl,
            isVehicleTypeSelectionEnabled = dto.vehicleSettings?.isTypeSelectionEnabled ?: true,
            isOtherVehicleEnabled = dto.vehicleSettings?.isOtherVehicleEnabled ?: false,
            isVehicleRegionEnabled = dto.vehicleSettings?.isRegionEnabled ?: false,
            isVehicleColorEnabled = dto.vehicleSettings?.isColorEnabled ?: false,
            isVehicleNameEnabled = dto.vehicleSettings?.isNameEnabled ?: false,
            isVehiclePhotoEnabled = dto.vehicleSettings?.isPhotoEnabled ?: false,
            isVehiclePhotoRequired = dto.vehicleSettings?.isPhotoRequired ?: false,
            vehiclePlateLetters = dto.vehicleSettings?.plateLetters ?: DEFAULT_PLATE_LETTERS,
            topUpMethods = dto.topUpBalanceMethods.orEmpty().mapNotNull { it.type },
            topUpUrl = dto.topUpUrl,
            courierLandingUrl = dto.courierLandingUrl,
            isDebtWarningEnabled = dto.isDebtWarningEnabled ?: false,
            debtWarningThreshold = dto.debtWarningThreshold?.toBigDecimalOrNull(),
            isRecipientDetailsRequired = dto.isRecipientDetailsRequired ?: false,
        )

        /** Latin capitals. */
        private const val DEFAULT_PLATE_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    }
}
