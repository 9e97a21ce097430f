/*
 * Stand-in for the courier backend (the server behind every Retrofit API of the app), which can't
 * be had here. A small working replacement: an HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver) that keeps its state in memory (couriers, sessions, the SMS codes it
 * issues, device push tokens, vehicles, payouts, survey results, installed-app reports, contracts
 * and their routes) and
 * computes every answer from the requests it has had. It answers only the endpoints the app
 * calls, under the courier API's path (ApiType.NEW_2_x, "api/courier/2.x/"), in the envelope of
 * NetworkResponse: HTTP 2xx `{"is_successful": true, …}`, or HTTP 4xx
 * `{"is_successful": false, "errors": [...], "parameter_errors": {...}}`. It checks the headers
 * the app's interceptors send: api-key, X-DV-Device-Id and, where a courier must be signed in,
 * X-DV-Session (bound to the device it was handed to). A new session goes out in the header
 * X-DV-Session-Update as `{"token": "…"}`.
 *
 * Start it with [BackendServer.start] and point the app at [BackendServer.url] through the system
 * property `delivery.api.url` (NetworkClientBuilder.API_URL_PROPERTY).
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.util.Base64
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BackendServer private constructor(
    private val server: HttpServer,
    private val executor: ExecutorService,
    /** The api-key the app must send; null takes any non-blank key. */
    private val apiKey: String?,
) {

    /** The address to set as `delivery.api.url`, e.g. `http://127.0.0.1:41234/`. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** One request the server has had. */
    class Request(val method: String, val path: String, val headers: Map<String, String>, val body: String)

    class Vehicle(
        val id: String,
        var name: String?,
        var typeId: String?,
        var color: String?,
        var tonnageKg: String,
        var volumeM3: String,
        var region: String?,
        var registrationPlate: String,
        var isRegistrationFileUploaded: Boolean,
    )

    class Payout(val id: Long, val amount: BigDecimal, val status: String, val createdAt: String)

    class Courier(
        val id: Int,
        var phone: String,
        var name: String?,
        var surname: String?,
        var email: String?,
        var regionId: Int,
        var vehicleTypeId: Int,
        var status: String,
    ) {
        var isWorking = false
        /** Whether the courier may ask support to build a route of orders (single-tap booking). */
        var isSingleTapBookingEnabled = false
        /** The tab the app opens on (`default_main_screen`): orders_enabled or timeslots. */
        var mainScreen = "orders_enabled"
        var areTimeSlotsEnabled = false
        var isTaxiModeAutoAssignEnabled = false
        var isAgreedToReceiveMarketingNotifications = false
        var hasBicycle = false
        /** Whether the settings show the courier the thermal backpack (`is_backpack_section_available`). */
        var isBackpackSectionAvailable = false
        var balance: BigDecimal = BigDecimal.ZERO
        /** Whether an Indian courier acknowledged GST compliance: accepted, rejected or not yet (null). */
        var gstComplianceStatus: String? = null
        /** The courier's own promo code, which new couriers give (`referral_promo_code`). */
        var promoCode: String? = null
        var localeCode: String? = null
        var emailConfirmationSentAt: Long? = null
        /** The average of the ratings clients gave; the one the server computes ([calculatedRating]) goes first. */
        var rating: Double? = null
        var calculatedRating: Double? = null
        val vehicles = mutableListOf<Vehicle>()
        val payouts = mutableListOf<Payout>()
        val installedApps = mutableListOf<String>()
        val npsResults = mutableListOf<JsonObject>()
        /** The courier's contract (route); null when none. */
        var contract: Contract? = null
        /** A result of a contract the courier has not seen yet (`pending_result`). */
        var pendingResult: Pair<Long, String>? = null
        /** Every courier-activity event the app has reported, with whether it was in the foreground. */
        val activityEvents = mutableListOf<JsonObject>()
        var isAppInForeground: Boolean? = null
        /** Requisite files uploaded by key: the file's name and bytes, waiting for a check. */
        val requisiteFiles = linkedMapOf<String, Pair<String, ByteArray>>()
        /** The courier must send a selfie before signing in (`required_security_selfie`). */
        var isSecuritySelfieRequired = false
        /** The selfie sent for that: its size in bytes, and its review (pending, approved, rejected). */
        var securitySelfie: Pair<Int, String>? = null
        /** The courier's quarantine (`covid_data`): why, and the documents to read (title and text); null when none. */
        var quarantine: Pair<List<String>, List<Pair<String, String>>>? = null
    }

    /** A booked time slot the courier works on, with its route's points. */
    class Contract(
        val id: Long,
        val timeSlotId: Long,
        val courierPoolId: Long,
        val startedDatetime: String,
        val finishedDatetime: String,
        var status: String,
        val payout: BigDecimal,
        val points: MutableList<ContractPoint>,
    )

    class ContractPoint(val pointId: Int, val orderId: Int, val address: String, val lat: Double, val lon: Double, var executionStatus: String)
    /** A point of an [Order]; times are ISO-8601 strings, null until they happen. */
    class OrderPoint(val id: Int, val address: String, val lat: Double, val lon: Double) {
        var arrivedAt: String? = null
        var visitedAt: String? = null
    }

    /** An order: available to all while [courierId] is null, then the courier's. */
    class Order(val id: Int, var courierId: Int?, val matter: String, var paymentAmount: BigDecimal, val points: List<OrderPoint>) {
        var status = if (courierId == null) "available" else "active"
        var isViewedByCourier = false
        var changesAccepted = true
        val openedItems = mutableListOf<String>()
        /** The contract of the booked time slot the order was done in (`time_slot_contract_id`). */
        var timeSlotContractId: Long? = null
    }

    private class Session(val courierId: Int, val deviceId: String)

    private class Device(var pushToken: String?, var pushService: String?)

    private val gson = Gson()
    private val random = SecureRandom()
    private val lock = Any()
    private val couriers = mutableMapOf<Int, Courier>()
    private val sessions = mutableMapOf<String, Session>()
    private val smsCodes = mutableMapOf<String, String>()
    private val verificationTokens = mutableMapOf<String, String>()
    private val devices = mutableMapOf<String, Device>()
    private val configOverrides = mutableMapOf<String, JsonElement>()
    private val courierConfig = mutableMapOf<String, JsonElement>()

    private class Region(val id: Int, val name: String, val latitude: Double, val longitude: Double)

    private val regions = mutableListOf(Region(1, "Istanbul", 41.0082, 28.9784), Region(2, "Ankara", 39.9334, 32.8597))
    private var nextCourierId = 1001
    private var nextVehicleId = 1
    private var nextPayoutId = 1L
    private var nextContractId = 5001L
    private val orders = mutableMapOf<Int, Order>()

    /** Orders the courier takes together; available while [courierId] is null. */
    class OrderBatch(val id: Int, val orderIds: List<Int>, val paymentAmount: BigDecimal, val abandonFee: BigDecimal) {
        var courierId: Int? = null
        var status = "available"
        var abandonReasonId: Int? = null
    }

    private val batches = mutableMapOf<Int, OrderBatch>()

    /**
     * A time slot couriers book through its contract [contractId], [capacity] couriers at most; it
     * starts at [address] ([lat], [lon]). [bookings]: each courier's start and finish place ids.
     */
    class TimeSlot(val id: Long, val contractId: Long, val start: String, val finish: String, val capacity: Int,
                   val tagIds: List<Long>, val address: String, val lat: Double, val lon: Double) {
        val bookings = linkedMapOf<Int, Pair<Long?, Long?>>()
    }

    /** A place a booked slot starts or finishes at; [type] is "start" or "finish". */
    class TimeSlotPlace(val id: Long, val type: String, val externalId: String, val color: String?)

    private val timeSlots = mutableMapOf<Long, TimeSlot>()
    private val timeSlotPlaces = mutableListOf<TimeSlotPlace>()
    /** Each courier's time-slot options: type to status. */
    private val timeSlotOptions = mutableMapOf<Int, MutableMap<String, String>>()
    private var nextTimeSlotId = 3001L
    private var nextTimeSlotPlaceId = 401L
    private var nextBatchId = 701
    private var nextOrderId = 5001
    private var nextPointId = 9001
    private var nextRefreshId = 1

    /** Every request the server has had, in order. */
    val requests: MutableList<Request> = CopyOnWriteArrayList()

    // ---- hooks for tests and the start command ----

    /**
     * Adds a free time slot from [start] to [finish] (ISO date-times with an offset; the slot's day
     * is the date they name) for [capacity] couriers, marked with the tags [tagIds]; gives its id.
     */
    @JvmOverloads
    fun addTimeSlot(
        start: String,
        finish: String,
        capacity: Int = 1,
        tagIds: List<Long> = emptyList(),
        address: String = "Start point",
        lat: Double = 41.0082,
        lon: Double = 28.9784,
    ): Long = synchronized(lock) {
        val id = nextTimeSlotId++
        timeSlots[id] = TimeSlot(id, id + 700000, start, finish, capacity, tagIds, address, lat, lon)
        id
    }

    /** The bookings of the slot with [id]: courier id to its (start place id, finish place id). */
    fun timeSlotBookings(id: Long): Map<Int, Pair<Long?, Long?>> = synchronized(lock) { timeSlots[id]?.bookings?.toMap().orEmpty() }

    /** The contract couriers book the slot with [id] through. */
    fun timeSlotContractId(id: Long): Long = synchronized(lock) { timeSlots.getValue(id).contractId }

    /** Adds a place of [type] ("start" or "finish") for booked slots; gives its id. */
    fun addTimeSlotPlace(type: String, externalId: String, color: String? = null): Long = synchronized(lock) {
        val place = TimeSlotPlace(nextTimeSlotPlaceId++, type, externalId, color)
        timeSlotPlaces += place
        place.id
    }

    /** The time-slot options the courier with [phone] has set. */
    fun timeSlotOptions(phone: String): Map<String, String> = synchronized(lock) {
        courierByPhone(normalize(phone))?.let { timeSlotOptions[it.id]?.toMap() }.orEmpty()
    }

    /** The last SMS code the server sent to [phone] and not yet used; null when none. */
    fun lastSmsCode(phone: String): String? = synchronized(lock) { smsCodes[normalize(phone)] }

    /** Adds an approved courier who can sign in with [phone]; gives its id. */
    @JvmOverloads
    fun addCourier(
        phone: String,
        name: String = "Courier",
        surname: String = "Test",
        regionId: Int = 1,
        vehicleTypeId: Int = 1,
        status: String = "approved",
    ): Int = synchronized(lock) {
        val courier = Courier(nextCourierId++, normalize(phone), name, surname, null, regionId, vehicleTypeId, status)
        couriers[courier.id] = courier
        courier.id
    }

    /** The courier with [phone]; null when there is none. */
    fun courier(phone: String): Courier? = synchronized(lock) { courierByPhone(normalize(phone)) }

    /** Adds a payout to the courier with [phone]. */
    fun addPayout(phone: String, amount: String, status: String = "completed") = synchronized(lock) {
        val courier = courierByPhone(normalize(phone)) ?: error("No courier $phone")
        courier.payouts.add(0, Payout(nextPayoutId++, BigDecimal(amount), status, "2024-01-01T00:00:00+00:00"))
    }

    /** Sets a member of the app config the server gives (GET config) from now on. */
    fun setConfig(name: String, value: Any?) = synchronized(lock) { configOverrides[name] = gson.toJsonTree(value) }

    /** Sets a member of the courier config the server gives (GET courier-config) from now on. */
    fun setCourierConfig(name: String, value: Any?) = synchronized(lock) { courierConfig[name] = gson.toJsonTree(value) }

    /** Adds a region the server lists (GET regions); gives its id. */
    fun addRegion(name: String, latitude: Double, longitude: Double): Int = synchronized(lock) {
        val id = (regions.maxOfOrNull { it.id } ?: 0) + 1
        regions.add(Region(id, name, latitude, longitude))
        id
    }

    /**
     * Books a time slot for the courier with [phone]: gives it a contract from [start] to [finish]
     * (ISO date-times) with one route point per address; the first point is active. Gives the
     * contract's id.
     */
    @JvmOverloads
    fun addContract(
        phone: String,
        start: String,
        finish: String,
        payout: String = "0",
        addresses: List<Pair<String, Pair<Double, Double>>> = emptyList(),
        status: String = "started",
    ): Long = synchronized(lock) {
        val courier = courierByPhone(normalize(phone)) ?: error("No courier $phone")
        val id = nextContractId++
        val points = addresses.mapIndexed { index, (address, location) ->
            ContractPoint(index + 1, (id * 10 + index).toInt(), address, location.first, location.second, if (index == 0) "active" else "planned")
        }.toMutableList()
        courier.contract = Contract(id, id + 100000, id + 200000, start, finish, status, BigDecimal(payout), points)
        id
    }

    /** Ends the contract of the courier with [phone] as the dispatcher would, leaving [result] for the courier to see. */
    fun finishContract(phone: String, result: String) = synchronized(lock) {
        val courier = courierByPhone(normalize(phone)) ?: error("No courier $phone")
        val contract = courier.contract ?: error("No contract for $phone")
        courier.contract = null
        courier.pendingResult = contract.id to result
    }
    /**
     * Adds an order with a point at each of [addresses] (address, latitude, longitude): assigned
     * to the courier with [phone] (active), or available to all when [phone] is null. Gives its id.
     */
    @JvmOverloads
    fun addOrder(
        phone: String?,
        matter: String = "Documents",
        paymentAmount: String = "150.00",
        addresses: List<Triple<String, Double, Double>> = listOf(Triple("Pickup street 1", 41.01, 28.97), Triple("Drop street 2", 41.02, 28.98)),
    ): Int = synchronized(lock) {
        val courierId = phone?.let { requireNotNull(courierByPhone(normalize(it))) { "No courier $it" }.id }
        val points = addresses.map { (address, lat, lon) -> OrderPoint(nextPointId++, address, lat, lon) }
        val order = Order(nextOrderId++, courierId, matter, BigDecimal(paymentAmount), points)
        orders[order.id] = order
        order.id
    }

    /** Joins the available orders [orderIds] into an available batch; gives its id. */
    @JvmOverloads
    fun addOrderBatch(orderIds: List<Int>, abandonFee: String = "0"): Int = synchronized(lock) {
        val members = orderIds.map { requireNotNull(orders[it]?.takeIf { o -> o.courierId == null }) { "No available order $it" } }
        val batch = OrderBatch(nextBatchId++, orderIds, members.fold(BigDecimal.ZERO) { sum, o -> sum + o.paymentAmount }, BigDecimal(abandonFee))
        batches[batch.id] = batch
        batch.id
    }

    /** The batch with [id]: (status, courier id, abandon reason id); null when there is none. */
    fun orderBatch(id: Int): Triple<String, Int?, Int?>? = synchronized(lock) { batches[id]?.let { Triple(it.status, it.courierId, it.abandonReasonId) } }

    /** The order with [id]; null when there is none. */
    fun order(id: Int): Order? = synchronized(lock) { orders[id] }

    /** The push token the device last sent at login; null when none. */
    fun pushTokenOf(deviceId: String): String? = synchronized(lock) { devices[deviceId]?.pushToken }

    /** Whether [session] is a live session of the courier with [phone]. */
    fun isSignedIn(phone: String, session: String): Boolean = synchronized(lock) {
        sessions[session]?.courierId == courierByPhone(normalize(phone))?.id
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    // ---- HTTP ----

    private fun serve(exchange: HttpExchange) {
        try {
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
            val path = exchange.requestURI.rawPath
            requests.add(Request(exchange.requestMethod, path, headers, body))
            val answer = synchronized(lock) {
                answer(exchange.requestMethod, path, query(exchange.requestURI.rawQuery), headers, body)
            }
            answer.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            exchange.responseHeaders.add("Content-Type", answer.file?.first ?: if (answer.html != null) "text/html; charset=utf-8" else "application/json; charset=utf-8")
            val bytes = answer.file?.second ?: (answer.html ?: answer.body.toString()).toByteArray(Charsets.UTF_8)
            exchange.sendResponseHeaders(answer.status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: Exception) {
            val bytes = failure(ERROR_UNKNOWN).toString().toByteArray()
            exchange.sendResponseHeaders(500, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } finally {
            exchange.close()
        }
    }

    /** An answer: the JSON envelope, or for a page the courier's web view opens, its [html], or a [file] (its type and bytes). */
    private class Answer(val status: Int, val body: JsonObject, val headers: Map<String, String> = emptyMap(), val html: String? = null,
                         val file: Pair<String, ByteArray>? = null)

    private class Call(
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: JsonObject,
        val deviceId: String,
        val courier: Courier?,
    )

    private fun answer(method: String, path: String, query: Map<String, String>, headers: Map<String, String>, rawBody: String): Answer {
        val prefix = listOf(API_PATH, STATIC_DATA_PATH).find { path.startsWith(it) } ?: return error(404, "api_method_not_found")
        val endpoint = path.removePrefix(prefix)
        pages["$method $endpoint"]?.let { return it(query) }
        val route = routes["$method $endpoint"] ?: return error(404, "api_method_not_found")

        val key = headers["api-key"]
        if (key.isNullOrBlank() || (apiKey != null && key != apiKey)) return error(403, "invalid_api_key")
        apiVersionError(headers)?.let { return it }
        val deviceId = headers["x-dv-device-id"]
        if (deviceId.isNullOrBlank()) return parameterError("unique_device_id", "required")

        val body = if (rawBody.isBlank()) JsonObject() else try {
            JsonParser().parse(rawBody).takeIf { it.isJsonObject }?.asJsonObject ?: return error(400, "invalid_parameters")
        } catch (e: RuntimeException) {
            return error(400, "invalid_parameters")
        }
        val session = headers["x-dv-session"]?.let { sessions[it] }?.takeIf { it.deviceId == deviceId }
        val courier = session?.let { couriers[it.courierId] }?.takeIf { it.status != "deleted" }
        if (route.signedIn && courier == null) return error(401, "not_logged_in")
        return route.handler(Call(query, headers, body, deviceId, courier))
    }

    private class Route(val signedIn: Boolean, val handler: (Call) -> Answer)

    private val routes: Map<String, Route> = mapOf(
        "GET config" to Route(false) { config() },
        "GET courier-config" to Route(false) { success("config" to JsonObject().apply { courierConfig.forEach { (k, v) -> add(k, v) } }) },
        "GET regions" to Route(false) { regionsAnswer() },
        "POST request-verification-code" to Route(false) { requestCode(it) },
        "POST verify-phone" to Route(false) { verifyPhone(it) },
        "POST login" to Route(false) { login(it) },
        "POST register-courier" to Route(false) { register(it) },
        "GET courier-profile" to Route(true) { success("courier" to courierJson(it.courier!!)) },
        "POST set-courier-is-working" to Route(true) { setWorking(it) },
        "POST set-taxi-mode-auto-assign" to Route(true) { setAutoAssign(it) },
        "POST delete-courier-account" to Route(true) { deleteAccount(it) },
        "POST edit-courier-profile" to Route(true) { editProfile(it) },
        "POST confirm-email" to Route(true) { confirmEmail(it) },
        "POST upload-requisite-file" to Route(true) { uploadRequisiteFile(it) },
        "GET locales" to Route(false) { locales(it) },
        "GET vehicle-types" to Route(false) { success("vehicle_types" to vehicleTypes()) },
        "POST add-vehicle" to Route(true) { addVehicle(it) },
        "POST edit-vehicle" to Route(true) { editVehicle(it) },
        "POST delete-vehicle" to Route(true) { deleteVehicle(it) },
        "GET payout-transactions" to Route(true) { payouts(it) },
        // The NPS survey is offered until the courier has answered it.
        "GET available-survey-types" to Route(true) {
            success("available_survey_types" to JsonArray().apply { if (it.courier!!.npsResults.isEmpty()) add("nps") })
        },
        "POST save-nps-survey-result" to Route(true) { saveNps(it) },
        "POST set-installed-apps" to Route(true) { setInstalledApps(it) },
        "GET courier-contract" to Route(true) { contract(it) },
        "POST cancel-contract" to Route(true) { cancelContract(it) },
        "POST add-courier-activity-events" to Route(true) { addActivityEvents(it) },
        "GET orders" to Route(true) { ordersOf(it) },
        "GET order" to Route(true) { orderDetails(it) },
        "GET order-invoice" to Route(true) { orderInvoice(it) },
        "POST mark-order-viewed" to Route(true) { markOrderViewed(it) },
        "POST accept-order-changes" to Route(true) { acceptOrderChanges(it) },
        "POST confirm-point-arrival" to Route(true) { confirmArrival(it) },
        "POST track-order-list-item-open" to Route(true) { trackOpen(it) },
        "GET order-batches" to Route(true) { batchesOf(it) },
        "GET order-batch" to Route(true) { batchDetails(it) },
        "POST take-order-batch" to Route(true) { takeBatch(it) },
        "GET order-batch-abandon-reasons" to Route(true) { abandonReasons(it) },
        "POST abandon-order-batch" to Route(true) { abandonBatch(it) },
        "GET time-slots" to Route(true) { timeSlotsOf(it) },
        "GET time-slot" to Route(true) { timeSlotDetails(it) },
        "POST book-time-slot" to Route(true) { bookTimeSlot(it) },
        "POST cancel-time-slot-booking" to Route(true) { cancelTimeSlotBooking(it) },
        "GET time-slot-places" to Route(true) { timeSlotPlacesOf(it) },
        "POST change-time-slot-option" to Route(true) { changeTimeSlotOption(it) },
        // sign-in and help
        "GET captcha-url" to Route(false) { captchaUrl(it) },
        "GET help-sections" to Route(false) { helpSectionsOf(it) },
        "GET message-topics" to Route(false) { success("topics" to JsonArray().apply { supportTopics.forEach { add(topicJson(it, true)) } }) },
        "GET report-topics" to Route(false) { success("topics" to JsonArray().apply { supportTopics.forEach { add(topicJson(it, false)) } }) },
        "POST send-report" to Route(false) { sendReport(it) },
        "POST upload-security-selfie" to Route(false) { uploadSecuritySelfie(it) },
        "POST security-selfie-status" to Route(false) { securitySelfieStatus(it) },
        // contracts (route)
        "POST set-courier-arrived-at-start-point" to Route(true) { arriveAtStartPoint(it) },
        "POST add-order-to-contract" to Route(true) { addOrderToContract(it) },
        "POST add-contract-point" to Route(true) { addContractPoint(it) },
        "GET geocode" to Route(true) { geocode(it) },
        "GET reverse-geocode" to Route(true) { reverseGeocode(it) },
        // timeslots
        "GET time-slot-list" to Route(true) { timeSlotListOf(it) },
        "GET time-slot-calendar" to Route(true) { timeSlotCalendarOf(it) },
        "POST mark-time-slot-list-viewed" to Route(true) { markTimeSlotListViewed(it) },
        "GET time-slot-tags" to Route(true) { success("tags" to JsonArray().apply { timeSlotTags.values.forEach { add(tagJson(it)) } }) },
        // mainscreen
        "POST take-order" to Route(true) { takeOrder(it) },
        "GET courier-order-filters" to Route(true) { orderFiltersOf(it) },
        "POST set-courier-order-filters" to Route(true) { setOrderFilters(it) },
        "GET nice-route-time-variants" to Route(true) { niceRouteTimeVariants(it) },
        // registration
        "GET banks" to Route(false) { success("banks" to JsonArray().apply { banks.forEach { (id, name) -> add(bankJson(id, name)) } }) },
        "POST validate-promo-code" to Route(false) { validatePromoCode(it) },
        // profile
        "GET image-vehicle-registration" to Route(true) { vehicleRegistration(it) },
        "POST bank-card-binding-page" to Route(true) { bankCardBindingPage(it) },
        "POST unbind-bank-card" to Route(true) { unbindBankCard(it) },
        // order details
        "POST start-point-execution" to Route(true) { startPointExecution(it) },
        "GET order-abandon-conditions" to Route(true) { abandonConditions(it) },
        "GET order-abandon-reasons" to Route(true) { orderAbandonReasons(it) },
        "POST abandon-order" to Route(true) { abandonOrder(it) },
        "POST request-order-abandon" to Route(true) { requestOrderAbandon(it) },
        "POST masking-job" to Route(true) { maskingJob(it) },
        "GET order-transactions" to Route(true) { orderTransactions(it) },
        "POST rate-client" to Route(true) { rateClient(it) },
        // check-in
        "POST check-in" to Route(true) { checkInAt(it, "simple") },
        "POST check-in-with-code" to Route(true) { call -> checkInAt(call, "code") { codeError(call, recipientCodes[it.id]) } },
        "POST check-in-with-client-code" to Route(true) { call -> checkInAt(call, "client_code") { codeError(call, pointCheckIns[it.id]?.clientCode) } },
        "POST check-in-with-photo" to Route(true) { call ->
            checkInAt(call, "photo") { if (call.string("photo").isNullOrBlank()) parameterError("photo", "required") else null }
        },
        "POST check-in-with-signature" to Route(true) { call ->
            checkInAt(call, "signature") { if (call.string("signature").isNullOrBlank()) parameterError("signature", "required") else null }
        },
        "POST dispatch-check-in-sms-code" to Route(true) { dispatchCheckInCode(it) },
        "POST verify-point-package" to Route(true) { verifyPackage(it) },
        "POST choose-cod-payment-type" to Route(true) { chooseCodPaymentType(it) },
        "GET cod-payment" to Route(true) { call ->
            courierCodPayment(call, call.query["payment_id"])?.let { success("payment" to codPaymentJson(it)) } ?: parameterError("payment_id", "invalid_value")
        },
        "POST send-cod-payment-link-sms" to Route(true) { sendPaymentLinkSms(it) },
        "POST finish-card-cod-payment" to Route(true) { finishCardPayment(it) },
        "POST upload-cod-payment-photo" to Route(true) { call -> uploadPaymentPhoto(call) { it.codPhoto = call.string("photo") } },
        "POST upload-back-payment-photo" to Route(true) { call -> uploadPaymentPhoto(call) { it.backpaymentPhoto = call.string("photo") } },
        // taxi mode
        "GET heatmap" to Route(true) { heatmap(it) },
        // offers
        "POST mark-on-demand-push-received" to Route(true) { markOfferPush(it, ON_DEMAND, "push_id", it.string("status")) },
        "POST accept-on-demand-offer" to Route(true) { acceptOffer(it, ON_DEMAND, "push_id") },
        "POST reject-on-demand-offer" to Route(true) { rejectOffer(it, ON_DEMAND, "push_id") },
        "POST mark-dynamic-pricing-popup-displayed" to Route(true) { markOfferPush(it, DYNAMIC_PRICING, "popup_id", "received") },
        "POST accept-dynamic-pricing-offer" to Route(true) { acceptOffer(it, DYNAMIC_PRICING, "popup_id") },
        "POST reject-dynamic-pricing-offer" to Route(true) { rejectOffer(it, DYNAMIC_PRICING, "popup_id") },
        // money
        "POST activate-promo-code" to Route(true) { activatePromoCode(it) },
        "POST top-up-balance" to Route(true) { topUpBalance(it) },
        "GET balance-transactions" to Route(true) { balanceTransactionsOf(it) },
        "GET courier-bonuses" to Route(true) { bonusesOf(it, finished = false) },
        "GET courier-finished-bonuses" to Route(true) { bonusesOf(it, finished = true) },
        "POST request-payout" to Route(true) { requestPayout(it) },
        // in-store assignment
        "POST arrive-at-store" to Route(true) { arriveAtStore(it) },
        "POST acquire-store-order" to Route(true) { acquireStoreOrder(it) },
        // return options
        "POST submit-return-options" to Route(true) { submitReturnOptions(it) },
        // smart locker
        "POST request-open-door-params" to Route(true) { requestOpenDoorParams(it) },
        "GET courier-statistics" to Route(true) { courierStatistics(it) },
        "GET gst-report" to Route(true) { gstReportOf(it) },
        "POST gst-report" to Route(true) { saveGstReport(it) },
        // content
        "GET onboarding" to Route(true) { onboardingOf(it) },
        "POST mark-onboarding-viewed" to Route(true) { markOnboardingViewed(it) },
        "GET announcements" to Route(true) { announcementsOf(it) },
        "POST set-last-read-announcement" to Route(true) { setLastReadAnnouncement(it) },
        "GET courier-notifications" to Route(true) { notificationsOf(it) },
        "GET hire-hyperlocal-offer" to Route(false) { success("offer" to hyperLocalOffer) },
        "POST save-preferred-delivery-area" to Route(true) { savePreferredDeliveryArea(it) },
        // waiting page
        "GET waiting-page-state" to Route(true) { waitingPageContentOf(it) },
        // check-in issues
        "GET checkin-issues" to Route(true) { checkinIssuesOf(it) },
    )

    // ---- endpoints ----

    private fun config() = success(
        "config" to JsonObject().apply {
            addProperty("app_min_version", "3000")
            addProperty("verification_sms_resend_interval_seconds", SMS_RESEND_SECONDS)
            addProperty("min_allowed_interval_between_send_checkin_code_seconds", SMS_RESEND_SECONDS)
            addProperty("max_distance_for_checkin_point_meters", ARRIVAL_RADIUS_METERS)
            addProperty("is_referral_program_enabled", false)
            addProperty("orders_enable_manual_refresh_interval_milliseconds", 30000)
            addProperty("is_api_based_direct_geocoding_enabled", false)
            addProperty("is_api_based_reverse_geocoding_enabled", false)
            addProperty("week_start_day", "monday")
            addProperty("is_asking_courier_agree_to_receive_marketing_notifications_enabled", true)
            add("request_balance_rules", JsonArray())
            add("courier_instructions", JsonArray())
            add("balance_top_up_methods", JsonArray())
            configOverrides.forEach { (name, value) -> add(name, value) }
        }
    )

    private fun regionsAnswer() = success("regions" to JsonArray().apply {
        regions.forEach { region ->
            add(JsonObject().apply {
                addProperty("region_id", region.id)
                addProperty("name", region.name)
                addProperty("latitude", region.latitude)
                addProperty("longitude", region.longitude)
            })
        }
    })

    private fun requestCode(call: Call): Answer {
        if (call.string("phone").orEmpty().contains('@')) return emailCode(call)
        val phone = call.string("phone")?.let { normalize(it) }
        if (phone.isNullOrEmpty() || phone.length < 10) return parameterError("phone", "invalid_phone")
        val code = (1000 + random.nextInt(9000)).toString()
        smsCodes[phone] = code
        return success("resend_interval_seconds" to SMS_RESEND_SECONDS)
    }

    private fun verifyPhone(call: Call): Answer {
        val phone = call.string("phone")?.let { normalize(it) } ?: return parameterError("phone", "required")
        val code = call.string("code") ?: return parameterError("code", "required")
        checkCodeAttempts(phone, call.deviceId)?.let { return it }
        if (couriers.values.any { it.phone == phone && it.status == "deleted" }) return parameterError("phone", "invalid_phone")
        if (smsCodes[phone] == null || smsCodes[phone] != code) {
            wrongCodes[phone] = (wrongCodes[phone] ?: 0) + 1
            return parameterError("code", "invalid_value")
        }
        val courier = courierByPhone(phone)
        val token = UUID.randomUUID().toString()
        verificationTokens[token] = phone
        return success("is_registered" to (courier != null), "verification_token" to token)
    }

    private fun login(call: Call): Answer {
        val phone = call.string("phone")?.let { normalize(it) } ?: return parameterError("phone", "required")
        val code = call.string("code") ?: return parameterError("code", "required")
        if (call.string("unique_device_id") != call.deviceId) return parameterError("unique_device_id", "invalid_value")
        if (smsCodes[phone] == null || smsCodes[phone] != code) return parameterError("code", "invalid_value")
        val courier = courierByPhone(phone) ?: return parameterError("phone", "invalid_phone")
        if (courier.status == "banned") return error(400, "user_banned")
        if (call.deviceId in disabledDevices) return error(400, "device_is_disabled")
        if (courier.isSecuritySelfieRequired) return error(400, "required_security_selfie")
        smsCodes.remove(phone)
        devices[call.deviceId] = Device(call.string("notification_token"), call.string("push_service"))
        call.body.get("is_agreed_to_receive_marketing_notifications")?.takeIf { it.isJsonPrimitive }?.let {
            courier.isAgreedToReceiveMarketingNotifications = it.asBoolean
        }
        return signedIn(courier, call.deviceId)
    }

    private fun register(call: Call): Answer {
        val token = call.string("verification_token") ?: return parameterError("verification_token", "required")
        val phone = verificationTokens[token] ?: return parameterError("verification_token", "invalid_value")
        if (courierByPhone(phone) != null) return parameterError("phone", "invalid_value")
        val name = call.string("name")
        if (name.isNullOrBlank()) return parameterError("name", "required")
        val courier = Courier(
            nextCourierId++, phone, name, call.string("surname"), call.string("email"),
            call.string("region_id")?.toIntOrNull() ?: 1, call.string("vehicle_type_id")?.toIntOrNull() ?: 1, "pending",
        )
        couriers[courier.id] = courier
        keepRegistration(courier, call)
        verificationTokens.remove(token)
        smsCodes.remove(phone)
        return signedIn(courier, call.deviceId)
    }

    private fun signedIn(courier: Courier, deviceId: String, vararg members: Pair<String, Any?>): Answer {
        sessions.entries.removeAll { it.value.deviceId == deviceId }
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = Session(courier.id, deviceId)
        val update = JsonObject().apply { addProperty("token", token) }
        return Answer(200, successBody("courier" to courierJson(courier), *members), mapOf(SESSION_UPDATE_HEADER to update.toString()))
    }

    private fun setWorking(call: Call): Answer {
        val isWorking = call.body.get("is_working")?.takeIf { it.isJsonPrimitive } ?: return parameterError("is_working", "required")
        val courier = call.courier!!
        if (courier.status != "approved") return error(400, "unable_to_perform")
        courier.isWorking = isWorking.asBoolean
        return success("courier" to courierJson(courier))
    }

    private fun setAutoAssign(call: Call): Answer {
        val enabled = call.body.get("is_auto_assign_enabled")?.takeIf { it.isJsonPrimitive }
            ?: return parameterError("is_auto_assign_enabled", "required")
        call.courier!!.isTaxiModeAutoAssignEnabled = enabled.asBoolean
        return success("courier" to courierJson(call.courier))
    }

    private fun deleteAccount(call: Call): Answer {
        val courier = call.courier!!
        val code = call.string("code") ?: return parameterError("code", "required")
        if (emailCodes[courier.id] != code) return parameterError("code", "invalid_value")
        emailCodes.remove(courier.id)
        courier.status = "deleted"
        sessions.entries.removeAll { it.value.courierId == courier.id }
        return success()
    }

    private fun editProfile(call: Call): Answer {
        val courier = call.courier!!
        for ((name, value) in call.body.entrySet()) {
            val text = if (value.isJsonNull) null else value.asString
            when (name) {
                "name" -> courier.name = text
                "surname" -> courier.surname = text
                "email" -> courier.email = text?.takeIf { EMAIL.matches(it) } ?: return parameterError("email", "invalid_value")
                "locale_code" -> courier.localeCode = text
                "is_agreed_to_receive_marketing_notifications" -> courier.isAgreedToReceiveMarketingNotifications = text == "1" || text == "true"
                "has_bicycle" -> courier.hasBicycle = text == "1" || text == "true"
                "gst_compliance_acknowledgement_status" -> courier.gstComplianceStatus =
                    text?.takeIf { it == "accepted" || it == "rejected" } ?: return parameterError(name, "invalid_value")
                in profileRequisitesOf(courier) -> profileRequisitesOf(courier)[name] =
                    text?.takeIf { it.isNotEmpty() }?.let { requisiteValue(name, it) ?: return parameterError(name, "invalid_value") }
                else -> return parameterError(name, "invalid_value")
            }
            rejectedRequisites[courier.id]?.remove(name)
        }
        return success("courier" to courierJson(courier))
    }

    private fun confirmEmail(call: Call): Answer {
        val courier = call.courier!!
        if (courier.email.isNullOrBlank()) return parameterError("email", "required")
        val now = System.currentTimeMillis()
        val sentAt = courier.emailConfirmationSentAt
        if (sentAt != null && now - sentAt < EMAIL_RESEND_MILLIS) return error(400, "error_confirmation_email_already_sent")
        courier.emailConfirmationSentAt = now
        return success()
    }

    private fun uploadRequisiteFile(call: Call): Answer {
        val courier = call.courier!!
        val key = call.string("requisite_key")?.takeIf { it.isNotBlank() } ?: return parameterError("requisite_key", "required")
        val name = call.string("file_name")?.takeIf { it.isNotBlank() } ?: return parameterError("file_name", "required")
        val content = call.string("file_content") ?: return parameterError("file_content", "required")
        val bytes = try {
            java.util.Base64.getDecoder().decode(content)
        } catch (e: IllegalArgumentException) {
            return parameterError("file_content", "invalid_value")
        }
        if (bytes.isEmpty()) return parameterError("file_content", "invalid_value")
        courier.requisiteFiles[key] = name to bytes
        rejectedRequisites[courier.id]?.remove(key)
        return success("courier" to courierJson(courier))
    }

    /** The languages offered couriers of a country (`country_code`), as the server's locale codes. */
    private fun locales(call: Call): Answer {
        val codes = when (call.query["country_code"]?.lowercase()) {
            "in" -> listOf("en", "hi")
            "id" -> listOf("id", "en")
            "tr" -> listOf("tr", "en")
            "br" -> listOf("pt")
            "mx" -> listOf("es")
            null -> return parameterError("country_code", "required")
            else -> return parameterError("country_code", "invalid_value")
        }
        return success("locales" to JsonArray().apply { codes.forEach { add(it) } })
    }

    private fun addVehicle(call: Call): Answer {
        val plate = call.string("registration_plate")
        if (plate.isNullOrBlank()) return parameterError("registration_plate", "required")
        val vehicle = Vehicle(
            (nextVehicleId++).toString(), call.string("name"), call.string("type_id"), call.string("color"),
            call.string("tonnage_kg") ?: "0", call.string("volume_m3") ?: "0", call.string("region"), plate,
            !call.string("registration").isNullOrBlank(),
        )
        call.string("registration")?.let { vehicleRegistrations[vehicle.id] = it }
        call.courier!!.vehicles.add(vehicle)
        return success()
    }

    private fun editVehicle(call: Call): Answer {
        val vehicle = call.courier!!.vehicles.find { it.id == call.string("vehicle_id") }
            ?: return parameterError("vehicle_id", "invalid_value")
        val plate = call.string("registration_plate")
        if (plate.isNullOrBlank()) return parameterError("registration_plate", "required")
        vehicle.registrationPlate = plate
        call.string("name")?.let { vehicle.name = it }
        call.string("type_id")?.let { vehicle.typeId = it }
        call.string("color")?.let { vehicle.color = it }
        call.string("tonnage_kg")?.let { vehicle.tonnageKg = it }
        call.string("volume_m3")?.let { vehicle.volumeM3 = it }
        call.string("region")?.let { vehicle.region = it }
        if (!call.string("registration_base64").isNullOrBlank()) vehicle.isRegistrationFileUploaded = true
        call.string("registration_base64")?.let { vehicleRegistrations[vehicle.id] = it }
        return success()
    }

    private fun deleteVehicle(call: Call): Answer {
        val removed = call.courier!!.vehicles.removeAll { it.id == call.string("vehicle_id") }
        return if (removed) success() else parameterError("vehicle_id", "invalid_value")
    }

    private fun payouts(call: Call): Answer {
        val all = call.courier!!.payouts
        val offset = call.query["offset"]?.toIntOrNull() ?: 0
        val limit = call.query["limit"]?.toIntOrNull() ?: all.size
        val page = JsonArray()
        all.drop(offset).take(limit).forEach { payout ->
            page.add(JsonObject().apply {
                addProperty("payout_transaction_id", payout.id)
                addProperty("amount", payout.amount.toPlainString())
                addProperty("status", payout.status)
                addProperty("created_datetime", payout.createdAt)
            })
        }
        return success("payout_transactions" to page)
    }

    private fun saveNps(call: Call): Answer {
        val score = call.body.get("score")?.takeIf { it.isJsonPrimitive }?.asInt ?: return parameterError("score", "required")
        if (score !in 0..10) return parameterError("score", "invalid_value")
        call.courier!!.npsResults.add(call.body)
        return success()
    }

    private fun setInstalledApps(call: Call): Answer {
        val courier = call.courier!!
        courier.installedApps.clear()
        call.body.entrySet().forEach { (_, value) ->
            if (value.isJsonArray) value.asJsonArray.forEach { courier.installedApps.add(if (it.isJsonPrimitive) it.asString else it.toString()) }
        }
        return success()
    }

    private fun contract(call: Call): Answer {
        val courier = call.courier!!
        val contract = courier.contract
        return success(
            "contract" to contract?.let { contractJson(it) },
            "route_points" to JsonArray().apply { contract?.points?.forEach { add(pointJson(it)) } },
            "requires_verified_courier" to false,
            "start_point_arrival_info" to contract?.let { routeExtras[it.id]?.startPoint }?.let { startPointJson(it) },
            "pending_result" to courier.pendingResult?.let { (id, content) ->
                JsonObject().apply { addProperty("id", id); addProperty("content", content) }
            },
        )
    }

    private fun cancelContract(call: Call): Answer {
        val courier = call.courier!!
        val poolId = call.string("courier_pool_id")?.toLongOrNull() ?: return parameterError("courier_pool_id", "required")
        val contract = courier.contract?.takeIf { it.courierPoolId == poolId } ?: return parameterError("courier_pool_id", "invalid_value")
        if (contract.status == "finished") return error(400, "unable_to_perform")
        courier.contract = null
        return success()
    }

    private fun addActivityEvents(call: Call): Answer {
        val courier = call.courier!!
        val events = call.body.get("events")?.takeIf { it.isJsonArray }?.asJsonArray ?: return parameterError("events", "required")
        for (event in events) {
            val item = event.takeIf { it.isJsonObject }?.asJsonObject ?: return parameterError("events", "invalid_value")
            if (item.get("latitude")?.isJsonPrimitive != true || item.get("longitude")?.isJsonPrimitive != true) {
                return parameterError("events", "invalid_value")
            }
        }
        events.forEach { courier.activityEvents.add(it.asJsonObject) }
        call.body.get("is_app_in_foreground")?.takeIf { it.isJsonPrimitive }?.let { courier.isAppInForeground = it.asBoolean }
        return success()
    }

    // ---- JSON ----

    /** The contract as the app reads it (ContractEntity). */
    private fun contractJson(contract: Contract) = JsonObject().apply {
        addProperty("time_slot_contract_id", contract.id)
        addProperty("time_slot_id", contract.timeSlotId)
        addProperty("courier_pool_id", contract.courierPoolId)
        addProperty("is_planned", contract.status == "booked")
        addProperty("started_datetime", contract.startedDatetime)
        addProperty("finished_datetime", contract.finishedDatetime)
        addProperty("status", contract.status)
        addProperty("payout", contract.payout.toPlainString())
        addProperty("timeslot_mode", "REGULAR")
        addProperty("confirmation_state", "NOT_REQUIRED")
        add("start_point", contract.points.firstOrNull()?.let { placeJson(it) })
        add("finish_point", contract.points.lastOrNull()?.let { placeJson(it) })
        addRouteDetails(this, contract)
        add("in_store_assignment", storeAssignments[contract.id]?.let { inStoreAssignmentJson(it) })
        add("restrictions", JsonArray())
        add("similar_time_slots", JsonArray())
        add("patterns", JsonArray())
        add("driver_messages", JsonArray())
        addProperty("items_count", contract.points.size)
    }

    private fun placeJson(point: ContractPoint) = placeJson(point.address, point.lat, point.lon)

    /** A place: its address and where it is. */
    private fun placeJson(address: String, lat: Double, lon: Double) = JsonObject().apply {
        addProperty("address", address)
        addProperty("latitude", lat)
        addProperty("longitude", lon)
    }

    private fun pointJson(point: ContractPoint) = JsonObject().apply {
        addProperty("point_id", point.pointId)
        addProperty("order_id", point.orderId)
        addProperty("address", point.address)
        addProperty("latitude", point.lat)
        addProperty("longitude", point.lon)
        addProperty("execution_status", point.executionStatus)
        addProperty("composite_pay_amount", "0")
        addProperty("is_time_hidden", true)
    }

    private fun ordersOf(call: Call): Answer {
        val courierId = call.courier!!.id
        autoAssign(call.courier)
        val status = call.query["status"] ?: return parameterError("status", "required")
        val list = when (status) {
            "available" -> passingFilters(courierId, orders.values.filter { it.courierId == null && it.status == "available" })
            "active", "completed" -> orders.values.filter { it.courierId == courierId && it.status == status }
            else -> return parameterError("status", "invalid_value")
        }
        call.query["page"]?.let { return ordersPage(list, it) }
        val json = JsonArray().apply { list.sortedBy { it.id }.forEach { add(orderJson(it)) } }
        return success("orders" to json, "refresh_id" to "refresh-${nextRefreshId++}", "server_datetime" to now())
    }

    /** The order, when the courier may see it: available ones, or the courier's own. */
    private fun visibleOrder(call: Call): Order? {
        val id = (call.query["order_id"] ?: call.string("order_id"))?.toIntOrNull() ?: return null
        return orders[id]?.takeIf { it.courierId == null || it.courierId == call.courier!!.id }
    }

    private fun orderDetails(call: Call): Answer {
        val order = visibleOrder(call) ?: return parameterError("order_id", "invalid_value")
        return success("order" to orderJson(order), "server_datetime" to now())
    }

    private fun markOrderViewed(call: Call): Answer {
        val order = visibleOrder(call)?.takeIf { it.courierId != null } ?: return parameterError("order_id", "invalid_value")
        order.isViewedByCourier = true
        return success()
    }

    private fun acceptOrderChanges(call: Call): Answer {
        val order = visibleOrder(call)?.takeIf { it.courierId != null } ?: return parameterError("order_id", "invalid_value")
        order.changesAccepted = true
        return success()
    }

    private fun confirmArrival(call: Call): Answer {
        val order = visibleOrder(call)?.takeIf { it.courierId != null && it.status == "active" }
            ?: return parameterError("order_id", "invalid_value")
        val point = order.points.find { it.id.toString() == call.string("point_id") }
            ?: return parameterError("point_id", "invalid_value")
        if (point.visitedAt != null) return error(400, "point_must_not_be_finished")
        if (point.arrivedAt != null) return error(400, "courier_already_set_point_arrival")
        val lat = call.string("latitude")?.toDoubleOrNull() ?: return parameterError("latitude", "required")
        val lon = call.string("longitude")?.toDoubleOrNull() ?: return parameterError("longitude", "required")
        val distance = distanceMeters(lat, lon, point.lat, point.lon)
        if (distance > ARRIVAL_RADIUS_METERS) return error(400, "far_away_from_point")
        point.arrivedAt = now()
        return success("order" to orderJson(order), "arrival_status" to arrivalStatus(point), "server_datetime" to now())
    }

    private fun trackOpen(call: Call): Answer {
        val type = call.string("item_type")
        val id = call.string("item_id")?.toIntOrNull()
        if (type == "order") {
            val order = id?.let { orders[it] } ?: return parameterError("item_id", "invalid_value")
            order.openedItems.add(call.string("refresh_id").orEmpty())
        }
        return success()
    }

    private fun batchesOf(call: Call): Answer {
        val json = JsonArray().apply { batches.values.filter { it.courierId == null }.sortedBy { it.id }.forEach { add(batchJson(it)) } }
        return success("batches" to json, "last_updated" to now(), "refresh_id" to "refresh-${nextRefreshId++}")
    }

    /** The batch, when the courier may see it: available ones, or the courier's own. */
    private fun visibleBatch(call: Call): OrderBatch? {
        val id = (call.query["order_batch_id"] ?: call.string("order_batch_id"))?.toIntOrNull() ?: return null
        return batches[id]?.takeIf { it.courierId == null || it.courierId == call.courier!!.id }
    }

    private fun batchDetails(call: Call): Answer {
        val batch = visibleBatch(call) ?: return parameterError("order_batch_id", "invalid_value")
        return success("batch" to batchJson(batch), "last_updated" to now())
    }

    private fun takeBatch(call: Call): Answer {
        val batch = visibleBatch(call)?.takeIf { it.courierId == null } ?: return parameterError("order_batch_id", "invalid_value")
        assign(batch, call.courier!!.id)
        return success("batch" to batchJson(batch), "last_updated" to now())
    }

    private fun abandonReasons(call: Call): Answer {
        visibleBatch(call)?.takeIf { it.courierId != null } ?: return parameterError("order_batch_id", "invalid_value")
        return success("reasons" to JsonArray().apply {
            BATCH_ABANDON_REASONS.forEachIndexed { index, name -> add(JsonObject().apply { addProperty("id", index + 1); addProperty("name", name) }) }
        })
    }

    private fun abandonBatch(call: Call): Answer {
        val batch = visibleBatch(call)?.takeIf { it.courierId != null && it.status == "active" }
            ?: return parameterError("order_batch_id", "invalid_value")
        val reasonId = call.string("reason_id")?.toIntOrNull()?.takeIf { it in 1..BATCH_ABANDON_REASONS.size }
            ?: return parameterError("reason_id", "invalid_value")
        batch.abandonReasonId = reasonId
        batch.courierId = null
        batch.status = "available"
        batch.orderIds.mapNotNull { orders[it] }.forEach { it.courierId = null; it.status = "available" }
        return success()
    }

    /** Every slot, in id order: free ones, full ones and the courier's own bookings. */
    private fun timeSlotsOf(call: Call): Answer = success("time_slots" to JsonArray().apply {
        timeSlots.values.sortedBy { it.id }.forEach { add(timeSlotJson(it, call.courier!!)) }
    })

    private fun timeSlotDetails(call: Call): Answer {
        val slot = call.query["time_slot_id"]?.toLongOrNull()?.let { timeSlots[it] } ?: return parameterError("time_slot_id", "invalid_value")
        return success("time_slot" to timeSlotJson(slot, call.courier!!))
    }

    /** Books the slot through its contract; a slot the courier holds already or that is full is refused. */
    private fun bookTimeSlot(call: Call): Answer {
        val slot = call.string("time_slot_id")?.toLongOrNull()?.let { timeSlots[it] } ?: return parameterError("time_slot_id", "invalid_value")
        if (call.string("time_slot_contract_id")?.toLongOrNull() != slot.contractId) return parameterError("time_slot_contract_id", "invalid_value")
        val courierId = call.courier!!.id
        if (courierId in slot.bookings) return refusal("time_slot_already_booked")
        if (slot.bookings.size >= slot.capacity) return refusal("time_slot_is_full")
        val places = listOf("start_place_id" to "start", "finish_place_id" to "finish").map { (name, type) ->
            val id = call.string(name)?.toLongOrNull()
            if (id != null && timeSlotPlaces.none { it.id == id && it.type == type }) return parameterError(name, "invalid_value")
            id
        }
        slot.bookings[courierId] = places[0] to places[1]
        return success("time_slot_contract_id" to slot.contractId)
    }

    private fun cancelTimeSlotBooking(call: Call): Answer {
        val contractId = call.string("time_slot_contract_id")?.toLongOrNull()
        val slot = timeSlots.values.find { it.contractId == contractId && call.courier!!.id in it.bookings }
            ?: return parameterError("time_slot_contract_id", "invalid_value")
        slot.bookings.remove(call.courier!!.id)
        return success()
    }

    private fun timeSlotPlacesOf(call: Call): Answer {
        if (call.query["time_slot_id"]?.toLongOrNull()?.let { timeSlots[it] } == null) return parameterError("time_slot_id", "invalid_value")
        val type = call.query["type"]?.takeIf { it == "start" || it == "finish" } ?: return parameterError("type", "invalid_value")
        return success("places" to JsonArray().apply {
            timeSlotPlaces.filter { it.type == type }.forEach { place ->
                add(JsonObject().apply {
                    addProperty("place_id", place.id)
                    addProperty("external_id", place.externalId)
                    addProperty("color", place.color)
                })
            }
        })
    }

    private fun changeTimeSlotOption(call: Call): Answer {
        if (call.string("courier_id")?.toIntOrNull() != call.courier!!.id) return parameterError("courier_id", "invalid_value")
        val type = call.string("type")?.takeIf { it.isNotBlank() } ?: return parameterError("type", "required")
        val status = call.string("status")?.takeIf { it.isNotBlank() } ?: return parameterError("status", "required")
        timeSlotOptions.getOrPut(call.courier.id) { mutableMapOf() }[type] = status
        return success()
    }

    /** The slot as [courier] reads it (timeslotsapi.TimeSlotDto). */
    private fun timeSlotJson(slot: TimeSlot, courier: Courier) = JsonObject().apply {
        addProperty("time_slot_id", slot.id)
        addProperty("time_slot_contract_id", slot.contractId)
        addProperty("start_datetime", slot.start)
        addProperty("finish_datetime", slot.finish)
        addProperty("is_booked", courier.id in slot.bookings)
        addProperty("free_places_count", (slot.capacity - slot.bookings.size).coerceAtLeast(0))
        addProperty("start_address", slot.address)
        addProperty("latitude", slot.lat)
        addProperty("longitude", slot.lon)
        add("tags", JsonArray().apply { slot.tagIds.mapNotNull { timeSlotTags[it] }.forEach { add(tagJson(it)) } })
    }

    /** The batch as the app reads it (api.OrderBatchDto): its orders and one address point per order point. */
    private fun batchJson(batch: OrderBatch) = JsonObject().apply {
        val members = batch.orderIds.mapNotNull { orders[it] }
        addProperty("order_batch_id", batch.id)
        addProperty("status", batch.status)
        addProperty("payment_amount", batch.paymentAmount.toPlainString())
        addProperty("abandon_fee", batch.abandonFee.toPlainString())
        addProperty("is_abandon_available", batch.status == "active")
        add("orders", JsonArray().apply { members.forEach { add(orderJson(it)) } })
        val points = members.flatMap { it.points }
        val firstOpen = points.indexOfFirst { it.visitedAt == null }
        add("address_points", JsonArray().apply {
            points.forEachIndexed { index, point ->
                add(JsonObject().apply {
                    addProperty("start_datetime", now())
                    addProperty("finish_datetime", point.visitedAt)
                    addProperty("address", point.address)
                    addProperty("status", when {
                        point.visitedAt != null -> "completed"
                        index == firstOpen && batch.status == "active" -> "active"
                        else -> "planned"
                    })
                    addProperty("latitude", point.lat.toString())
                    addProperty("longitude", point.lon.toString())
                    add("address_ids", JsonArray().apply { add(point.id.toString()) })
                })
            }
        })
        add("details", JsonArray())
    }

    private fun now() = org.joda.time.DateTime.now(org.joda.time.DateTimeZone.UTC).toString()

    private fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2).let { it * it }
        return (2 * 6_371_000 * Math.asin(Math.sqrt(a))).toInt()
    }

    /** The order as the app reads it (orders.OrderDto). */
    private fun orderJson(order: Order) = JsonObject().apply {
        addProperty("order_id", order.id)
        addProperty("status", order.status)
        addProperty("matter", order.matter)
        addProperty("payment_amount", order.paymentAmount.toPlainString())
        addProperty("is_viewed_by_courier", order.isViewedByCourier)
        addProperty("time_slot_contract_id", order.timeSlotContractId)
        addOrderDetails(order)
        add("points", JsonArray().apply {
            order.points.forEach { point ->
                add(JsonObject().apply {
                    addProperty("point_id", point.id)
                    addProperty("address", point.address)
                    addProperty("latitude", point.lat)
                    addProperty("longitude", point.lon)
                    addProperty("courier_arrival_datetime", point.arrivedAt)
                    addProperty("courier_visit_datetime", point.visitedAt)
                    addPointDetails(point)
                    addPointCheckIn(point)
                })
            }
        })
        addPaymentPhotos(order)
    }

    private fun vehicleTypes() = JsonArray().apply {
        VEHICLE_TYPES.forEachIndexed { index, (id, name) ->
            add(JsonObject().apply {
                addProperty("vehicle_type_id", id)
                addProperty("name", name)
                addProperty("is_selectable", true)
                addProperty("sort_order", index)
                add("tags", JsonArray())
                add("vehicle_types", JsonArray())
                add("vehicle_models", JsonArray())
            })
        }
    }

    /** The courier as the app reads it (CourierEntity.fromServerJson). */
    private fun courierJson(courier: Courier) = JsonObject().apply {
        addProperty("courier_id", courier.id)
        addProperty("phone", courier.phone)
        addProperty("email", courier.email)
        addProperty("email_verified", false)
        addProperty("user_name", courier.name)
        addProperty("user_surname", courier.surname)
        addProperty("name", courier.name)
        addProperty("surname", courier.surname)
        addProperty("rating", courier.rating)
        addProperty("calculated_rating", courier.calculatedRating)
        addProperty("referral_promo_code", courier.promoCode)
        addProperty("status", courier.status)
        addProperty("is_working", courier.isWorking)
        addProperty("is_build_nice_route_button_available", courier.isSingleTapBookingEnabled)
        addProperty("region_id", courier.regionId)
        addProperty("vehicle_type_id", courier.vehicleTypeId)
        addProperty("balance_lic_hold_amount", "0.00")
        addProperty("is_bank_card_integration_enabled", bankCards[courier.id]?.isEnabled == true)
        addProperty("is_bank_card_integration_allowed", bankCards[courier.id]?.isAllowed == true)
        addProperty("is_request_call_allowed", true)
        addProperty("is_route_exists", courier.contract != null)
        addProperty("are_time_slots_enabled", courier.areTimeSlotsEnabled)
        addProperty("default_main_screen", courier.mainScreen)
        addProperty("unseen_time_slot_days_count", unseenTimeSlotDays(courier))
        addProperty("time_slot_visibility_days_count", 7)
        addProperty("locale_code", courier.localeCode)
        addProperty("is_taxi_mode_auto_assign_enabled", courier.isTaxiModeAutoAssignEnabled)
        addProperty("is_agreed_to_receive_marketing_notifications", courier.isAgreedToReceiveMarketingNotifications)
        addProperty("has_bicycle", courier.hasBicycle)
        add("masked_bank_card_numbers", JsonArray().apply { bankCards[courier.id]?.maskedNumber?.let { add(it) } })
        add("bank_card_integration_instruction_codes", JsonArray())
        add("editable_fields", JsonArray().apply { add("name"); add("surname"); add("email") })
        addWaitingPageFields(courier, this)
        courier.quarantine?.let { (reasons, documents) ->
            add("covid_data", JsonObject().apply {
                add("reasons", JsonArray().apply { reasons.forEach { add(it) } })
                add("documents", JsonArray().apply {
                    documents.forEachIndexed { index, (title, _) ->
                        add(JsonObject().apply {
                            addProperty("title", title)
                            addProperty("url", "${url.removeSuffix("/")}${API_PATH}quarantine-document?courier=${courier.id}&index=$index")
                        })
                    }
                })
            })
        }
        profileRequisitesOf(courier).forEach { (key, value) ->
            getAsJsonArray("editable_fields").add(key)
            addProperty(key, value)
        }
        // The thermal backpack's photos (received, returned) may be sent where its section is available; those sent
        // are among the courier's photos.
        addProperty("is_backpack_section_available", courier.isBackpackSectionAvailable)
        if (courier.isBackpackSectionAvailable) BACKPACK_PHOTOS.forEach { key ->
            getAsJsonArray("editable_fields").add(key)
            courier.requisiteFiles[key]?.let { addProperty("${key}_url", "${url}photos/$key-${courier.id}.jpg") }
        }
        add("hidden_fields", JsonArray())
        add("achievements", JsonArray())
        add("recomm", referralsJson(courier))
        add("map_layers", JsonArray().apply { add("orders") })
        add("balances", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("type", "balance_total")
                addProperty("amount", courier.balance.toPlainString())
            })
        })
        add("statistics", JsonObject().apply {
            addProperty("orders_count_noncash_all_time", 0)
            addProperty("orders_count_all_time", 0)
        })
        courier.requisiteFiles.forEach { (key, file) ->
            addProperty(key, file.first)
            addProperty("${key}_verification_status", "need_check")
        }
        add("vehicles", JsonArray().apply {
            courier.vehicles.forEach { vehicle ->
                add(JsonObject().apply {
                    addProperty("id", vehicle.id)
                    addProperty("type_id", vehicle.typeId)
                    addProperty("name", vehicle.name ?: "")
                    addProperty("color", vehicle.color)
                    addProperty("tonnage_kg", vehicle.tonnageKg)
                    addProperty("volume_m3", vehicle.volumeM3)
                    addProperty("region", vehicle.region)
                    addProperty("registration_plate", vehicle.registrationPlate)
                    addProperty("is_registration_file_uploaded", vehicle.isRegistrationFileUploaded)
                })
            }
        })
        addTaxiMode(courier)
    }

    private fun success(vararg members: Pair<String, Any?>) = Answer(200, successBody(*members))

    private fun successBody(vararg members: Pair<String, Any?>) = JsonObject().apply {
        addProperty("is_successful", true)
        members.forEach { (name, value) -> add(name, gson.toJsonTree(value)) }
    }

    private fun error(status: Int, code: String) = Answer(status, failure(code))

    private fun parameterError(parameter: String, code: String) = Answer(400, failure("invalid_parameters").apply {
        add("parameter_errors", JsonObject().apply { add(parameter, JsonArray().apply { add(code) }) })
    })

    private fun failure(code: String) = JsonObject().apply {
        addProperty("is_successful", false)
        add("errors", JsonArray().apply { add(code) })
    }

    private fun Call.string(name: String): String? =
        body.get(name)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    private fun courierByPhone(phone: String) = couriers.values.find { it.phone == phone && it.status != "deleted" }

    private fun normalize(phone: String) = phone.filter { it.isDigit() }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (name, value) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    // ---- sign-in and help ----

    /** A section of the help centre: instruction articles (title, text) under a title. */
    class HelpSection(val title: String, val articles: List<Pair<String, String>>)

    /** A topic of messages and reports to support. */
    class SupportTopic(val id: Long, val name: String, val isActive: Boolean = true)

    /** A report to support as it arrived: from a signed-in courier's id or none. */
    class Report(val courierId: Int?, val topicId: Int?, val message: String, val screenshotName: String?, val screenshotSize: Int)

    /** Help sections by help type (`default`, `contracts`). */
    private val helpSections = mutableMapOf(
        "default" to mutableListOf(
            HelpSection("Orders", listOf("Taking an order" to "Pick an order in the list and take it.", "Delivering" to "Confirm each point on arrival.")),
            HelpSection("Payments", listOf("Cash on delivery" to "Take the amount the order names.")),
        ),
        "contracts" to mutableListOf(HelpSection("Routes", listOf("Working a route" to "Go through the route's points in order."))),
    )
    private val supportTopics = mutableListOf(SupportTopic(1, "Problem with the app"), SupportTopic(2, "Payments"), SupportTopic(3, "Other"))
    private val reports = mutableListOf<Report>()
    /** Wrong codes entered for each phone since its last passed captcha. */
    private val wrongCodes = mutableMapOf<String, Int>()
    private val captchaTokens = mutableMapOf<String, String>()
    private val captchaPassed = mutableSetOf<String>()
    private val disabledDevices = mutableSetOf<String>()

    /** Pages a web view opens, answered without the app's headers. */
    private val pages: Map<String, (Map<String, String>) -> Answer> = mapOf(
        "GET help-article" to { query -> helpArticle(query["section"]?.toIntOrNull(), query["article"]?.toIntOrNull(), query["type"]) },
        "GET captcha" to { query ->
            page(query["token"]?.takeIf { it in captchaTokens }?.let {
                "<form method=\"post\" action=\"captcha-passed?token=$it\"><button>I am not a robot</button></form>"
            })
        },
        "POST captcha-passed" to { query -> passCaptcha(query["token"]) },
        "GET quarantine-document" to { query ->
            page(couriers[query["courier"]?.toIntOrNull()]?.quarantine?.second?.getOrNull(query["index"]?.toIntOrNull() ?: -1)?.second)
        },
    )

    /** The reports to support the server has had, first to last. */
    fun reports(): List<Report> = synchronized(lock) { reports.toList() }

    /** Turns the device [deviceId] away at sign-in (`device_is_disabled`). */
    fun disableDevice(deviceId: String) = synchronized(lock) { disabledDevices.add(deviceId) }

    /**
     * Reviews the security selfie of the courier with [phone] (sent or not): an approved one lets
     * the courier in.
     */
    fun reviewSecuritySelfie(phone: String, approved: Boolean) = synchronized(lock) {
        val courier = courierByPhone(normalize(phone))!!
        courier.securitySelfie = (courier.securitySelfie?.first ?: 0) to if (approved) "approved" else "rejected"
        if (approved) courier.isSecuritySelfieRequired = false
    }

    /** Ends every session of the courier with [phone], as when the courier is signed out elsewhere. */
    fun endSessions(phone: String) = synchronized(lock) {
        val courier = courierByPhone(normalize(phone))!!
        sessions.entries.removeAll { it.value.courierId == courier.id }
    }

    /** Asks the courier with [phone] for a security selfie before signing in. */
    fun requireSecuritySelfie(phone: String) = synchronized(lock) {
        courierByPhone(normalize(phone))!!.isSecuritySelfieRequired = true
    }

    /**
     * After [MAX_WRONG_CODES] wrong codes a phone's next code is checked only once the device has
     * passed a captcha (which is good for that one check).
     */
    private fun checkCodeAttempts(phone: String, deviceId: String): Answer? {
        if ((wrongCodes[phone] ?: 0) < MAX_WRONG_CODES) return null
        if (!captchaPassed.remove(deviceId)) return error(400, "required_captcha")
        wrongCodes.remove(phone)
        return null
    }

    private fun captchaUrl(call: Call): Answer {
        val token = UUID.randomUUID().toString()
        captchaTokens[token] = call.deviceId
        return success("url" to "${url}${API_PATH.removePrefix("/")}captcha?token=$token")
    }

    private fun passCaptcha(token: String?): Answer {
        val deviceId = captchaTokens.remove(token) ?: return page(null)
        captchaPassed.add(deviceId)
        return page("Thank you")
    }

    private fun helpSectionsOf(call: Call): Answer {
        val type = call.query["help_type"] ?: "default"
        val sections = helpSections[type] ?: return parameterError("help_type", "invalid_value")
        return success("sections" to JsonArray().apply {
            sections.forEachIndexed { s, section ->
                add(JsonObject().apply {
                    addProperty("title", section.title)
                    add("instructions", JsonArray().apply {
                        section.articles.forEachIndexed { a, (title, _) ->
                            add(JsonObject().apply {
                                addProperty("title", title)
                                addProperty("url", "${url}${API_PATH.removePrefix("/")}help-article?type=$type&section=$s&article=$a")
                            })
                        }
                    })
                })
            }
        })
    }

    private fun helpArticle(section: Int?, article: Int?, type: String?): Answer {
        val found = helpSections[type]?.getOrNull(section ?: -1)?.articles?.getOrNull(article ?: -1)
        return page(found?.let { (title, text) -> "<h1>$title</h1><p>$text</p>" })
    }

    /** The courier whose phone the `verification_token` of [call] confirmed. */
    private fun verifiedCourier(call: Call): Courier? = call.string("verification_token")?.let { verificationTokens[it] }?.let { courierByPhone(it) }

    private fun uploadSecuritySelfie(call: Call): Answer {
        val courier = verifiedCourier(call) ?: return parameterError("verification_token", "invalid_value")
        val bytes = try {
            java.util.Base64.getDecoder().decode(call.string("file_content").orEmpty())
        } catch (e: IllegalArgumentException) {
            return parameterError("file_content", "invalid_value")
        }
        if (bytes.isEmpty()) return parameterError("file_content", "required")
        courier.securitySelfie = bytes.size to "pending"
        return success()
    }

    private fun securitySelfieStatus(call: Call): Answer {
        val courier = verifiedCourier(call) ?: return parameterError("verification_token", "invalid_value")
        val status = courier.securitySelfie?.second ?: "pending"
        return if (status == "approved") signedIn(courier, call.deviceId, "status" to status) else success("status" to status)
    }

    private fun topicJson(topic: SupportTopic, withActivity: Boolean) = JsonObject().apply {
        addProperty("topic_id", topic.id)
        addProperty("name", topic.name)
        if (withActivity) addProperty("is_active", topic.isActive)
    }

    private fun sendReport(call: Call): Answer {
        val topicId = call.string("topic_id")?.toIntOrNull()
        if (topicId != null && supportTopics.none { it.id == topicId.toLong() }) return parameterError("topic_id", "invalid_value")
        val message = call.string("message")?.takeIf { it.isNotBlank() } ?: return parameterError("message", "required")
        val screenshot = call.string("screenshot_content")?.let {
            try {
                java.util.Base64.getDecoder().decode(it)
            } catch (e: IllegalArgumentException) {
                return parameterError("screenshot_content", "invalid_value")
            }
        }
        reports.add(Report(call.courier?.id, topicId, message, call.string("screenshot_name"), screenshot?.size ?: 0))
        return success()
    }

    /** A page of [body]; none found for null. */
    private fun page(body: String?) =
        Answer(if (body == null) 404 else 200, JsonObject(), html = "<html><body>${body ?: "Not found"}</body></html>")
    // ---- contracts (route) ----

    /** Where a contract's route starts; the courier comes back there once ([hasCourierReturned]). */
    class StartPoint(val address: String, val lat: Double, val lon: Double, val expectedArrival: String) {
        var hasCourierReturned = false
    }

    /** A point the courier added to the route: its address, place and the photo's size in bytes. */
    class AddedPoint(val address: String, val lat: Double?, val lon: Double?, val photoBytes: Int)

    /** What a contract's route holds besides its points: its start, the orders offered, the points added. */
    class RouteExtras {
        var startPoint: StartPoint? = null
        /** Orders the courier may add to the contract by hand. */
        val offeredOrderIds = mutableListOf<Int>()
        val addedPoints = mutableListOf<AddedPoint>()
        /** What cancelling the contract costs; null: it can't be cancelled from the route. */
        var cancellationFee: BigDecimal? = null
        /** How the route is filled (`timeslot_mode`); ADDING_POINTS_BY_COURIER: the courier adds its points. */
        var timeslotMode = "REGULAR"
        /** The rows of the contract's price breakdown, each a title and its amount as shown. */
        val paymentDetails = mutableListOf<Pair<String, String>>()
    }

    private val routeExtras = mutableMapOf<Long, RouteExtras>()

    /** Addresses the geocoder knows, with their places. */
    private val addresses = mutableListOf(
        Triple("Istiklal Cd. 10, Istanbul", 41.0340, 28.9770),
        Triple("Bagdat Cd. 120, Istanbul", 40.9700, 29.0600),
        Triple("Ataturk Blv. 5, Ankara", 39.9250, 32.8540),
    )

    /** The route extras of the contract of the courier with [phone] (made on first use). */
    fun route(phone: String): RouteExtras = synchronized(lock) {
        val contract = courierByPhone(normalize(phone))?.contract ?: error("No contract for $phone")
        routeExtras.getOrPut(contract.id) { RouteExtras() }
    }

    /** The route of [phone]'s contract starts at [address]; the courier is expected back there at [expectedArrival]. */
    fun setStartPoint(phone: String, address: String, lat: Double, lon: Double, expectedArrival: String) {
        route(phone).startPoint = StartPoint(address, lat, lon, expectedArrival)
    }

    /** Offers the available order [orderId] to [phone]'s contract. */
    fun offerOrderToContract(phone: String, orderId: Int) = synchronized(lock) {
        requireNotNull(orders[orderId]?.takeIf { it.courierId == null }) { "No available order $orderId" }
        route(phone).offeredOrderIds.add(orderId)
    }

    /** Lets the geocoder find [address] at ([lat], [lon]). */
    fun addGeocodedAddress(address: String, lat: Double, lon: Double) = synchronized(lock) { addresses.add(Triple(address, lat, lon)) }

    private fun Call.contract(): Contract? =
        courier!!.contract?.takeIf { it.id == string("time_slot_contract_id")?.toLongOrNull() }

    private fun arriveAtStartPoint(call: Call): Answer {
        val contract = call.contract() ?: return parameterError("time_slot_contract_id", "invalid_value")
        val start = routeExtras[contract.id]?.startPoint ?: return error(400, "unable_to_perform")
        if (start.hasCourierReturned) return success("result" to "limit")
        start.hasCourierReturned = true
        return success("result" to "arrived")
    }

    /** The order joins the contract: it becomes the courier's, its points the route's last ones. */
    private fun addOrderToContract(call: Call): Answer {
        val contract = call.contract() ?: return parameterError("time_slot_contract_id", "invalid_value")
        val orderId = call.string("order_id")?.toIntOrNull() ?: return parameterError("order_id", "required")
        if (contract.status == "finished") return success("result" to "contract_closed")
        val extras = routeExtras[contract.id]
        if (extras == null || orderId !in extras.offeredOrderIds) return success("result" to "order_not_available")
        val order = orders[orderId]?.takeIf { it.courierId == null } ?: return success("result" to "order_not_available")
        order.courierId = call.courier!!.id
        order.status = "active"
        extras.offeredOrderIds.remove(orderId)
        order.points.forEach { contract.points.add(ContractPoint(it.id, order.id, it.address, it.lat, it.lon, "planned")) }
        return success("result" to "added")
    }

    /** A point the courier adds at an address, with a photo of the place (base64 JPEG) or none. */
    private fun addContractPoint(call: Call): Answer {
        val contract = call.contract() ?: return parameterError("time_slot_contract_id", "invalid_value")
        val address = call.string("address")?.takeIf { it.isNotBlank() } ?: return parameterError("address", "required")
        val lat = call.string("latitude")?.toDoubleOrNull()
        val lon = call.string("longitude")?.toDoubleOrNull()
        val photo = call.string("photo")?.let {
            try { Base64.getDecoder().decode(it) } catch (e: IllegalArgumentException) { return parameterError("photo", "invalid_value") }
        }
        routeExtras.getOrPut(contract.id) { RouteExtras() }.addedPoints.add(AddedPoint(address, lat, lon, photo?.size ?: 0))
        contract.points.add(ContractPoint(nextPointId++, nextOrderId++, address, lat ?: 0.0, lon ?: 0.0, "planned"))
        return success()
    }

    /** The known addresses that contain the query's words. */
    private fun geocode(call: Call): Answer {
        val words = call.query["query"].orEmpty().lowercase().split(' ', ',').filter { it.isNotBlank() }
        val found = addresses.filter { (address) -> words.isNotEmpty() && words.all { address.lowercase().contains(it) } }
        return success("addresses" to JsonArray().apply { found.forEach { add(addressJson(it)) } })
    }

    /** The known address nearest the place, within a kilometre. */
    private fun reverseGeocode(call: Call): Answer {
        val lat = call.query["latitude"]?.toDoubleOrNull() ?: return parameterError("latitude", "required")
        val lon = call.query["longitude"]?.toDoubleOrNull() ?: return parameterError("longitude", "required")
        val nearest = addresses.minByOrNull { (_, a, o) -> (a - lat) * (a - lat) + (o - lon) * (o - lon) }
            ?.takeIf { (_, a, o) -> Math.abs(a - lat) < 0.01 && Math.abs(o - lon) < 0.01 }
        return success("address" to nearest?.let { addressJson(it) })
    }

    private fun addressJson(address: Triple<String, Double, Double>) = placeJson(address.first, address.second, address.third)

    private fun startPointJson(start: StartPoint) = placeJson(start.address, start.lat, start.lon).apply {
        addProperty("has_courier_returned", start.hasCourierReturned)
        addProperty("expected_arrival_datetime", start.expectedArrival)
    }

    /** The contract's members the route screen shows: the start point's, the offered orders, the cancellation's cost. */
    private fun addRouteDetails(json: JsonObject, contract: Contract) {
        val extras = routeExtras[contract.id]
        json.addProperty("is_start_point_arrival_enabled", extras?.startPoint != null)
        extras?.let { json.addProperty("timeslot_mode", it.timeslotMode) }
        json.add("manual_assign_orders", JsonArray().apply {
            extras?.offeredOrderIds?.mapNotNull { orders[it] }?.forEach { order ->
                add(JsonObject().apply {
                    addProperty("id", order.id)
                    addProperty("matter", order.matter)
                    add("points", JsonArray().apply {
                        order.points.forEach { point -> add(JsonObject().apply { addProperty("address", point.address); addProperty("client_order_id", order.id.toString()) }) }
                    })
                })
            }
        })
        json.add("payment_details", JsonArray().apply {
            extras?.paymentDetails?.forEach { (title, value) -> add(JsonObject().apply { addProperty("title", title); addProperty("value", value) }) }
        })
        extras?.cancellationFee?.let { fee ->
            json.add("deductions", JsonArray().apply { add("cancellation") })
            json.addProperty("is_deduction_fixed", true)
            json.addProperty("fixed_deduction_amount", fee.toPlainString())
        }
    }

    // ---- timeslots ----

    /** A mark a time slot may carry; the list's filter picks slots by it. */
    class TimeSlotTag(val id: Long, val title: String, val color: String, val note: String?)

    private val timeSlotTags = linkedMapOf<Long, TimeSlotTag>()
    private var nextTimeSlotTagId = 61L
    /** The highest slot id each courier had when it last viewed the slot list. */
    private val timeSlotsViewedUpTo = mutableMapOf<Int, Long>()

    /** Adds a tag slots may carry ([color] as #RRGGBB); gives its id. */
    @JvmOverloads
    fun addTimeSlotTag(title: String, color: String = "#1E88E5", note: String? = null): Long = synchronized(lock) {
        val tag = TimeSlotTag(nextTimeSlotTagId++, title, color, note)
        timeSlotTags[tag.id] = tag
        tag.id
    }

    /** Books the slot [id] for the courier with [phone], as that courier's app would. */
    fun bookTimeSlotFor(phone: String, id: Long) = synchronized(lock) {
        timeSlots.getValue(id).bookings[requireNotNull(courierByPhone(normalize(phone))) { "No courier $phone" }.id] = null to null
    }

    /** How many days of slots the courier with [phone] has not seen (`unseen_time_slot_days_count`). */
    fun unseenTimeSlotDays(phone: String): Int = synchronized(lock) { unseenTimeSlotDays(courierByPhone(normalize(phone))!!) }

    private fun TimeSlot.day() = start.take(10)

    /** The slots of the day `date` the courier has not booked, and its bookings that day as contracts. */
    private fun timeSlotListOf(call: Call): Answer {
        val date = call.query["date"]?.takeIf { it.length == 10 } ?: return parameterError("date", "invalid_value")
        val courier = call.courier!!
        val (booked, free) = timeSlots.values.filter { it.day() == date }.sortedBy { it.start }.partition { courier.id in it.bookings }
        return success(
            "time_slots" to JsonArray().apply { free.forEach { add(timeSlotJson(it, courier)) } },
            "contracts" to JsonArray().apply { booked.forEach { add(timeSlotContractJson(it)) } },
        )
    }

    /** Each day from `since` to `until` that has slots: how many the courier may book, and its bookings. */
    private fun timeSlotCalendarOf(call: Call): Answer {
        val since = call.query["since"] ?: return parameterError("since", "required")
        val until = call.query["until"] ?: return parameterError("until", "required")
        val courier = call.courier!!
        val days = timeSlots.values.filter { it.day() in since..until }.groupBy { it.day() }.toSortedMap()
        return success("days" to JsonArray().apply {
            days.forEach { (date, slots) ->
                add(JsonObject().apply {
                    addProperty("date", date)
                    addProperty("available_time_slots_count", slots.count { courier.id !in it.bookings && it.bookings.size < it.capacity })
                    add("booked_time_slots", JsonArray().apply { slots.filter { courier.id in it.bookings }.forEach { add(timeSlotJson(it, courier)) } })
                })
            }
        }, "time_slot_visibility_days_count" to 7)
    }

    private fun markTimeSlotListViewed(call: Call): Answer {
        timeSlotsViewedUpTo[call.courier!!.id] = timeSlots.keys.maxOrNull() ?: 0L
        return success()
    }

    /** Days with slots the courier could book that came after it last viewed the list. */
    private fun unseenTimeSlotDays(courier: Courier): Int = timeSlots.values
        .filter { it.id > (timeSlotsViewedUpTo[courier.id] ?: 0L) && courier.id !in it.bookings && it.bookings.size < it.capacity }
        .map { it.day() }.distinct().size

    /** The courier's booking of [slot] as a contract (ContractEntity). */
    private fun timeSlotContractJson(slot: TimeSlot) = JsonObject().apply {
        addProperty("time_slot_contract_id", slot.contractId)
        addProperty("time_slot_id", slot.id)
        addProperty("started_datetime", slot.start)
        addProperty("finished_datetime", slot.finish)
        addProperty("status", "booked")
        addProperty("is_planned", true)
        addProperty("start_address", slot.address)
    }

    private fun tagJson(tag: TimeSlotTag) = JsonObject().apply {
        addProperty("tag_id", tag.id)
        addProperty("title", tag.title)
        addProperty("color", tag.color)
        addProperty("note", tag.note)
    }

    /** A booking the server won't make: unable_to_perform, the reason under time_slot_id. */
    private fun refusal(reason: String) = Answer(400, failure("unable_to_perform").apply {
        add("parameter_errors", JsonObject().apply { add("time_slot_id", JsonArray().apply { add(reason) }) })
    })
    // ---- mainscreen ----

    /** An order filter the stand-in offers: an available order shows to a courier who switched it on only if it passes. */
    private class OrderFilter(val id: String, val title: String, val passes: (Order) -> Boolean)

    private val orderFilters = listOf(
        OrderFilter("pay_from_200", "Pay from 200") { it.paymentAmount >= BigDecimal(200) },
        OrderFilter("one_drop_off", "One drop-off") { it.points.size <= 2 },
    )

    /** The filters each courier (by id) switched on. */
    private val enabledOrderFilters = mutableMapOf<Int, Set<String>>()

    /** Test hook: the filters the courier with [phone] switched on. */
    fun enabledOrderFilters(phone: String): Set<String> = synchronized(lock) {
        courierByPhone(normalize(phone))?.let { enabledOrderFilters[it.id] }.orEmpty()
    }

    private fun passingFilters(courierId: Int, list: List<Order>): List<Order> {
        val enabled = orderFilters.filter { it.id in enabledOrderFilters[courierId].orEmpty() }
        return list.filter { order -> enabled.all { it.passes(order) } }
    }

    private fun orderFiltersOf(call: Call): Answer {
        val enabled = enabledOrderFilters[call.courier!!.id].orEmpty()
        return success("filters" to JsonArray().apply {
            orderFilters.forEach { filter ->
                add(JsonObject().apply {
                    addProperty("filter_id", filter.id)
                    addProperty("title", filter.title)
                    addProperty("is_enabled", filter.id in enabled)
                })
            }
        })
    }

    private fun setOrderFilters(call: Call): Answer {
        val ids = call.body.get("enabled_filter_ids")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
            ?: return parameterError("enabled_filter_ids", "required")
        if (ids.any { id -> orderFilters.none { it.id == id } }) return parameterError("enabled_filter_ids", "invalid_value")
        enabledOrderFilters[call.courier!!.id] = ids.toSet()
        return success()
    }

    /** The courier takes an available order: it becomes one of the courier's active orders. */
    private fun takeOrder(call: Call): Answer {
        val id = call.string("order_id")?.toIntOrNull() ?: return parameterError("order_id", "required")
        val order = orders[id] ?: return parameterError("order_id", "invalid_value")
        val courier = call.courier!!
        if (courier.status != "approved" || order.courierId != null || order.status != "available") return error(400, "unable_to_perform")
        order.courierId = courier.id
        order.status = "active"
        return success()
    }

    /**
     * One page (from 1) of an order list, [ORDERS_PAGE_SIZE] orders a page, the newest first, with
     * how many pages the list has.
     */
    private fun ordersPage(list: List<Order>, page: String): Answer {
        val number = page.toIntOrNull()?.takeIf { it >= 1 } ?: return parameterError("page", "invalid_value")
        val pages = list.sortedByDescending { it.id }.chunked(ORDERS_PAGE_SIZE)
        val json = JsonArray().apply { pages.getOrNull(number - 1)?.forEach { add(orderJson(it)) } }
        return success("orders" to json, "pages_count" to maxOf(pages.size, 1), "server_datetime" to now())
    }

    /**
     * The times a courier may ask support to build a route of orders until: the next three whole
     * hours, none for a courier who may not ask.
     */
    private fun niceRouteTimeVariants(call: Call): Answer {
        if (!call.courier!!.isSingleTapBookingEnabled) return success("variants" to JsonArray())
        val hour = org.joda.time.DateTime.now(org.joda.time.DateTimeZone.UTC).hourOfDay().roundFloorCopy()
        return success("variants" to JsonArray().apply { (1..3).forEach { add(hour.plusHours(it).toString()) } })
    }

    // ---- end of mainscreen ----

    // ---- registration ----
    // The registration forms' answers: the banks they offer, the promo codes a new courier may give,
    // and what each registered courier sent (register-courier), photos and documents decoded into
    // the courier's requisite files.

    private val banks = mutableListOf(101 to "Ziraat Bankasi", 102 to "Garanti BBVA")
    private val promoCodes = mutableSetOf<String>()
    private val registrationAnswers = mutableMapOf<Int, Map<String, String>>()

    /** Adds a bank the forms offer; gives its id. */
    fun addBank(name: String): Int = synchronized(lock) { (banks.maxOf { it.first } + 1).also { banks.add(it to name) } }

    /** Makes [code] a promo code the backend takes. */
    fun addPromoCode(code: String) = synchronized(lock) { promoCodes.add(code) }

    /** What the courier with [phone] sent when registering, photos and documents as their file names; null when they didn't. */
    fun registrationAnswers(phone: String): Map<String, String>? = synchronized(lock) {
        courierByPhone(normalize(phone))?.let { registrationAnswers[it.id] }
    }

    private fun bankJson(id: Int, name: String) = JsonObject().apply {
        addProperty("bank_id", id)
        addProperty("name", name)
    }

    private fun validatePromoCode(call: Call): Answer {
        val code = call.string("promo_code")?.trim() ?: return parameterError("promo_code", "required")
        return if (code in promoCodes) success() else parameterError("promo_code", "invalid_promo_code")
    }

    /**
     * Keeps the answers of [call], the registration of [courier]: a photo (`…_photo`) or a document
     * (`…_pdf`, its name under `…_file_name`) is decoded into the courier's requisite files.
     */
    private fun keepRegistration(courier: Courier, call: Call) {
        val answers = linkedMapOf<String, String>()
        for ((name, value) in call.body.entrySet()) {
            if (name == "verification_token" || name.endsWith("_file_name") || !value.isJsonPrimitive) continue
            if (name.endsWith("_photo") || name.endsWith("_pdf")) {
                val fileName = call.string(name + "_file_name") ?: "$name.jpg"
                courier.requisiteFiles[name] = fileName to java.util.Base64.getDecoder().decode(value.asString)
                answers[name] = fileName
            } else {
                answers[name] = value.asString
            }
        }
        registrationAnswers[courier.id] = answers
    }

    // ---- profile ----

    /** The last code e-mailed to each courier (by id) to confirm the account's deletion. */
    private val emailCodes = mutableMapOf<Int, String>()

    /** The registration certificate (base64) sent with each vehicle, by vehicle id. */
    private val vehicleRegistrations = mutableMapOf<String, String>()

    /** A code to the signed-in courier's e-mail (request-verification-code with an address). */
    private fun emailCode(call: Call): Answer {
        val courier = call.courier ?: return error(401, "not_logged_in")
        if (!courier.email.equals(call.string("phone"), ignoreCase = true)) return parameterError("phone", "invalid_value")
        emailCodes[courier.id] = (1000 + random.nextInt(9000)).toString()
        return success()
    }

    private fun vehicleRegistration(call: Call): Answer {
        val vehicle = call.courier!!.vehicles.find { it.id == call.query["vehicle_id"] } ?: return parameterError("vehicle_id", "invalid_value")
        return success("registration_base64" to vehicleRegistrations[vehicle.id])
    }

    /** The code last e-mailed to the courier with [phone] and not yet used; null when none. */
    fun lastEmailCode(phone: String): String? = synchronized(lock) { courierByPhone(normalize(phone))?.let { emailCodes[it.id] } }

    // The requisites the settings edit beside the name and e-mail (by courier id): the date of
    // birth and the bank (`bank_id`), which every courier may give, and the account type, which a
    // courier has when it gave it at registration or a test gives it.
    private val profileRequisites = mutableMapOf<Int, MutableMap<String, String?>>()

    private fun profileRequisitesOf(courier: Courier) = profileRequisites.getOrPut(courier.id) {
        linkedMapOf<String, String?>("date_of_birth" to null, "bank_id" to null).apply {
            putAll(registrationAnswers[courier.id].orEmpty().filterKeys { it in BANK_REQUISITES })
        }
    }

    /** [value] as the requisite [key] keeps it; null when it is no such value (a date in the future, say). */
    private fun requisiteValue(key: String, value: String): String? = when (key) {
        "date_of_birth" -> runCatching { java.time.LocalDate.parse(value) }.getOrNull()
            ?.takeIf { !it.isAfter(java.time.LocalDate.now()) }?.toString()
        "bank_id" -> value.takeIf { id -> banks.any { it.first.toString() == id } }
        "bank_account_type" -> value.takeIf { it == "1" || it == "2" }
        else -> value
    }

    /** Test hook: gives the courier with [phone] the requisite [key] (bank_id, bank_account_type…) holding [value]. */
    fun giveRequisite(phone: String, key: String, value: String?) =
        synchronized(lock) { profileRequisitesOf(courierByPhone(normalize(phone))!!)[key] = value }

    // The payout bank card of each courier (by id): whether card payouts are on for it and it may
    // bind a card (test hooks), the card bound, and when it was last given the binding page (at
    // most three times in ten minutes); the card is given on that page.
    private class BankCard(var isEnabled: Boolean, var isAllowed: Boolean) {
        var maskedNumber: String? = null
        val pagesIssuedAt = mutableListOf<Long>()
    }

    private val bankCards = mutableMapOf<Int, BankCard>()

    private fun bankCardBindingPage(call: Call): Answer {
        val card = bankCards[call.courier!!.id]?.takeIf { it.isAllowed } ?: return error(400, ERROR_UNKNOWN)
        if (card.maskedNumber != null) return error(400, "card_already_bound")
        val now = System.currentTimeMillis()
        card.pagesIssuedAt.removeAll { now - it > BINDING_PAGES_PERIOD_MILLIS }
        if (card.pagesIssuedAt.size >= MAX_BINDING_PAGES) return error(400, "card_binding_requests_limit_exceeded")
        card.pagesIssuedAt.add(now)
        val page = bindingPage(call.courier!!)
        return success("page_url" to page, "success_url" to "$page/success", "fail_url" to "$page/fail")
    }

    private fun bindingPage(courier: Courier) = "${url}bank-card-page/${courier.id}"

    private fun unbindBankCard(call: Call): Answer {
        val card = bankCards[call.courier!!.id]?.takeIf { it.maskedNumber != null } ?: return error(400, ERROR_UNKNOWN)
        card.maskedNumber = null
        return success()
    }

    /** Test hook: turns card payouts on for the courier with [phone], who may bind a card when [allowed]. */
    fun enableBankCards(phone: String, allowed: Boolean = true) =
        synchronized(lock) { bankCards[courierByPhone(normalize(phone))!!.id] = BankCard(isEnabled = true, isAllowed = allowed) }

    /**
     * Test hook: the courier with [phone] gives the card [number] on the binding page it was given;
     * gives the page's success address, where the page goes next (null without a page).
     */
    fun enterBankCard(phone: String, number: String): String? = synchronized(lock) {
        val courier = courierByPhone(normalize(phone))!!
        val card = bankCards[courier.id]?.takeIf { it.pagesIssuedAt.isNotEmpty() } ?: return null
        card.maskedNumber = number.take(4) + "*".repeat(number.length - 8) + number.takeLast(4)
        "${bindingPage(courier)}/success"
    }

    /** The masked number of the card that the courier with [phone] has bound; null when none. */
    fun bankCard(phone: String): String? = synchronized(lock) { bankCards[courierByPhone(normalize(phone))!!.id]?.maskedNumber }

    /** The value of the requisite [key] that the courier with [phone] holds. */
    fun requisite(phone: String, key: String): String? =
        synchronized(lock) { profileRequisitesOf(courierByPhone(normalize(phone))!!)[key] }
    // ---- order details ----

    /** The contact at a point and its time window (ISO date-times, either may be open). */
    private class PointTerms(val person: String?, val phone: String?, val start: String?, val finish: String?)

    /** What the courier has to do with an order beyond its lists. */
    private class OrderTerms {
        var isPhoneMaskingEnabled = false
        var abandonFee: BigDecimal? = null
        var clientRating: Pair<Int, String?>? = null
        var abandonedBy: Pair<Int, Int>? = null
        val transactions = mutableListOf<JsonObject>()
        /** How the client pays for the order (cash, bank_card, on_account, payment_system, qiwi); null when not said. */
        var paymentMethod: String? = null
    }

    private val pointTerms = mutableMapOf<Int, PointTerms>()
    private val pointHints = mutableMapOf<Int, List<Pair<String, String?>>>()
    private val orderTerms = mutableMapOf<Int, OrderTerms>()
    /** When the courier started each point (by point id). */
    private val pointStarts = mutableMapOf<Int, String>()
    /** Masking jobs by id: the number called and the masked one that forwards to it. */
    private val maskingJobs = linkedMapOf<String, Pair<String?, String>>()
    private var nextMaskingJob = 1
    private var nextTransactionId = 70001L

    private fun termsOf(order: Order) = orderTerms.getOrPut(order.id) { OrderTerms() }

    /** Test hook: the contact and time window of the point [pointId]. */
    @JvmOverloads
    fun setPointTerms(pointId: Int, person: String?, phone: String?, start: String? = null, finish: String? = null) = synchronized(lock) {
        pointTerms[pointId] = PointTerms(person, phone, start, finish)
    }

    /** Test hook: the photos (with their captions) that show the courier the way over the point's last metres. */
    fun setPointHints(pointId: Int, hints: List<Pair<String, String?>>) = synchronized(lock) { pointHints[pointId] = hints }

    /** Test hook: whether the order's contacts are called through masked numbers, and what abandoning it costs. */
    @JvmOverloads
    fun setOrderTerms(orderId: Int, phoneMasking: Boolean = false, abandonFee: String? = null) = synchronized(lock) {
        val terms = termsOf(orders.getValue(orderId))
        terms.isPhoneMaskingEnabled = phoneMasking
        terms.abandonFee = abandonFee?.let(::BigDecimal)
    }

    /** Test hook: how the client pays for the order (the app's Order.PaymentMethod values, qiwi among them). */
    fun setPaymentMethod(orderId: Int, method: String) = synchronized(lock) { termsOf(orders.getValue(orderId)).paymentMethod = method }

    /** A completed order's invoice, a one-page PDF of what the order was and what it cost (`order-invoice`). */
    private fun orderInvoice(call: Call): Answer {
        val order = courierOrder(call)?.takeIf { it.status == "completed" } ?: return parameterError("order_id", "invalid_value")
        val text = "Invoice for order ${order.id}: ${order.matter}, ${order.paymentAmount.toPlainString()}".replace("(", "\\(").replace(")", "\\)")
        val content = "BT /F1 12 Tf 50 780 Td ($text) Tj ET"
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${content.length} >>\nstream\n$content\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body -> pdf.length.also { pdf.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = pdf.length
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append(String.format("%010d 00000 n \n", it)) }
        pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return Answer(200, JsonObject(), file = "application/pdf" to pdf.toString().toByteArray(Charsets.ISO_8859_1))
    }

    /** Test hook: a money movement of the order, as the courier's balance shows it. */
    fun addOrderTransaction(orderId: Int, amount: String, comment: String) = synchronized(lock) {
        termsOf(orders.getValue(orderId)).transactions += transactionJson(orderId, BigDecimal(amount), comment)
    }

    /** Test hook: ends the order as the dispatcher would once all its points are done. */
    fun completeOrder(orderId: Int) = synchronized(lock) {
        val order = orders.getValue(orderId)
        order.points.filter { it.visitedAt == null }.forEach { it.visitedAt = now() }
        completeWhenDone(order)
    }

    /** The rating the courier gave the client of the order, with the comment; null when none. */
    fun clientRating(orderId: Int): Pair<Int, String?>? = synchronized(lock) { orderTerms[orderId]?.clientRating }

    /** The reason the courier gave for abandoning the order; null when it was not abandoned. */
    fun abandonReason(orderId: Int): Int? = synchronized(lock) { orderTerms[orderId]?.abandonedBy?.second }

    /** When the courier started the point; null until then. */
    fun pointStart(pointId: Int): String? = synchronized(lock) { pointStarts[pointId] }

    /** The masked numbers handed out, each with the number it forwards to. */
    fun maskedNumbers(): Map<String, String?> = synchronized(lock) { maskingJobs.values.associate { it.second to it.first } }

    private fun JsonObject.addOrderDetails(order: Order) {
        val terms = orderTerms[order.id]
        addProperty("is_phone_masking_enabled", terms?.isPhoneMaskingEnabled == true)
        addProperty("is_abandon_available", order.status == "active")
        addProperty("abandon_fee", terms?.abandonFee?.toPlainString())
        addProperty("given_client_rating", terms?.clientRating?.first)
        addProperty("given_client_comment", terms?.clientRating?.second)
        addProperty("payment_method", terms?.paymentMethod)
        // A completed order has its invoice, downloaded through order-invoice.
        addProperty("invoice_url", if (order.status == "completed") "${url}api/courier/2.x/order-invoice?order_id=${order.id}" else null)
    }

    private fun JsonObject.addPointDetails(point: OrderPoint) {
        addProperty("courier_start_datetime", pointStarts[point.id])
        add("invisible_mile_hints", JsonArray().apply {
            pointHints[point.id]?.forEach { (url, text) -> add(JsonObject().apply { addProperty("image_url", url); addProperty("text", text) }) }
        })
        binLocations[point.id]?.let { addProperty("bin_location", it.binLocation) }
        pointTerms[point.id]?.let {
            addProperty("contact_person", it.person)
            addProperty("contact_phone", it.phone)
            addProperty("required_start_datetime", it.start)
            addProperty("required_finish_datetime", it.finish)
        }
    }

    /** On time within the point's window, early before it opens, late after it closes. */
    private fun arrivalStatus(point: OrderPoint): String {
        val now = org.joda.time.DateTime.now()
        val terms = pointTerms[point.id]
        return when {
            terms?.start != null && now.isBefore(org.joda.time.DateTime.parse(terms.start)) -> "early"
            terms?.finish != null && now.isAfter(org.joda.time.DateTime.parse(terms.finish)) -> "late"
            else -> "on_time"
        }
    }

    /** The courier's active order with the point [pointId], and the point. */
    private fun activePoint(call: Call, pointId: Int?): Pair<Order, OrderPoint>? = orders.values
        .filter { it.courierId == call.courier!!.id && it.status == "active" }
        .firstNotNullOfOrNull { order -> order.points.find { it.id == pointId }?.let { order to it } }

    /** The courier starts a point of an active order: the points before it must be done. */
    private fun startPointExecution(call: Call): Answer {
        val (order, point) = activePoint(call, call.string("point_id")?.toIntOrNull()) ?: return parameterError("point_id", "invalid_value")
        if (point.visitedAt != null) return error(400, "point_must_not_be_finished")
        if (order.points.takeWhile { it != point }.any { it.visitedAt == null }) return error(400, "invalid_route_sequence")
        pointStarts.putIfAbsent(point.id, now())
        return success()
    }

    private fun courierOrder(call: Call): Order? =
        visibleOrder(call)?.takeIf { it.courierId == call.courier!!.id }

    /** What abandoning the order now costs, as templates the courier confirms; none when it is free. */
    private fun abandonConditions(call: Call): Answer {
        val order = courierOrder(call)?.takeIf { it.status == "active" } ?: return parameterError("order_id", "invalid_value")
        val fee = orderTerms[order.id]?.abandonFee
        return success("conditions" to JsonArray().apply {
            if (fee != null && fee.signum() > 0) add(JsonObject().apply {
                addProperty("text", "Abandoning this order costs {fee}.")
                add("params", JsonObject().apply {
                    add("fee", JsonObject().apply { addProperty("type", "money"); addProperty("value", fee.toPlainString()) })
                })
            })
        })
    }

    private fun orderAbandonReasons(call: Call): Answer {
        courierOrder(call)?.takeIf { it.status == "active" } ?: return parameterError("order_id", "invalid_value")
        return success("reasons" to JsonArray().apply {
            ORDER_ABANDON_REASONS.forEachIndexed { index, name -> add(JsonObject().apply { addProperty("id", index + 1); addProperty("name", name) }) }
        })
    }

    /** Takes the active order off the courier for a listed reason; it is available again, its fee charged. */
    private fun abandonOrder(call: Call): Answer {
        val order = courierOrder(call)?.takeIf { it.status == "active" } ?: return parameterError("order_id", "invalid_value")
        val reasonId = call.string("reason_id")?.toIntOrNull()?.takeIf { it in 1..ORDER_ABANDON_REASONS.size }
            ?: return parameterError("reason_id", "invalid_value")
        val terms = termsOf(order)
        terms.abandonedBy = order.courierId!! to reasonId
        terms.abandonFee?.takeIf { it.signum() > 0 }?.let { terms.transactions += transactionJson(order.id, it.negate(), "Abandon fee") }
        order.courierId = null
        order.status = "available"
        order.points.forEach { pointStarts.remove(it.id) }
        return success()
    }

    /** Asks support to take the order off the courier; the courier may then contact support. */
    private fun requestOrderAbandon(call: Call): Answer {
        courierOrder(call)?.takeIf { it.status == "active" } ?: return parameterError("order_id", "invalid_value")
        return success("is_contact_allowed" to true)
    }

    /** Tel Spiel's masking job: create gives a number that forwards to the agent's phone, cancel ends it. */
    private fun maskingJob(call: Call): Answer = when (call.string("action")) {
        "create" -> {
            val jobId = "job-${nextMaskingJob++}"
            val masked = "908500" + jobId.removePrefix("job-").padStart(5, '0')
            maskingJobs[jobId] = call.string("agent_phone") to masked
            Answer(200, JsonObject().apply { addProperty("job_id", jobId); addProperty("number", masked) })
        }
        "cancel" -> {
            val jobId = call.string("job_id")
            if (maskingJobs.remove(jobId) == null) parameterError("job_id", "invalid_value")
            else Answer(200, JsonObject().apply { addProperty("job_id", jobId) })
        }
        else -> parameterError("action", "invalid_value")
    }

    private fun orderTransactions(call: Call): Answer {
        val order = courierOrderOrAbandoned(call) ?: return parameterError("order_id", "invalid_value")
        val count = call.query["count"]?.toIntOrNull() ?: return parameterError("count", "required")
        return success("list" to JsonArray().apply { orderTerms[order.id]?.transactions?.take(count)?.forEach { add(it) } })
    }

    /** The courier's order, or one the courier abandoned (its fee still shows). */
    private fun courierOrderOrAbandoned(call: Call): Order? {
        val id = call.query["order_id"]?.toIntOrNull() ?: return null
        return orders[id]?.takeIf { it.courierId == call.courier!!.id || orderTerms[id]?.abandonedBy?.first == call.courier.id }
    }

    /** The courier rates the client of a completed order, once, from 1 to 5. */
    private fun rateClient(call: Call): Answer {
        val order = courierOrder(call)?.takeIf { it.status == "completed" } ?: return parameterError("order_id", "invalid_value")
        val rating = call.string("rating")?.toIntOrNull()?.takeIf { it in 1..5 } ?: return parameterError("rating", "invalid_value")
        val terms = termsOf(order)
        if (terms.clientRating != null) return error(400, "value_unchanged")
        terms.clientRating = rating to call.string("comment")?.takeIf { it.isNotBlank() }
        return success()
    }

    private fun transactionJson(orderId: Int?, amount: BigDecimal, comment: String) = JsonObject().apply {
        addProperty("transaction_id", nextTransactionId++)
        addProperty("order_id", orderId)
        addProperty("amount", amount.toPlainString())
        addProperty("currency", "TRY")
        addProperty("type", if (amount.signum() < 0) "debit" else "credit")
        addProperty("comment", comment)
        addProperty("ctime", now())
    }

    // ---- background ----

    /** The lowest API version the server still serves; null: any. */
    private var minApiVersion: String? = null

    /** From now on answers an app whose API version (in its User-Agent) is below [version] with `required_api_upgrade`; null: serves any. */
    fun requireApiVersion(version: String?) = synchronized(lock) { minApiVersion = version }

    private fun apiVersionError(headers: Map<String, String>): Answer? {
        val required = minApiVersion ?: return null
        val sent = Regex("""api ([0-9.]+)""").find(headers["user-agent"].orEmpty())?.groupValues?.get(1) ?: return error(400, "invalid_api_version")
        val a = sent.split('.').map { it.toIntOrNull() ?: 0 }
        val b = required.split('.').map { it.toIntOrNull() ?: 0 }
        val diff = (0 until maxOf(a.size, b.size)).map { a.getOrElse(it) { 0 } - b.getOrElse(it) { 0 } }.firstOrNull { it != 0 } ?: 0
        return if (diff < 0) error(400, "required_api_upgrade") else null
    }

    // ---- check-in ----

    /** How the courier may check in at a point and how its recipient may pay; the codes the client and the package show. */
    private class PointCheckIn(val methods: List<String>, val codPaymentTypes: List<String>, val clientCode: String?, val packageCode: String?)

    /** A check-in at a point: its [method] (simple, code, client_code, photo or delayed, a payment's), and the paid waiting the courier gave. */
    class CheckInRecord(val method: String, val paidWaitingMinutes: Int?, val recipientName: String? = null)

    /**
     * A cash-on-delivery payment at a point: its [type] as the courier chose it, its [kind] (cash, card, link
     * or oy_app) and [status] (pending, succeeded or failed); [smsSentTo] the numbers its link was sent to.
     */
    class CodPayment(val id: Int, val orderId: Int, val pointId: Int, val type: String, val kind: String, val amount: BigDecimal) {
        var status = "pending"
        var failureMessage: String? = null
        val smsSentTo = mutableListOf<String>()
    }

    private val pointCheckIns = mutableMapOf<Int, PointCheckIn>()
    private val checkIns = mutableMapOf<Int, CheckInRecord>()
    /** The codes sent to the recipients of points by SMS, by point id. */
    private val recipientCodes = mutableMapOf<Int, String>()
    private val codPayments = linkedMapOf<Int, CodPayment>()
    private var nextCodPaymentId = 9001
    /** How many of the next check-ins fail as when the server is in trouble. */
    private var failingCheckIns = 0

    /** The photos of the money an order's courier took from its recipient (cash on delivery) or hands back ([backpayment]), once sent. */
    class PaymentPhotos(val isCodPhotoRequired: Boolean, val backpayment: BigDecimal?) {
        var codPhoto: String? = null
        var backpaymentPhoto: String? = null
    }

    private val paymentPhotos = mutableMapOf<Int, PaymentPhotos>()

    /** Test hook: the order's courier owes a photo of the recipient's cash-on-delivery money ([codPhoto]) or of the [backpayment] handed back. */
    @JvmOverloads
    fun owePaymentPhotos(orderId: Int, codPhoto: Boolean, backpayment: String? = null) =
        synchronized(lock) { paymentPhotos[orderId] = PaymentPhotos(codPhoto, backpayment?.let(::BigDecimal)) }

    /** The payment photos of the order as the courier sent them; null when it owes none. */
    fun paymentPhotos(orderId: Int): PaymentPhotos? = synchronized(lock) { paymentPhotos[orderId] }

    private fun JsonObject.addPaymentPhotos(order: Order) {
        val photos = paymentPhotos[order.id] ?: return
        addProperty("is_courier_cod_payment_photo_required", photos.isCodPhotoRequired)
        addProperty("detail_currency_courier_cod_payment", order.paymentAmount.toPlainString())
        addProperty("courier_cod_payment_photo_url", photos.codPhoto?.let { "${url}photos/cod-${order.id}.jpg" })
        addProperty("is_backpayment_photo_required", photos.backpayment != null)
        addProperty("backpayment_amount", photos.backpayment?.toPlainString())
        addProperty("backpayment_complete", photos.backpaymentPhoto != null)
    }

    /** Keeps a payment photo of one of the courier's orders ([keep]), which may complete it. */
    private fun uploadPaymentPhoto(call: Call, keep: (PaymentPhotos) -> Unit): Answer {
        val order = courierOrder(call) ?: return parameterError("order_id", "invalid_value")
        val photos = paymentPhotos[order.id] ?: return parameterError("order_id", "photo_not_required")
        if (call.string("photo").isNullOrBlank()) return parameterError("photo", "required")
        keep(photos)
        completeWhenDone(order)
        return success("order" to orderJson(order), "courier" to courierJson(call.courier!!))
    }

    /** Test hook: the next [count] check-ins fail as when the server is in trouble (HTTP 500), so the app keeps them to send again. */
    fun failCheckIns(count: Int) = synchronized(lock) { failingCheckIns = count }

    /** Test hook: how the point may be checked in at (default: simply), how its recipient pays, and the codes of its client and package. */
    @JvmOverloads
    fun setPointCheckIn(pointId: Int, methods: List<String>, codPaymentTypes: List<String> = emptyList(), clientCode: String? = null, packageCode: String? = null) =
        synchronized(lock) { pointCheckIns[pointId] = PointCheckIn(methods, codPaymentTypes, clientCode, packageCode) }

    /** The check-in at the point; null until there is one. */
    fun checkIn(pointId: Int): CheckInRecord? = synchronized(lock) { checkIns[pointId] }

    /** The last code sent to the point's recipient by SMS, as the recipient's phone receives it. */
    fun recipientCode(pointId: Int): String? = synchronized(lock) { recipientCodes[pointId] }

    /** The last payment chosen at the point. */
    fun codPayment(pointId: Int): CodPayment? = synchronized(lock) { codPayments.values.lastOrNull { it.pointId == pointId } }

    /** Test hook: the recipient paid the link or OY! payment ([paid]), or the payment failed with [message]; a paid one checks the point in. */
    @JvmOverloads
    fun settleCodPayment(paymentId: Int, paid: Boolean, message: String? = null) = synchronized(lock) {
        val payment = codPayments.getValue(paymentId)
        if (paid) completeCodPayment(payment) else {
            payment.status = "failed"
            payment.failureMessage = message
        }
    }

    private fun JsonObject.addPointCheckIn(point: OrderPoint) {
        val terms = pointCheckIns[point.id]
        add("check_in_methods", gson.toJsonTree(terms?.methods ?: listOf("simple")))
        add("cod_payment_types", gson.toJsonTree(terms?.codPaymentTypes.orEmpty()))
        addProperty("client_order_id", terms?.packageCode)
        addProperty("is_pack_id_verification_required", terms?.packageCode != null)
    }

    /**
     * Checks the courier in at a point of an active order by [method], once the points before it are
     * done and when the point allows it; [refusal] may refuse it (a wrong code).
     */
    private fun checkInAt(call: Call, method: String, refusal: (OrderPoint) -> Answer? = { null }): Answer {
        if (failingCheckIns > 0) {
            failingCheckIns--
            return error(500, ERROR_UNKNOWN)
        }
        val (order, point) = activePoint(call, call.string("point_id")?.toIntOrNull()) ?: return parameterError("point_id", "invalid_value")
        if (point.visitedAt != null) return error(400, "point_must_not_be_finished")
        if (order.points.takeWhile { it != point }.any { it.visitedAt == null }) return error(400, "invalid_route_sequence")
        if (method !in (pointCheckIns[point.id]?.methods ?: listOf("simple"))) return error(400, "invalid_checkin_method")
        refusal(point)?.let { return it }
        visit(order, point, CheckInRecord(method, call.string("sku_scan_count")?.toIntOrNull(), call.string("recipient_name")))
        return success(
            "order" to orderJson(order),
            "completed_datetime" to point.visitedAt.takeIf { order.status == "completed" },
            "courier" to courierJson(call.courier!!),
        )
    }

    private fun visit(order: Order, point: OrderPoint, record: CheckInRecord) {
        point.visitedAt = now()
        checkIns[point.id] = record
        completeWhenDone(order)
    }

    /** The order is completed once its points are done and the payment photos it owes are in. */
    private fun completeWhenDone(order: Order) {
        val photos = paymentPhotos[order.id]
        val owesPhoto = photos != null && (photos.isCodPhotoRequired && photos.codPhoto == null ||
            photos.backpayment != null && photos.backpaymentPhoto == null)
        if (order.points.all { it.visitedAt != null } && !owesPhoto) order.status = "completed"
    }

    private fun codeError(call: Call, expected: String?): Answer? =
        if (expected == null || call.string("code") != expected) parameterError("code", "invalid_value") else null

    /** Sends the point's recipient a new code by SMS, for a check-in with it. */
    private fun dispatchCheckInCode(call: Call): Answer {
        val (_, point) = activePoint(call, call.string("point_id")?.toIntOrNull()) ?: return parameterError("point_id", "invalid_value")
        if ("code" !in (pointCheckIns[point.id]?.methods ?: emptyList())) return error(400, "invalid_checkin_method")
        recipientCodes[point.id] = (1000 + random.nextInt(9000)).toString()
        return success()
    }

    private fun verifyPackage(call: Call): Answer {
        val (_, point) = activePoint(call, call.string("point_id")?.toIntOrNull()) ?: return parameterError("point_id", "invalid_value")
        val expected = pointCheckIns[point.id]?.packageCode
        return success("is_verified" to (expected != null && call.string("code") == expected))
    }

    /** The recipient pays as the courier chose: cash is taken at once and checks the point in; the others wait for the payment. */
    private fun chooseCodPaymentType(call: Call): Answer {
        val (order, point) = activePoint(call, call.string("point_id")?.toIntOrNull()) ?: return parameterError("point_id", "invalid_value")
        val terms = pointCheckIns[point.id]
        if (terms == null || "delayed" !in terms.methods) return parameterError("point_id", "cod_not_required_on_point")
        if (point.visitedAt != null) return parameterError("point_id", "cod_payment_already_complete")
        val type = call.string("payment_type")?.takeIf { it in terms.codPaymentTypes } ?: return parameterError("payment_type", "cod_payment_invalid_type")
        val kind = when (type) {
            "cash" -> "cash"
            "ibox" -> "card"
            "oy_qris" -> "oy_app"
            else -> "link"
        }
        val payment = CodPayment(nextCodPaymentId++, order.id, point.id, type, kind, order.paymentAmount)
        codPayments[payment.id] = payment
        if (kind == "cash") completeCodPayment(payment)
        return success("payment" to codPaymentJson(payment))
    }

    private fun completeCodPayment(payment: CodPayment) {
        payment.status = "succeeded"
        val order = orders.getValue(payment.orderId)
        order.points.first { it.id == payment.pointId }.takeIf { it.visitedAt == null }
            ?.let { visit(order, it, CheckInRecord("delayed", null)) }
    }

    private fun courierCodPayment(call: Call, id: String?): CodPayment? =
        id?.toIntOrNull()?.let { codPayments[it] }?.takeIf { orders[it.orderId]?.courierId == call.courier!!.id }

    private fun sendPaymentLinkSms(call: Call): Answer {
        val payment = courierCodPayment(call, call.string("payment_id")) ?: return parameterError("payment_id", "invalid_value")
        if (payment.kind != "link" || payment.status != "pending") return error(400, "invalid_payment_status")
        val phone = call.string("phone")?.takeIf { it.isNotBlank() } ?: return parameterError("phone", "required")
        payment.smsSentTo += phone
        return success()
    }

    /** The Tap2Go app on the courier's phone took the card: the card payment succeeds. */
    private fun finishCardPayment(call: Call): Answer {
        val payment = courierCodPayment(call, call.string("payment_id")) ?: return parameterError("payment_id", "invalid_value")
        if (payment.kind != "card" || payment.status != "pending") return error(400, "invalid_payment_status")
        completeCodPayment(payment)
        return success()
    }

    private fun codPaymentJson(payment: CodPayment) = JsonObject().apply {
        addProperty("payment_id", payment.id)
        addProperty("kind", payment.kind)
        addProperty("status", payment.status)
        addProperty("failure_message", payment.failureMessage)
        addProperty("has_cod_debt", false)
        when (payment.kind) {
            "link" -> addProperty("link", "${url}pay/${payment.id}")
            "oy_app" -> addProperty("qr_code_url", "${url}pay/${payment.id}/qr.png")
            "card" -> add("tap_to_go_payload", JsonObject().apply {
                addProperty("Amount", payment.amount.toPlainString())
                addProperty("OrderId", payment.orderId.toString())
                addProperty("PaymentId", payment.id)
            })
        }
    }
    // ---- taxi mode ----

    /** A courier working in the taxi mode: whether the courier may turn the auto-assignment on or off. */
    private class TaxiMode(var isAutoAssignSettable: Boolean)

    /** An area within [radiusMeters] of its centre where the earnings are raised by [percent]. */
    private class SurgeZone(val lat: Double, val lon: Double, val radiusMeters: Int, val percent: Int)

    private val taxiModes = mutableMapOf<Int, TaxiMode>()
    private val surgeZones = mutableListOf<SurgeZone>()

    /**
     * Puts the courier with [phone] in the taxi mode: the taxi tabs, the heat-map layers of the map,
     * and an auto-assignment the courier may set when [isAutoAssignSettable].
     */
    @JvmOverloads
    fun setTaxiMode(phone: String, isAutoAssignSettable: Boolean = true) = synchronized(lock) {
        val courier = courierByPhone(normalize(phone)) ?: error("No courier $phone")
        taxiModes[courier.id] = TaxiMode(isAutoAssignSettable)
    }

    /** Raises the earnings by [percent] within [radiusMeters] of [lat], [lon] from now on. */
    fun addSurgeZone(lat: Double, lon: Double, radiusMeters: Int, percent: Int) = synchronized(lock) {
        surgeZones += SurgeZone(lat, lon, radiusMeters, percent)
    }

    /** The courier's taxi-mode members: the raise where the courier last reported to be, and the map's layers. */
    private fun JsonObject.addTaxiMode(courier: Courier) {
        val taxiMode = taxiModes[courier.id] ?: return
        addProperty("is_working_in_taxi_mode", true)
        addProperty("is_taxi_mode_auto_assign_settable", taxiMode.isAutoAssignSettable)
        val location = courier.activityEvents.lastOrNull()
        addProperty("earnings_increased_percents", location?.let { surgeAt(it.get("latitude").asDouble, it.get("longitude").asDouble) } ?: 0)
        add("map_layers", JsonArray().apply { TAXI_MAP_LAYERS.forEach { add(it) } })
    }

    /** The highest raise of the zones that hold the place; 0 outside them. */
    private fun surgeAt(lat: Double, lon: Double) =
        surgeZones.filter { distanceMeters(lat, lon, it.lat, it.lon) <= it.radiusMeters }.maxOfOrNull { it.percent } ?: 0

    /**
     * The taxi mode's auto-assignment: a working courier who has it on and no active order is given
     * the oldest available order when the active orders are asked for.
     */
    private fun autoAssign(courier: Courier) {
        if (courier.id !in taxiModes || !courier.isTaxiModeAutoAssignEnabled || !courier.isWorking) return
        if (orders.values.any { it.courierId == courier.id && it.status == "active" }) return
        val order = orders.values.filter { it.courierId == null && it.status == "available" }.minByOrNull { it.id } ?: return
        order.courierId = courier.id
        order.status = "active"
    }

    /**
     * A heat map of the bounds asked for, in hexagons about a tenth of the bounds wide: the demand
     * (the available orders starting in each cell) or the price surge (the raise at each cell's
     * centre). Cells with nothing are left out; the others take one of three levels, scaled to the
     * highest value in view, which the legend names with the lowest.
     */
    private fun heatmap(call: Call): Answer {
        val layer = call.query["layer"]
        if (layer != "demand_heatmap" && layer != "price_surge_heatmap") return parameterError("layer", "invalid_value")
        val (south, west, north, east) = listOf("min_latitude", "min_longitude", "max_latitude", "max_longitude").map {
            call.query[it]?.toDoubleOrNull() ?: return parameterError(it, "required")
        }
        if (south >= north || west >= east) return parameterError("max_latitude", "invalid_value")
        val radius = maxOf(north - south, east - west) / 10
        val step = radius * Math.sqrt(3.0)
        val centres = mutableListOf<Pair<Double, Double>>()
        var column = 0
        var lon = west
        while (lon <= east + radius) {
            var lat = south + if (column % 2 == 1) step / 2 else 0.0
            while (lat <= north + step) { centres += lat to lon; lat += step }
            lon += radius * 1.5
            column++
        }
        val values = if (layer == "price_surge_heatmap") {
            centres.map { (lat, lon) -> surgeAt(lat, lon) }
        } else {
            val counts = IntArray(centres.size)
            orders.values.filter { it.courierId == null && it.status == "available" }.mapNotNull { it.points.firstOrNull() }.forEach { point ->
                centres.indices.minByOrNull { Math.hypot(centres[it].first - point.lat, centres[it].second - point.lon) }?.let { counts[it]++ }
            }
            counts.toList()
        }
        val max = values.maxOrNull() ?: 0
        val cells = JsonArray()
        centres.forEachIndexed { index, (lat, lon) ->
            val value = values[index]
            if (value <= 0) return@forEachIndexed
            cells.add(JsonObject().apply {
                add("polygon", JsonArray().apply {
                    (0 until 6).forEach { corner ->
                        val angle = Math.toRadians(60.0 * corner)
                        add(JsonObject().apply {
                            addProperty("latitude", lat + radius * Math.sin(angle))
                            addProperty("longitude", lon + radius * Math.cos(angle))
                        })
                    }
                })
                addProperty("level", ((value - 1) * HEATMAP_COLORS.size / max).coerceAtMost(HEATMAP_COLORS.size - 1))
            })
        }
        val unit = if (layer == "price_surge_heatmap") "%" else ""
        val shown = values.filter { it > 0 }
        return success("cells" to cells, "legend" to JsonObject().apply {
            addProperty("title", if (layer == "price_surge_heatmap") "Surge pricing" else "Demand")
            add("colors", JsonArray().apply { HEATMAP_COLORS.forEach { add(it) } })
            addProperty("min_label", shown.minOrNull()?.let { "$it$unit" })
            addProperty("max_label", shown.maxOrNull()?.let { "$it$unit" })
        })
    }

    // ---- offers ----

    /**
     * An order or a batch offered by push to one courier: on demand, or at a raised [price] (dynamic
     * pricing). [status] is "sent", then what the app reports ("received", "received_too_late") and
     * the courier's answer ("accepted", "rejected").
     */
    class Offer(val pushId: String, val kind: String, val courierId: Int, val orderId: Int?, val batchId: Int?, val price: BigDecimal?) {
        var status = "sent"
    }

    private val offers = mutableMapOf<String, Offer>()
    private var nextOfferId = 801

    /**
     * Offers the available order [orderId] (or batch [batchId]) on demand to the courier with [phone],
     * until [expiresAt] (ISO date-time) when given; gives the push that carries it to the app.
     */
    @JvmOverloads
    fun offerOnDemand(phone: String, orderId: Int? = null, batchId: Int? = null, expiresAt: String? = null): Map<String, String> =
        offer(phone, ON_DEMAND, orderId, batchId, null, expiresAt)

    /** Offers the available order [orderId] at the raised [price] to the courier with [phone]; gives its push. */
    fun offerDynamicPricing(phone: String, orderId: Int, price: String): Map<String, String> =
        offer(phone, DYNAMIC_PRICING, orderId, null, BigDecimal(price), null)

    /** Gives the available batch [batchId] to the courier with [phone], as a dispatcher would. */
    fun assignOrderBatch(batchId: Int, phone: String) = synchronized(lock) {
        val courier = requireNotNull(courierByPhone(normalize(phone))) { "No courier $phone" }
        assign(requireNotNull(batches[batchId]) { "No batch $batchId" }, courier.id)
    }

    /** The batch and its orders become the courier's [courierId]. */
    private fun assign(batch: OrderBatch, courierId: Int) {
        batch.courierId = courierId
        batch.status = "active"
        batch.orderIds.mapNotNull { orders[it] }.forEach { it.courierId = courierId; it.status = "active" }
    }

    /** The offer the push [pushId] carried; null when there is none. */
    fun offer(pushId: String): Offer? = synchronized(lock) { offers[pushId] }

    private fun offer(phone: String, kind: String, orderId: Int?, batchId: Int?, price: BigDecimal?, expiresAt: String?) = synchronized(lock) {
        val courier = requireNotNull(courierByPhone(normalize(phone))) { "No courier $phone" }
        val order = orderId?.let { requireNotNull(orders[it]) { "No order $it" } }
        batchId?.let { requireNotNull(batches[it]) { "No batch $it" } }
        val offer = Offer((nextOfferId++).toString(), kind, courier.id, orderId, batchId, price)
        offers[offer.pushId] = offer
        val type = when {
            kind == DYNAMIC_PRICING -> "courier_dynamic_pricing_order_popup"
            batchId != null -> "courier_on_demand_order_batch_popup"
            else -> "courier_on_demand_order_popup"
        }
        val message = order?.let { o -> o.points.joinToString(" → ") { it.address } + ", " + (price ?: o.paymentAmount).toPlainString() }
        listOfNotNull("type" to type, "push_id" to offer.pushId, orderId?.let { "order_id" to it.toString() },
            batchId?.let { "order_batch_id" to it.toString() }, message?.let { "message" to it }, expiresAt?.let { "expires_at" to it }).toMap()
    }

    /** The courier's offer of [kind] that the request names by [idField], still open. */
    private fun openOffer(call: Call, kind: String, idField: String): Offer? =
        call.string(idField)?.let { offers[it] }?.takeIf { it.kind == kind && it.courierId == call.courier!!.id && it.status !in CLOSED_OFFER }

    private fun markOfferPush(call: Call, kind: String, idField: String, status: String?): Answer {
        val offer = openOffer(call, kind, idField) ?: return parameterError(idField, "invalid_value")
        if (status !in listOf("received", "received_too_late")) return parameterError("status", "invalid_value")
        offer.status = status!!
        return success()
    }

    /** The offered order (at its raised price) or batch becomes the courier's, if still available. */
    private fun acceptOffer(call: Call, kind: String, idField: String): Answer {
        val offer = openOffer(call, kind, idField) ?: return parameterError(idField, "invalid_value")
        val batch = offer.batchId?.let { batches[it] }
        val order = offer.orderId?.let { orders[it] }
        if (batch?.courierId != null || order?.courierId != null) return error(400, "unable_to_perform")
        batch?.let { assign(it, offer.courierId) }
        order?.let { it.courierId = offer.courierId; it.status = "active"; offer.price?.let { price -> it.paymentAmount = price } }
        offer.status = "accepted"
        return success()
    }

    private fun rejectOffer(call: Call, kind: String, idField: String): Answer {
        val offer = openOffer(call, kind, idField) ?: return parameterError(idField, "invalid_value")
        offer.status = "rejected"
        return if (kind == ON_DEMAND) success("is_courier_banned" to false) else success()
    }
    // ---- end of offers ----
    // ---- money ----
    // The courier's balance moves with each transaction: a top-up, a payout the courier requests
    // (kept among the courier's payouts, created), an earning or fee a test adds. The newest comes
    // first. Promo codes: those the registration section takes, each applied once per courier.

    private val balanceTransactions = mutableMapOf<Int, MutableList<JsonObject>>()
    private val appliedPromoCodes = mutableMapOf<Int, MutableSet<String>>()

    private fun moveBalance(courier: Courier, amount: BigDecimal, comment: String) {
        courier.balance += amount
        balanceTransactions.getOrPut(courier.id) { mutableListOf() }.add(0, transactionJson(null, amount, comment))
    }

    /** Test hook: a money movement on the balance of the courier with [phone] (an earning, a fee). */
    fun addBalanceTransaction(phone: String, amount: String, comment: String) = synchronized(lock) {
        moveBalance(courierByPhone(normalize(phone)) ?: error("No courier $phone"), BigDecimal(amount), comment)
    }

    /** The promo codes the courier with [phone] has applied. */
    fun appliedPromoCodes(phone: String): Set<String> = synchronized(lock) {
        courierByPhone(normalize(phone))?.let { appliedPromoCodes[it.id]?.toSet() }.orEmpty()
    }

    /** Test hook: the courier with [phone] applies [code], as at `activate-promo-code`; false: refused. */
    fun applyPromoCode(phone: String, code: String): Boolean = synchronized(lock) {
        applyPromoCode(courierByPhone(normalize(phone)) ?: error("No courier $phone"), code).status == 200
    }

    private fun activatePromoCode(call: Call): Answer {
        val code = call.string("promo_code")?.trim() ?: return parameterError("promo_code", "required")
        return applyPromoCode(call.courier!!, code)
    }

    private fun applyPromoCode(courier: Courier, code: String): Answer {
        if (code !in promoCodes) return parameterError("promo_code", "invalid_promo_code")
        val applied = appliedPromoCodes.getOrPut(courier.id) { mutableSetOf() }
        return if (applied.add(code)) success() else parameterError("promo_code", "invalid_promo_code_already_used")
    }

    // ---- bonuses ----
    // Each courier's bonuses: a bonus runs until its finish time and is finished after it.

    private class Bonus(val id: Long, val title: String, val amount: BigDecimal, val finishDatetime: String, val url: String?, val shareMessage: String?)

    private val bonuses = mutableMapOf<Int, MutableList<Bonus>>()
    private var nextBonusId = 1L

    /** Gives the courier with [phone] a bonus of [amount] until [finishDatetime] (ISO-8601), with its link and message to share; gives its id. */
    fun addBonus(phone: String, title: String, amount: String, finishDatetime: String, url: String?, shareMessage: String?): Long = synchronized(lock) {
        val courier = courierByPhone(normalize(phone)) ?: error("No courier $phone")
        nextBonusId++.also { id -> bonuses.getOrPut(courier.id) { mutableListOf() }.add(Bonus(id, title, BigDecimal(amount), finishDatetime, url, shareMessage)) }
    }

    private fun bonusesOf(call: Call, finished: Boolean): Answer {
        val now = org.joda.time.DateTime.now()
        val list = bonuses[call.courier!!.id].orEmpty().filter { org.joda.time.DateTime.parse(it.finishDatetime).isAfter(now) != finished }
        return success("bonuses" to JsonArray().apply { list.forEach { add(bonusJson(it)) } })
    }

    private fun bonusJson(bonus: Bonus) = JsonObject().apply {
        addProperty("id", bonus.id)
        addProperty("title", bonus.title)
        addProperty("amount", bonus.amount)
        addProperty("finish_datetime", bonus.finishDatetime)
        addProperty("url", bonus.url)
        addProperty("share_message", bonus.shareMessage)
    }

    /** The couriers who applied [courier]'s own promo code (`recomm`): the referrals its profile counts among its bonuses. */
    private fun referralsJson(courier: Courier) = JsonArray().apply {
        couriers.values.filter { other -> courier.promoCode != null && appliedPromoCodes[other.id]?.contains(courier.promoCode) == true }
            .forEach { other -> add(JsonObject().apply { addProperty("name", other.name); addProperty("phone", other.phone) }) }
    }

    private fun positiveAmount(call: Call) = call.string("amount")?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 }

    private fun topUpBalance(call: Call): Answer {
        val amount = positiveAmount(call) ?: return parameterError("amount", "invalid_value")
        moveBalance(call.courier!!, amount, "Top-up")
        return success()
    }

    private fun requestPayout(call: Call): Answer {
        val courier = call.courier!!
        val amount = positiveAmount(call) ?: return parameterError("amount", "invalid_value")
        if (amount > courier.balance) return parameterError("amount", "invalid_value")
        courier.payouts.add(0, Payout(nextPayoutId++, amount, "created", now()))
        moveBalance(courier, amount.negate(), "Payout")
        return success()
    }

    private fun balanceTransactionsOf(call: Call): Answer {
        val limit = call.query["limit"]?.toIntOrNull() ?: return parameterError("limit", "required")
        val before = call.query["before_datetime"]
        val page = balanceTransactions[call.courier!!.id].orEmpty()
            .filter { before == null || it.get("ctime").asString < before }
            .take(limit)
        return success("list" to JsonArray().apply { page.forEach { add(it) } })
    }

    /**
     * The courier's statistics for a period (`day`, `week`, `month`; the one that holds `date`, or
     * today's): the earnings (the balance's movements other than top-ups and payouts) of the
     * latest [STATISTICS_PERIODS] periods of that length, latest first, and the period's own, a row each.
     */
    private fun courierStatistics(call: Call): Answer {
        val length = call.query["period"]?.takeIf { it in listOf("day", "week", "month") } ?: return parameterError("period", "invalid_value")
        fun startOf(date: org.joda.time.LocalDate) = when (length) {
            "day" -> date
            "week" -> date.withDayOfWeek(org.joda.time.DateTimeConstants.MONDAY)
            else -> date.withDayOfMonth(1)
        }
        fun next(start: org.joda.time.LocalDate) = when (length) { "day" -> start.plusDays(1); "week" -> start.plusWeeks(1); else -> start.plusMonths(1) }
        val date = call.query["date"]?.let { runCatching { org.joda.time.LocalDate.parse(it) }.getOrNull() ?: return parameterError("date", "invalid_value") }
        val earnings = balanceTransactions[call.courier!!.id].orEmpty().filter { it.get("comment").asString !in listOf("Top-up", "Payout") }
            .map { org.joda.time.DateTime.parse(it.get("ctime").asString).toLocalDate() to it }
        fun within(start: org.joda.time.LocalDate) = earnings.filter { (day, _) -> !day.isBefore(start) && day.isBefore(next(start)) }.map { it.second }
        fun total(items: List<JsonObject>) = items.fold(BigDecimal.ZERO) { sum, item -> sum + BigDecimal(item.get("amount").asString) }
        val latest = startOf(org.joda.time.LocalDate.now(org.joda.time.DateTimeZone.UTC))
        val starts = generateSequence(latest) { start -> startOf(start.minusDays(1)) }.take(STATISTICS_PERIODS).toList()
        val period = within(startOf(date ?: latest))
        fun template(text: String) = mapOf("text" to text)
        return success(
            "earnings_by_period" to starts.map { start -> mapOf("start" to start.toString(), "amount" to total(within(start))) },
            "total_earnings" to total(period),
            "earnings" to mapOf("title" to template("Earnings"), "items" to period.map { item ->
                mapOf("icon" to "money", "value" to template(item.get("amount").asString), "label" to template(item.get("comment").asString))
            }),
        )
    }

    /** An Indian courier's GST report: the GSTIN and the turnover of each financial year (by the year it begins in). */
    class GstReport(var gstinNumber: String? = null, val thresholds: MutableMap<Int, Pair<Boolean?, BigDecimal?>> = mutableMapOf())

    private val gstReports = mutableMapOf<Int, GstReport>()

    /** The GST report the courier with [phone] has sent; null: none. */
    fun gstReport(phone: String): GstReport? = synchronized(lock) { courierByPhone(normalize(phone))?.let { gstReports[it.id] } }

    /** The report asks about the current financial year (from April) and the one before. */
    private fun gstReportOf(call: Call): Answer {
        val report = gstReports[call.courier!!.id] ?: GstReport()
        val today = org.joda.time.LocalDate.now(org.joda.time.DateTimeZone.UTC)
        val currentYear = if (today.monthOfYear >= org.joda.time.DateTimeConstants.APRIL) today.year else today.year - 1
        return success("report" to mapOf(
            "gstin_number" to report.gstinNumber,
            "thresholds" to listOf(currentYear - 1, currentYear).map { year ->
                val (isExceeded, turnover) = report.thresholds[year] ?: (null to null)
                mapOf("year" to year, "is_exceeded" to isExceeded, "turnover" to turnover)
            },
        ))
    }

    private fun saveGstReport(call: Call): Answer {
        val gstin = call.string("gstin_number")?.takeIf { GSTIN.matches(it) } ?: return parameterError("gstin_number", "invalid_value")
        val report = gstReports.getOrPut(call.courier!!.id) { GstReport() }
        report.gstinNumber = gstin
        call.body.getAsJsonArray("thresholds")?.map { it.asJsonObject }?.forEach { threshold ->
            fun member(name: String) = threshold.get(name)?.takeIf { !it.isJsonNull }
            report.thresholds[threshold.get("year").asInt] = member("is_exceeded")?.asBoolean to member("turnover")?.asBigDecimal
        }
        return success()
    }

    // ---- in-store assignment ----
    // A contract's store, where the courier arrives (arrive-at-store, with where the courier was)
    // and then takes the orders the store has ready by scanning each one's QR code
    // (acquire-store-order): the order becomes the courier's and joins the contract's route.

    /** The store of a contract, its availability status and the orders it has ready, by QR code. */
    class StoreAssignment(val storeId: Long, val address: String, val lat: Double, val lon: Double, var status: String) {
        val readyOrders = mutableMapOf<String, Int>()
        /** Where the courier said it arrived from (latitude, longitude; null when unknown). */
        val arrivals = mutableListOf<Pair<Double?, Double?>>()
        val acquiredOrderIds = mutableListOf<Int>()
    }

    private val storeAssignments = mutableMapOf<Long, StoreAssignment>()

    /** Gives [phone]'s contract the store [storeId] to take orders from, in [status]. */
    fun setStoreAssignment(phone: String, storeId: Long, address: String, lat: Double, lon: Double, status: String = "waiting_for_arrival") =
        synchronized(lock) {
            val contract = courierByPhone(normalize(phone))?.contract ?: error("No contract for $phone")
            StoreAssignment(storeId, address, lat, lon, status).also { storeAssignments[contract.id] = it }
        }

    /** The store's order [orderId] (available) waits at the store under [qrCode]. */
    fun addStoreOrder(phone: String, qrCode: String, orderId: Int) = synchronized(lock) {
        requireNotNull(orders[orderId]?.takeIf { it.courierId == null }) { "No available order $orderId" }
        storeAssignment(phone).readyOrders[qrCode] = orderId
    }

    /** The store assignment of [phone]'s contract. */
    fun storeAssignment(phone: String): StoreAssignment = synchronized(lock) {
        storeAssignments[courierByPhone(normalize(phone))?.contract?.id] ?: error("No store assignment for $phone")
    }

    private fun Call.storeAssignment(): StoreAssignment? =
        courier!!.contract?.let { storeAssignments[it.id] }?.takeIf { it.storeId == string("store_id")?.toLongOrNull() }

    /** The courier is at the store: its orders can be taken, or the courier waits for the store to ready some. */
    private fun arriveAtStore(call: Call): Answer {
        val store = call.storeAssignment() ?: return parameterError("store_id", "invalid_value")
        if (store.status != "waiting_for_arrival") return error(400, "api_method_not_allowed")
        store.arrivals.add(call.string("latitude")?.toDoubleOrNull() to call.string("longitude")?.toDoubleOrNull())
        store.status = if (store.readyOrders.isEmpty()) "waiting_for_store" else "available"
        return success()
    }

    /** The order under the scanned code becomes the courier's and joins the route; an unknown code is refused. */
    private fun acquireStoreOrder(call: Call): Answer {
        val store = call.storeAssignment() ?: return parameterError("store_id", "invalid_value")
        val code = call.string("qr_code")?.takeIf { it.isNotBlank() } ?: return parameterError("qr_code", "required")
        if (store.status != "available") return error(400, "api_method_not_allowed")
        val orderId = store.readyOrders.remove(code) ?: return parameterError("qr_code", "invalid_value")
        val order = orders.getValue(orderId)
        val contract = call.courier!!.contract!!
        order.courierId = call.courier.id
        order.status = "active"
        order.points.forEach { contract.points.add(ContractPoint(it.id, order.id, it.address, it.lat, it.lon, "planned")) }
        store.acquiredOrderIds.add(orderId)
        if (store.readyOrders.isEmpty()) store.status = "waiting_for_store"
        return success()
    }

    private fun inStoreAssignmentJson(store: StoreAssignment) = JsonObject().apply {
        addProperty("availability_status", store.status)
        add("store", placeJson(store.address, store.lat, store.lon).apply { addProperty("id", store.storeId) })
    }

    // ---- return options ----
    // How the goods of a failed delivery go back, as the courier sent them (submit-return-options).

    /** One courier's return options for an order's point: where and when, the amount taken, the proof photo's size. */
    class ReturnOption(
        val orderId: Int, val pointId: String, val issueType: String, val address: String,
        val start: String, val finish: String?, val taking: String?, val photoBytes: Int,
    )

    /** The return options each order got, in the order they came. */
    val returnOptions = mutableMapOf<Int, MutableList<ReturnOption>>()

    private fun submitReturnOptions(call: Call): Answer {
        val order = call.string("order_id")?.toIntOrNull()?.let { orders[it] }
            ?.takeIf { it.courierId == call.courier!!.id } ?: return parameterError("order_id", "invalid_value")
        val address = call.string("return_address")?.takeIf { it.isNotBlank() } ?: return parameterError("return_address", "required")
        val start = call.string("return_start_datetime") ?: return parameterError("return_start_datetime", "required")
        val photo = call.string("photo")?.let {
            try { Base64.getDecoder().decode(it) } catch (e: IllegalArgumentException) { return parameterError("photo", "invalid_value") }
        }
        returnOptions.getOrPut(order.id) { mutableListOf() }.add(ReturnOption(order.id, call.string("point_id").orEmpty(),
            call.string("issue_type").orEmpty(), address, start, call.string("return_finish_datetime"), call.string("taking_amount"), photo?.size ?: 0))
        return success()
    }

    // ---- content ----
    // Each courier's onboardings (by display location, with whether the courier has seen it),
    // announcements (with the last one the courier has read) and messages; the hyperlocal offer and
    // the delivery areas couriers prefer.

    private class Onboarding(val id: Long, val courierId: Int, val location: String, val pages: JsonArray) {
        var isViewed = false
    }

    private val onboardings = mutableListOf<Onboarding>()
    private val announcements = mutableMapOf<Int, MutableList<JsonObject>>()
    private val lastReadAnnouncements = mutableMapOf<Int, Long>()
    private val notifications = mutableMapOf<Int, MutableList<JsonObject>>()
    private var hyperLocalOffer: JsonObject? = null
    private val preferredDeliveryAreas = mutableMapOf<Int, String>()
    private var nextContentId = 1L

    /** An onboarding for the courier with [phone] at [location] (an OnboardingDisplayLocation key), a page of each of [pageTypes]; gives its id. */
    fun addOnboarding(phone: String, location: String, vararg pageTypes: String): Long = synchronized(lock) {
        val courier = courierByPhone(normalize(phone))!!
        val pages = JsonArray().apply {
            pageTypes.forEachIndexed { i, type ->
                add(JsonObject().apply {
                    addProperty("type", type)
                    addProperty("title", "Page ${i + 1}")
                    addProperty("text", "How to work, part ${i + 1}")
                })
            }
        }
        nextContentId++.also { onboardings.add(Onboarding(it, courier.id, location, pages)) }
    }

    fun isOnboardingViewed(id: Long): Boolean = synchronized(lock) { onboardings.find { it.id == id }?.isViewed == true }

    /** An announcement to the courier with [phone]; [link] opens from its button. Gives its id. */
    fun addAnnouncement(phone: String, title: String, text: String, link: String? = null): Long = synchronized(lock) {
        val courier = courierByPhone(normalize(phone))!!
        nextContentId++.also { id ->
            announcements.getOrPut(courier.id) { mutableListOf() }.add(JsonObject().apply {
                addProperty("id", id)
                addProperty("title", title)
                addProperty("text", text)
                addProperty("link", link)
            })
        }
    }

    fun lastReadAnnouncement(phone: String): Long? = synchronized(lock) { courierByPhone(normalize(phone))?.let { lastReadAnnouncements[it.id] } }

    /** A message to the courier with [phone], sent now. */
    fun addNotification(phone: String, message: String): Long = synchronized(lock) {
        val courier = courierByPhone(normalize(phone))!!
        nextContentId++.also { id ->
            notifications.getOrPut(courier.id) { mutableListOf() }.add(0, JsonObject().apply {
                addProperty("id", id)
                addProperty("message", message)
                addProperty("created_at", now())
            })
        }
    }

    /** Offers hyperlocal delivery to every courier, under [title]; null: no offer. */
    fun setHyperLocalOffer(title: String?) = synchronized(lock) {
        fun popup(vararg texts: Pair<String, String>) = JsonObject().apply { texts.forEach { (k, v) -> addProperty(k, v) } }
        hyperLocalOffer = if (title == null) null else JsonObject().apply {
            addProperty("title", title)
            addProperty("subtitle", "Orders near your home")
            addProperty("ctaText", "Join us")
            addProperty("incomeRange", "25,000 to 30,000 a month")
            add("moreDetails", JsonArray().apply { add("Orders in a small area") })
            addProperty("headerImageStr", "")
            add("deliveryAreaPopupDetails", popup("title" to "Your area", "subtitle" to "Where do you prefer to deliver?",
                "ctaText" to "Save", "inputHint" to "Area"))
            add("successPopupDetails", popup("title" to "Saved", "subtitle" to "We will call you", "ctaText" to "OK"))
        }
    }

    fun preferredDeliveryArea(phone: String): String? = synchronized(lock) { courierByPhone(normalize(phone))?.let { preferredDeliveryAreas[it.id] } }

    private fun onboardingOf(call: Call): Answer {
        val onboarding = onboardings.find { it.courierId == call.courier!!.id && it.location == call.query["display_location"] }
            ?: return success("onboarding" to null)
        return success("onboarding" to JsonObject().apply {
            addProperty("id", onboarding.id)
            add("pages", onboarding.pages)
            addProperty("is_viewed", onboarding.isViewed)
        })
    }

    private fun markOnboardingViewed(call: Call): Answer {
        val id = call.string("onboarding_id")?.toLongOrNull()
        val onboarding = onboardings.find { it.id == id && it.courierId == call.courier!!.id } ?: return parameterError("onboarding_id", "invalid_value")
        onboarding.isViewed = true
        return success()
    }

    private fun announcementsOf(call: Call): Answer =
        success("announcements" to announcements[call.courier!!.id].orEmpty(), "last_read_announcement_id" to lastReadAnnouncements[call.courier.id])

    private fun setLastReadAnnouncement(call: Call): Answer {
        val id = call.string("announcement_id")?.toLongOrNull()
        val courier = call.courier!!
        if (announcements[courier.id].orEmpty().none { it.get("id").asLong == id }) return parameterError("announcement_id", "invalid_value")
        lastReadAnnouncements[courier.id] = maxOf(lastReadAnnouncements[courier.id] ?: 0, id!!)
        return success()
    }

    private fun notificationsOf(call: Call): Answer = success("notifications" to notifications[call.courier!!.id].orEmpty())

    private fun savePreferredDeliveryArea(call: Call): Answer {
        val area = call.string("preferred_delivery_area")?.trim()
        if (area.isNullOrEmpty()) return parameterError("preferred_delivery_area", "required")
        preferredDeliveryAreas[call.courier!!.id] = area
        return success()
    }
    // ---- waiting page ----
    // A registered courier's waiting page follows what the stand-in holds of the courier: banned (a
    // ban it was given), approved, failed (the phone call or the interview), resubmit while a
    // requisite it rejected is not sent again (upload-requisite-file or edit-courier-profile take the
    // rejection off), else waiting. Each page's picture, text and button are the stand-in's content.

    private class CourierBan(val reason: String, val debt: String, val endTime: String?, val title: String?, val details: String?)

    private class PageContent(val text: String, val buttonText: String? = null, val buttonLink: String? = null, val imageUrl: String? = null)

    private val bans = mutableMapOf<Int, CourierBan>()
    private val rejectedRequisites = mutableMapOf<Int, MutableMap<String, String>>()
    private val waitingPageContents = mutableMapOf(
        "waiting" to PageContent("Your documents are being checked. It takes up to three working days."),
        "resubmit" to PageContent("Some of your documents were rejected. Send them again."),
        "approved" to PageContent("Welcome! Your account is approved."),
    )

    /** Test hook: bans the courier with [phone] for [reason] (other, cod_balance_debt), with [debt] to pay, until [endTime] (null: for good). */
    fun banCourier(phone: String, reason: String, debt: String = "0", endTime: String? = null, title: String? = null, details: String? = null) =
        synchronized(lock) { bans[courierByPhone(normalize(phone))!!.id] = CourierBan(reason, debt, endTime, title, details) }

    /** Test hook: rejects the requisite [key] of the courier with [phone] for [reason]; the courier must send it again. */
    fun rejectRequisite(phone: String, key: String, reason: String) = synchronized(lock) {
        rejectedRequisites.getOrPut(courierByPhone(normalize(phone))!!.id) { mutableMapOf() }[key] = reason
    }

    /** Test hook: what the page of [type] (waiting, resubmit, approved) shows. */
    fun setWaitingPageContent(type: String, text: String, buttonText: String? = null, buttonLink: String? = null) =
        synchronized(lock) { waitingPageContents[type] = PageContent(text, buttonText, buttonLink) }

    /** The waiting-page state of the courier with [phone]: banned, approved, failed, resubmit or waiting. */
    fun waitingPageState(phone: String): String = synchronized(lock) { waitingPageStateOf(courierByPhone(normalize(phone))!!) }

    private fun waitingPageStateOf(courier: Courier) = when {
        courier.id in bans || courier.status == "banned" -> "banned"
        courier.status == "approved" -> "approved"
        courier.status == "phoning_failed" || courier.status == "interview_failed" -> "failed"
        rejectedRequisites[courier.id].orEmpty().isNotEmpty() -> "resubmit"
        else -> "waiting"
    }

    private fun addWaitingPageFields(courier: Courier, json: JsonObject) {
        rejectedRequisites[courier.id].orEmpty().forEach { (key, reason) ->
            json.getAsJsonArray("editable_fields").add(key)
            json.addProperty("${key}_verification_status", "fail")
            json.add("${key}_rejection_reasons", JsonArray().apply { add(reason) })
        }
        bans[courier.id]?.let { ban ->
            json.addProperty("ban_reason", ban.reason)
            json.addProperty("total_debt_amount", ban.debt)
            json.addProperty("ban_end_datetime", ban.endTime)
            json.addProperty("ban_title", ban.title)
            json.addProperty("ban_details", ban.details)
        }
    }

    /** The content of the page asked for (`waiting_page_state_type`), else of the courier's own state. */
    private fun waitingPageContentOf(call: Call): Answer {
        val type = call.query["waiting_page_state_type"] ?: waitingPageStateOf(call.courier!!)
        val content = waitingPageContents[type] ?: return success()
        return success("waiting_page_state" to JsonObject().apply {
            addProperty("image_url", content.imageUrl)
            addProperty("text", content.text)
            addProperty("button_text", content.buttonText)
            addProperty("button_link", content.buttonLink)
        })
    }
    // ---- end of waiting page ----

    // ---- smart locker ----
    // A point whose goods wait in a smart locker's bin: the backend gives the courier at that point
    // the parameters to open the bin's door at the lockers' WebSocket server ([locker]).

    /** The lockers' WebSocket server; the app reaches it through the `delivery.locker.url` setting. */
    val locker: LockerServer by lazy { LockerServer.start() }

    private val binLocations = mutableMapOf<Int, LockerServer.Grant>()

    /** The goods of point [pointId] wait in bin [binLocation], behind door [doorName] of locker [machineId]. */
    fun setBinLocation(pointId: Int, binLocation: String, machineId: String, doorName: String) = synchronized(lock) {
        binLocations[pointId] = LockerServer.Grant("", "", machineId, doorName, binLocation)
    }

    /** The courier, at a started point of its order, may open that point's bin: a client id and a token for the locker. */
    private fun requestOpenDoorParams(call: Call): Answer {
        val pointId = call.string("point_id")?.toIntOrNull() ?: return parameterError("point_id", "required")
        val bin = binLocations[pointId]?.takeIf { pointStarts[pointId] != null } ?: return parameterError("point_id", "invalid_value")
        orders.values.find { order -> order.courierId == call.courier!!.id && order.points.any { it.id == pointId } }
            ?: return parameterError("point_id", "invalid_value")
        if (call.string("bin_location") != bin.binLocation) return parameterError("bin_location", "invalid_value")
        val grant = LockerServer.Grant("courier${call.courier!!.id}-$pointId", java.util.UUID.randomUUID().toString(),
            bin.machineId, bin.doorName, bin.binLocation)
        locker.grant(grant)
        return success("client_id" to grant.clientId, "auth_token" to grant.authToken, "door_name" to grant.doorName, "machine_id" to grant.machineId)
    }

    // ---- check-in issues ----
    // Why a delivery fails at a point: the reasons the courier may pick at a point of its own order
    // that allows the failed-delivery check-in (`delivery_failed`).

    /** One reason: its `issue_type`, its title, whether the return needs a proof photo and the amount taken. */
    class CheckinIssue(val type: String, val title: String, val isPhotoRequired: Boolean, val isTakingRequired: Boolean)

    /** The reasons the backend offers, in the order shown. */
    val checkinIssues = mutableListOf(
        CheckinIssue("recipient_absent", "The recipient is absent", true, false),
        CheckinIssue("recipient_refused", "The recipient refused the goods", true, true),
        CheckinIssue("wrong_address", "The address is wrong", false, false),
    )

    private fun checkinIssuesOf(call: Call): Answer {
        val order = call.query["order_id"]?.toIntOrNull()?.let { orders[it] }
            ?.takeIf { it.courierId == call.courier!!.id } ?: return parameterError("order_id", "invalid_value")
        order.points.find { it.id.toString() == call.query["point_id"] }
            ?.takeIf { "delivery_failed" in (pointCheckIns[it.id]?.methods ?: emptyList()) } ?: return parameterError("point_id", "invalid_value")
        return success("issues" to checkinIssues.map {
            mapOf("issue_type" to it.type, "title" to it.title, "is_photo_required" to it.isPhotoRequired, "is_taking_required" to it.isTakingRequired)
        })
    }
    // ---- end of check-in issues ----

    companion object {
        private const val ON_DEMAND = "on_demand"
        /** A GSTIN: the state's two digits, the ten characters of the PAN, the entity's number, Z and a check character. */
        private val GSTIN = Regex("\\d{2}[A-Z]{5}\\d{4}[A-Z][0-9A-Z]Z[0-9A-Z]")
        /** How many periods the statistics' graph shows. */
        private const val STATISTICS_PERIODS = 7
        private const val DYNAMIC_PRICING = "dynamic_pricing"
        /** An offer answered, or reported come too late, can no longer be answered. */
        private val CLOSED_OFFER = listOf("accepted", "rejected", "received_too_late")
        /** The courier API's path (ApiType.NEW_2_x). */
        const val API_PATH = "/api/courier/2.x/"
        /** The path of the courier API's static data (ApiType.STATIC_DATA), served alike. */
        const val STATIC_DATA_PATH = "/static-data/courier/2.x/"
        const val SESSION_UPDATE_HEADER = "X-DV-Session-Update"
        private const val ERROR_UNKNOWN = "unknown_error"
        private const val SMS_RESEND_SECONDS = 60
        /** Wrong codes for a phone after which a captcha is asked for. */
        private const val MAX_WRONG_CODES = 3
        private const val EMAIL_RESEND_MILLIS = 5 * 60 * 1000L
        /** How near a point the courier must be for the arrival to count. */
        private const val ARRIVAL_RADIUS_METERS = 500
        private val VEHICLE_TYPES = listOf(1 to "Walking", 2 to "Bicycle", 3 to "Car", 4 to "Truck")
        private val BATCH_ABANDON_REASONS = listOf("Vehicle broke down", "Too far away", "Other")
        private val BANK_REQUISITES = setOf("bank_id", "bank_account_type")
        private val BACKPACK_PHOTOS = listOf("backpack_received_photo", "backpack_returned_photo")
        private const val MAX_BINDING_PAGES = 3
        private const val BINDING_PAGES_PERIOD_MILLIS = 10 * 60 * 1000L
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        /** How many orders a page of a list carries. */
        private const val ORDERS_PAGE_SIZE = 20
        private val ORDER_ABANDON_REASONS = listOf("Vehicle broke down", "Client does not answer", "Other")
        /** The map layers of a taxi-mode courier, and the colours of a heat map's levels from low to high. */
        private val TAXI_MAP_LAYERS = listOf("price_surge_heatmap", "demand_heatmap", "orders")
        private val HEATMAP_COLORS = listOf("#FFE082", "#FB8C00", "#C62828")

        /**
         * The server of this run, started on first use: the test runner that starts the app points the
         * network layer's setting at it, and a test reads its state through it.
         */
        @JvmStatic
        val shared: BackendServer by lazy { start() }

        /** Starts a server on 127.0.0.1 ([port] 0: any free one). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, apiKey: String? = null): BackendServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
            val backend = BackendServer(http, executor, apiKey)
            http.createContext("/") { backend.serve(it) }
            http.executor = executor
            http.start()
            return backend
        }
    }
}
