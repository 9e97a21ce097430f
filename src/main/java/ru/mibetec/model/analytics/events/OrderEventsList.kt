/*
 * Declares order, point, check-in, push and order-list events. Shared keys come from open bases:
 * OrderTabEvent supplies order_id and order_type, and PointEvent supplies order_id, address_id and
 * sequence, so subclasses pass only a name and values. Event.params reads annotated fields up the
 * class hierarchy, so a subclass's own parameters are collected before its base's.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.model.analytics.AnalyticsParam

// Events about orders, their points and their check-in. The order type parameter is the order's
// own analytics name (Order.toAnalyticsType()).

class FirstCheckInEvent(@AnalyticsParam("order_id") val orderId: String) : Event("first_check_in")
class FirstCheckInNonPartnerEvent(@AnalyticsParam("order_id") val orderId: String) : Event("first_check_in_non_partner")
class RepeatCheckInEvent(@AnalyticsParam("order_id") val orderId: String) : Event("repeat_check_in")
class CheckInFailedEvent(@AnalyticsParam("order_id") val orderId: String) : Event("check_in_failed")
class CheckInFinishedEvent(@AnalyticsParam("order_id") val orderId: String) : Event("check_in_finished")
class PayViaCashEvent(@AnalyticsParam("order_id") val orderId: String) : Event("pay_via_cash")
class PayViaLinkEvent(@AnalyticsParam("order_id") val orderId: String) : Event("pay_via_link")
class ConditionsRequestedEvent(@AnalyticsParam("order_id") val orderId: String) : Event("conditions_requested")
class TapToGoOnboardingEvent(@AnalyticsParam("order_id") val orderId: String) : Event("tap_to_go_onboarding")
class OrderChangesEvent(@AnalyticsParam("order_id") val orderId: String) : Event("order_changes")
class AddressDepartEvent(@AnalyticsParam("order_id") val orderId: String) : Event("address_depart")
class OpenMapEvent(@AnalyticsParam("order_id") val orderId: String) : Event("open_map")
/**
 * A null analyticsId is sent as a null button value rather than left out.
 */
class ActionButtonClickedEvent(@AnalyticsParam("button") val analyticsId: String?) : Event("action_button_clicked")
class OrderBatchDetailsOpenedEvent(@AnalyticsParam("order_batch_id") val orderBatchId: String) : Event("order_batch_details_opened")

/**
 * Booleans pass through paramValue unchanged, so has_completed_orders stays a Boolean in the map.
 */
class TapToGoStartedEvent(
    @AnalyticsParam("order_id") val orderId: String,
    @AnalyticsParam("has_completed_orders") val hasCompletedOrders: Boolean
) : Event("tap_to_go_started")

class CallScreenOpenedEvent(
    @AnalyticsParam("order_id") val orderId: String,
    @AnalyticsParam("has_completed_orders") val hasCompletedOrders: Boolean
) : Event("call_screen_opened")

/**
 * point_state and name are enums and go out lower-case, e.g. DEPARTURED as "departured" and
 * PAYMENT_ACTION as "payment_action"; the property is called link, but its key is name.
 */
class CardCheckInEvent(
    @AnalyticsParam("order_id") val orderId: String,
    @AnalyticsParam("has_completed_orders") val hasCompletedOrders: Boolean,
    @AnalyticsParam("point_state") val pointState: OrderPointState,
    @AnalyticsParam("name") val link: CardCheckInEvents.Name
) : Event("card_check_in")

/**
 * Open so the tab events can reuse both parameters; the subclasses add no fields, only a fixed
 * name.
 */
open class OrderTabEvent(
    name: String,
    @AnalyticsParam("order_id") val orderId: String,
    @AnalyticsParam("order_type") val orderType: String
) : Event(name)

/**
 * These constructor parameters are forwarded to the base, not stored, so only the base's fields
 * are sent.
 */
class InformationTabEvent(orderId: String, orderType: String) : OrderTabEvent("information_tab", orderId, orderType)
class RateClientTabEvent(orderId: String, orderType: String) : OrderTabEvent("rate_client_tab", orderId, orderType)
class InstructionsTabEvent(orderId: String, orderType: String) : OrderTabEvent("instructions_tab", orderId, orderType)
class TransactionsTabEvent(orderId: String, orderType: String) : OrderTabEvent("transactions_tab", orderId, orderType)
class PanelCollapsedEvent(orderId: String, orderType: String) : OrderTabEvent("panel_collapsed", orderId, orderType)
class CallButtonEvent(orderId: String, orderType: String) : OrderTabEvent("call_button", orderId, orderType)

