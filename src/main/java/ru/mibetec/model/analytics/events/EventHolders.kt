/*
 * Groups the enums that events carry into holder objects, together with a few events of their own
 * and shared instances for events with no parameters. Enum values reach analytics as their
 * lower-case names through Event.params, so renaming a constant changes what is sent. Events with
 * no parameters are singletons or JvmField constants, and can be reused across track calls because
 * they hold no per-call state.
 */
package ru.mibetec.model.analytics.events

import java.io.Serializable
import ru.mibetec.model.analytics.AnalyticsParam

// Holders of the enums that events carry, and of the events that take no parameters.

object TopUpEvents {
    /** Where the top-up was opened from. */
    enum class Source { ORDERS, ORDER_DETAILS, TIME_SLOTS, WAITING_PAGE, WALLET }

    /** What the debt blocker offers. */
    enum class Action { TOP_UP, INSTRUCTIONS }
}

object HelpEvents {
    enum class Source { AUTHORIZATION, ORDERS, PROFILE, ROUTE, WAITING_PAGE }
}

object PayoutHistoryEvents {
    enum class Source { BUTTON, PUSH }
}

object ProfileEvents {
    enum class WorkingStatus { WORKING, OFFLINE }
}

object PermissionEvents {
    /**
     * Sent lower-case, e.g. GRANTED_WHILE_USE as "granted_while_use"; PermissionStatusProperty
     * sends the same strings.
     */
    enum class Status { GRANTED, GRANTED_WHILE_USE, NOT_GRANTED }
}

/**
 * Sources go out as e.g. "deep_link"; UNDEFINED is an ordinary value, sent as "undefined".
 */
object OrderEvents {
    /** Where an order was opened or accepted from. */
    enum class Source { LIST, POPUP, LATENESS, MAP, BATCH, NOTIFICATION, DEEP_LINK, ROUTE, TRANSACTIONS, UNDEFINED }

    enum class OrderType { ACTIVE, AVAILABLE }

    enum class RefreshType { MANUAL, AUTO }

    /** A tap on one of a contact's actions in the order details. */
    class ContactAction(
        @AnalyticsParam("order_id") val orderId: String,
        @AnalyticsParam("point_id") val pointId: String?,
        @AnalyticsParam("action") val action: Action
    ) : Event("order_contact_action") {
        /**
         * Nested in the event, so the action is sent under key action as e.g. "whatsapp"; a null
         * pointId is sent as a null value.
         */
        enum class Action { COPY, CALL, WHATSAPP, SMS }
    }
}

object CardCheckInEvents {
    /** Which instruction link of the card check-in was opened. */
    enum class Name { PAYMENT_DETAILS, PAYMENT_ACTION, ACTIVATION_ACTION }

    class Launched(
        @AnalyticsParam("order_id") val orderId: String,
        @AnalyticsParam("source") val source: Source
    ) : Event("card_check_in_launched") {
        /**
         * Launched has its own Source, separate from OrderEvents.Source; its values go out as
         * "checkin" or "error_popup".
         */
        enum class Source { CHECKIN, ERROR_POPUP }
    }
}

/** The state of the order's started point when an event is sent. */
enum class OrderPointState { NONE, NOT_STARTED, DEPARTURED, ARRIVED }

/**
 * PushReceivedEvent copies both fields into its push_id and template_code parameters.
 */
object PushEvents {
    /** What a push carries for analytics; travels in the opened activity's intent. */
    data class PushAnalyticsData(val analyticsId: String?, val templateCode: String?) : Serializable
}

object AnalyticsEvents {
    /**
     * JvmField lets Java read each instance as a static field; the same Event object is passed to
     * every track call.
     */
    @JvmField val globalAppLocaleSelected = Event("global_app_locale_selected")
    @JvmField val LOGOUT = Event("logout")
}

object WaitingPageEvents {
    @JvmField val shown = Event("waiting_page_shown")
}

object AccountEvents {
    @JvmField val logoutConfirmed = Event("logout_confirmed")
}

object ReportEvents {
    @JvmField val sent = Event("report_sent")
}

object LogoutEvents {
    @JvmField val MANUAL = Event("logout_manual")
}

/**
 * The private constructor limits results to the companion's constants, so result is only ever
 * "verification_failed".
 */
class CheckInVerificationEvent private constructor(
    @AnalyticsParam("result") val result: String
) : Event("check_in_verification") {
    companion object {
        @JvmField val VERIFICATION_FAILED = CheckInVerificationEvent("verification_failed")
    }
}

/**
 * Object events carry no AnalyticsParam fields, so params returns an empty map for them.
 */
object SurgeStartEvent : Event("surge_start")
object SurgeEndEvent : Event("surge_end")
object CheckInLocationRequestedEvent : Event("check_in_location_requested")
object CheckInLocationVerifiedEvent : Event("check_in_location_verified")
object CheckInLocationFailedEvent : Event("check_in_location_failed")
object CaptchaCompletedEvent : Event("captcha_completed")
object CaptchaFailedEvent : Event("captcha_failed")
object PromoCodeResumedEvent : Event("promo_code_resumed")
object PromoCodeCopiedEvent : Event("promo_code_copied")
object PromoCodeSharedEvent : Event("promo_code_shared")
object ResubmitRequisitesSubmitClickEvent : Event("resubmit_requisites_submit_click")
object PromoPopupShownEvent : Event("promo_popup_shown")
object PromoPopupClickedOutsideEvent : Event("promo_popup_clicked_outside")
object PromoPopupNegativeButtonClickedEvent : Event("promo_popup_negative_button_clicked")
object PromoPopupPositiveButtonClickedEvent : Event("promo_popup_positive_button_clicked")
object TimeslotsFilterCloseEvent : Event("timeslots_filter_close")
object PackageVerificationScreenShownEvent : Event("package_verification_screen_shown")
object PackageVerificationSuccessEvent : Event("package_verification_success")
object PackageVerificationWrongCodeEvent : Event("package_verification_wrong_code")
object PackageVerificationAttemptsExceededEvent : Event("package_verification_attempts_exceeded")