/**
 * Here order_type is a String, while OrdersShownEvent sends the OrderType enum under the same key.
 */
class OrderOpenedEvent(
    @AnalyticsParam("order_type") val orderType: String,
    @AnalyticsParam("source") val source: OrderEvents.Source
) : Event("order_opened")

class OrderAcceptedEvent(
    @AnalyticsParam("source") val source: OrderEvents.Source,
    @AnalyticsParam("order_id") val orderId: String
) : Event("order_accepted")

class FirstOrderAcceptedEvent(
    @AnalyticsParam("source") val source: OrderEvents.Source,
    @AnalyticsParam("order_id") val orderId: String
) : Event("first_order_accepted")

/**
 * push_id and template_code may be null and are then sent as null values.
 */
class PushOpenedEvent(
    @AnalyticsParam("order_id") val orderId: String,
    @AnalyticsParam("push_id") val analyticsId: String?,
    @AnalyticsParam("template_code") val templateCode: String?
) : Event("push_opened")

/**
 * payload is a bare constructor argument, so it is not sent itself; its two fields are copied into
 * annotated body properties.
 */
class PushReceivedEvent(
    payload: PushEvents.PushAnalyticsData,
    @AnalyticsParam("notifications_enabled") val notificationsEnabled: Boolean
) : Event("push_received") {
    @AnalyticsParam("push_id") val analyticsId: String? = payload.analyticsId
    @AnalyticsParam("template_code") val templateCode: String? = payload.templateCode
}

/**
 * The base's fields are collected after the subclass's own, e.g. ArrivalErrorEvent's error_code,
 * distance and the rest come before order_id.
 */
open class PointEvent(
    name: String,
    @AnalyticsParam("order_id") val orderId: String,
    @AnalyticsParam("address_id") val addressId: String,
    @AnalyticsParam("sequence") val sequence: Int
) : Event(name)

class ArrivalRequestEvent(orderId: String, addressId: String, sequence: Int) : PointEvent("arrival_request", orderId, addressId, sequence)
class ArrivalConfirmedEvent(orderId: String, addressId: String, sequence: Int) : PointEvent("arrival_confirmed", orderId, addressId, sequence)
class AddressArrivedEvent(orderId: String, addressId: String, sequence: Int) : PointEvent("address_arrived", orderId, addressId, sequence)
class PointArrivalEvent(orderId: String, addressId: String, sequence: Int) : PointEvent("point_arrival", orderId, addressId, sequence)

/**
 * Only errorCode may be null; distance, location age, coordinates and accuracy are sent as the
 * numbers given, unconverted.
 */
class ArrivalErrorEvent(
    orderId: String,
    addressId: String,
    sequence: Int,
    @AnalyticsParam("error_code") val errorCode: String?,
    @AnalyticsParam("distance") val distance: Float,
    @AnalyticsParam("location_age_sec") val locationAgeSeconds: Long,
    @AnalyticsParam("lat") val lat: Double,
    @AnalyticsParam("lon") val lon: Double,
    @AnalyticsParam("accuracy") val accuracy: Float
) : PointEvent("arrival_error", orderId, addressId, sequence)

/**
 * Both enums go out lower-case, e.g. AVAILABLE and OFFLINE as "available" and "offline".
 */
class OrdersShownEvent(
    @AnalyticsParam("order_type") val orderType: OrderEvents.OrderType,
    @AnalyticsParam("working_status") val workingStatus: ProfileEvents.WorkingStatus
) : Event("orders_shown")

/**
 * refresh_type adds "manual" or "auto" to the same two parameters that OrdersShownEvent sends.
 */
class OrdersRefreshEvent(
    @AnalyticsParam("order_type") val orderType: OrderEvents.OrderType,
    @AnalyticsParam("working_status") val workingStatus: ProfileEvents.WorkingStatus,
    @AnalyticsParam("refresh_type") val refreshType: OrderEvents.RefreshType
) : Event("orders_refresh")

/**
 * The distance and time since the last trigger may be null and are then sent as null.
 */
class GeofenceTriggeredEvent(
    @AnalyticsParam("is_far") val isFar: Boolean,
    @AnalyticsParam("distance_from_last_m") val distanceFromLastMeters: Int?,
    @AnalyticsParam("time_from_last_sec") val timeFromLastSec: Long?
) : Event("geofence_triggered")
