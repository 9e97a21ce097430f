/*
 * Records courier check-ins at order points, sends SMS codes and payment photos, and feeds each
 * server reply back into the local order list. Client-code and with-code check-ins call the API
 * directly, while simple, photo and signature check-ins are first saved through the DAO and then
 * wrapped in offline requests that can be resubmitted. Every server reply goes through
 * processResponse, which maps the returned order, tracks analytics, cancels number masking for
 * completed orders and updates orders before emitting a CheckInResult. Offline requests are kept
 * in one shared in-memory list. Their state changes drive the pending-check-in stream, the retry
 * manager's start and stop, and the deletion of the saved rows.
 */
package ru.mibetec.model.checkin

import android.location.Location
import android.util.Base64
import checkinapi.CheckInApi
import checkinapi.CheckInResponse
import checkinapi.ClientCodeCheckInRequest
import checkinapi.PaymentPhotoRequest
import checkinapi.SmsDispatchRequest
import ep.OrderMapper
import schedulers.RxSchedulers
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import time.DateTimeProvider
import org.joda.time.DateTime
import qm.DateFormatter
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.templates.remote.TemplateRemoteMapper
import ru.mibetec.base.utils.ignoreDisposable
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.FirstCheckInEvent
import ru.mibetec.model.analytics.events.FirstCheckInNonPartnerEvent
import ru.mibetec.model.analytics.events.RepeatCheckInEvent
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.checkin.local.CheckIn
import ru.mibetec.model.checkin.local.CheckInDao
import ru.mibetec.model.checkin.local.CheckInOfflineRequest
import ru.mibetec.model.checkin.local.CheckInPhotoRequest
import ru.mibetec.model.checkin.local.CheckInResult
import ru.mibetec.model.checkin.local.CheckInSignatureRequest
import ru.mibetec.model.checkin.local.CheckInSimpleRequest
import ru.mibetec.model.checkin.local.PendingCheckIn
import ru.mibetec.model.checkin.retry.CheckInRetryManager
import ru.mibetec.model.courier.local.models.CourierEntity
import ru.mibetec.model.order.OrderProviderContract
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Point
import ru.mibetec.model.shared.order_list.OrderListItemChange
import ru.mibetec.model.telspielnumbermasking.NumberMaskingProvider

class CheckInProvider(
    private val api: CheckInApi,
    private val clock: DateTimeProvider,
    private val appConfigProvider: AppConfigProvider,
    private val orderProvider: OrderProviderContract,
    private val checkInRetryManager: CheckInRetryManager,
    private val dao: CheckInDao,
    private val telSpielNumberMaskingContract: NumberMaskingProvider
) {

    /**
     * Last SMS dispatch time per address, held only in memory, so a new provider instance starts
     * with no resend limits.
     */
    private val smsSentTimesByAddress: MutableMap<String, DateTime> = mutableMapOf()
    /**
     * Queued requests that have not yet completed or failed; the pending stream, the lookups and
     * the flushes all read this list.
     */
    private val offlineRequests: MutableList<CheckInOfflineRequest> = mutableListOf()
    /**
     * Holds the latest pending snapshot, so a new subscriber gets the current list at once.
     */
    private val pendingCheckInsSubject: BehaviorSubject<List<PendingCheckIn>> = BehaviorSubject.create()
    /**
     * Has no replay, so observers only see counts emitted after they subscribe.
     */
    private val checkInCountSubject: PublishSubject<Int> = PublishSubject.create()

    init {
        dao.getClientCodeCheckIns().forEach {
            // Restored rows are rebuilt as queued (isQueued = true), so each upload is retried as the
            // provider is built.
            registerOfflineRequest(CheckInSimpleRequest(checkIn = it, api = api, isQueued = true))
        }
        dao.getPhotoCheckIns().forEach {
            registerOfflineRequest(CheckInPhotoRequest(checkIn = it, api = api, isQueued = true))
        }
        dao.getSignatureCheckIns().forEach {
            registerOfflineRequest(CheckInSignatureRequest(checkIn = it, api = api, isQueued = true))
        }

        // The retry manager is started only when rows were restored; otherwise a WAITING request
        // starts it later.
        if (offlineRequests.isNotEmpty()) checkInRetryManager.start()
    }

    /**
     * Sent straight to the API with no local row, so a failure reaches the caller and is not
     * queued for retry.
     */
    fun checkInClientCode(orderId: String, point: Point, code: String, location: Location?, skuScanCount: Int?) = api
        .checkInClientCode(
            ClientCodeCheckInRequest(
                orderId,
                point.id,
                DateFormatter.format(clock.now()),
                location?.latitude,
                location?.longitude,
                null,
                null,
                skuScanCount,
                code
            )
        )
        .flatMap { processResponse(it) }

    fun checkInSimple(orderId: String, point: Point, location: Location?, skuScanCount: Int?) = CheckIn
        .ClientCode(
            orderId = orderId,
            pointId = point.id,
            timestamp = clock.now(),
            latitude = location?.latitude,
            longitude = location?.longitude,
            skuScanCount = skuScanCount
        )
        .let {
            // The row is inserted and then read back by order and point, so the request carries
            // the stored row; both DAO calls run on the io scheduler.
            Completable
                .fromAction { dao.insertClientCodeCheckIn(it) }
                .andThen(Single.fromCallable { dao.findClientCodeCheckIn(orderId, point.id) })
                .subscribeOn(RxSchedulers.io())
        }
        .flatMap { checkIn ->
            CheckInSimpleRequest(checkIn = checkIn, api = api)
                .also { registerOfflineRequest(it) }
                .submit()
        }
        .flatMap { processResponse(it) }

    fun checkInWithCode(orderId: String, point: Point, code: String, location: Location?, skuScanCount: Int?) = api
        .checkInWithCode(
            ClientCodeCheckInRequest(
                orderId,
                point.id,
                DateFormatter.format(clock.now()),
                location?.latitude,
                location?.longitude,
                null,
                null,
                skuScanCount,
                code
            )
        )
        .flatMap { processResponse(it) }

    fun checkInWithPhoto(
        orderId: String,
        point: Point,
        location: Location?,
        comment: String?,
        recipientName: String?,
        skuScanCount: Int?,
        photo: ByteArray
    ) = CheckIn
        .Photo(
            orderId = orderId,
            pointId = point.id,
            timestamp = clock.now(),
            latitude = location?.latitude,
            longitude = location?.longitude,
            comment = comment,
            recipientName = recipientName,
            skuScanCount = skuScanCount,
            photo = photo
        )
        .let {
            // The photo check-in is saved before any upload and registered before submit(), so it
            // stays queued and visible as pending if the upload fails.
            Completable
                .fromAction { dao.insertCheckInWithPhoto(it) }
                .andThen(Single.fromCallable { dao.findCheckInWithPhoto(orderId, point.id) })
                .subscribeOn(RxSchedulers.io())
        }
        .flatMap { checkIn ->
            CheckInPhotoRequest(checkIn = checkIn, api = api)
                .also { registerOfflineRequest(it) }
                .submit()
        }
        .flatMap { processResponse(it) }

    fun checkInWithSignature(
        orderId: String,
        point: Point,
        location: Location?,
        comment: String?,
        recipientName: String?,
        skuScanCount: Int?,
        signature: ByteArray
    ) = CheckIn
        .Signature(
            orderId = orderId,
            pointId = point.id,
            timestamp = clock.now(),
            latitude = location?.latitude,
            longitude = location?.longitude,
            comment = comment,
            recipientName = recipientName,
            skuScanCount = skuScanCount,
            signature = signature
        )
        .let {
            // Same persist, read-back, register and submit sequence as the photo check-in, using
            // the signature table.
            Completable
                .fromAction { dao.insertCheckInWithSignature(it) }
                .andThen(Single.fromCallable { dao.findCheckInWithSignature(orderId, point.id) })
                .subscribeOn(RxSchedulers.io())
        }
        .flatMap { checkIn ->
            CheckInSignatureRequest(checkIn = checkIn, api = api)
                .also { registerOfflineRequest(it) }
                .submit()
        }
        .flatMap { processResponse(it) }

    /**
     * Returns null if no SMS was sent for this address in this instance. Example: a send at
     * 12:00:00 with a 60-second interval gives 12:01:00.
     */
    fun getSmsAvailableAt(addressId: String): DateTime? {
        return smsSentTimesByAddress[addressId]?.plusSeconds(appConfigProvider.serverConfig().checkInSmsResendIntervalSeconds.toInt())
    }

    /**
     * Only a successful dispatch records the send time, so a failed call leaves the resend limit
     * unchanged.
     */
    fun dispatchSmsCode(orderId: String, addressId: String): Completable {
        return api.dispatchSmsCode(
            SmsDispatchRequest(
                orderId = orderId,
                addressId = addressId
            )
        ).doOnSuccess {
            // Overwrites any earlier time, so the interval is counted from the latest send.
            smsSentTimesByAddress[addressId] = clock.now()
        }
        .ignoreElement()
    }

    fun flushPendingCheckIns(orderId: String? = null): Completable {
        // With no orderId, every queued request is flushed (a copy: a request that completes while
        // the flush is built leaves the queue). An empty selection completes at once without
        // submitting anything.
        return (orderId?.let(::findPendingCheckIns) ?: offlineRequests.toList())
            .takeIf { it.isNotEmpty() }
            ?.let { flushPendingCheckIns(it) }
            ?: Completable.complete()
    }

    fun hasPendingCheckIns(orderId: String, addressId: String?): Boolean {
        // Counts queued requests in any state, including ones that are uploading right now.
        return findPendingCheckIns(orderId, addressId).isNotEmpty()
    }

    fun hasAwaitingUploadCheckIns(orderId: String, addressId: String? = null): Boolean {
        // Narrower than hasPendingCheckIns: only requests whose isOfflineQueued flag is set count
        // here.
        return findPendingCheckIns(orderId, addressId).any { it.isOfflineQueued }
    }

    fun observeCheckInCounts(): Observable<Int> {
        return checkInCountSubject.hide()
    }

    fun observePendingCheckIns(orderId: String, addressId: String? = null): Observable<List<PendingCheckIn>> {
        return pendingCheckInsSubject
            .map { pendingCheckIns ->
                val filtered = pendingCheckIns.filter { it.orderId == orderId }
                // A null addressId keeps every point of the order; otherwise only entries for that
                // point are kept.
                addressId?.let { filtered.filter { it.addressId == addressId } } ?: filtered
            }
            .distinctUntilChanged()
    }

    /**
     * Builds the same request as paymentPhotoRequest inline and sends it through the same
     * back-payment API call.
     */
    fun uploadBackpaymentPhoto(orderId: String, location: Location?, photo: ByteArray): Single<CheckInResult> {
        return api
            .uploadBackPaymentPhoto(
                PaymentPhotoRequest(
                    orderId = orderId,
                    latitude = location?.latitude,
                    longitude = location?.longitude,
                    timestamp = DateFormatter.format(clock.now()),
                    photo = Base64.encodeToString(photo, Base64.NO_PADDING or Base64.NO_WRAP)
                )
            )
            .flatMap { processResponse(it) }
    }

    fun uploadCodPaymentPhoto(orderId: String, location: Location?, photo: ByteArray): Single<CheckInResult> {
        // The photo is sent as a Base64 string together with the current time and optional
        // coordinates.
        return api.uploadCodPaymentPhoto(paymentPhotoRequest(orderId, location, photo))
            .flatMap { processResponse(it) }
    }

    /** Sends the photo of the money the courier handed back (the back payment) for the order. */
    fun uploadBackPaymentPhoto(orderId: String, location: Location?, photo: ByteArray): Single<CheckInResult> =
        api.uploadBackPaymentPhoto(paymentPhotoRequest(orderId, location, photo)).flatMap { processResponse(it) }

    /**
     * NO_PADDING drops the trailing '=' characters and NO_WRAP leaves out line breaks, so the
     * photo is encoded as one unbroken string.
     */
    private fun paymentPhotoRequest(orderId: String, location: Location?, photo: ByteArray) = PaymentPhotoRequest(
        orderId = orderId,
        latitude = location?.latitude,
        longitude = location?.longitude,
        timestamp = DateFormatter.format(clock.now()),
        photo = Base64.encodeToString(photo, Base64.NO_PADDING or Base64.NO_WRAP)
    )

    /**
     * All requests are submitted at once via merge; the result completes when all finish and
     * errors on the first failure, disposing the rest.
     */
    private fun flushPendingCheckIns(requests: List<CheckInOfflineRequest>): Completable {
        return requests
            .map { request ->
                request
                    .submit()
                    .flatMapCompletable { response ->
                        processResponse(response).ignoreElement()
                    }
            }
            .let { completableList -> Completable.merge(completableList) }
    }

    /**
     * addressId is matched against the check-in's pointId, so the address and point ids share one
     * key.
     */
    private fun findPendingCheckIns(orderId: String, addressId: String? = null): List<CheckInOfflineRequest> {
        return offlineRequests
            .filter { it.checkIn.orderId == orderId }
            .let {
                if (addressId == null) {
                    it
                } else {
                    it.filter { pendingCheckIn -> pendingCheckIn.checkIn.pointId == addressId }
                }
            }
    }

    private fun processResponse(response: CheckInResponse): Single<CheckInResult> {
        val order = response.orderDto?.let {
            // The completion time from the server is used when present; otherwise the local clock
            // time is used.
            OrderMapper.map(it, response.completedAt?.let(::DateTime) ?: clock.now())
        }
        val ordersUpdate = if (order != null) {
            // Analytics, the count stream and masking cancellation run only for orders that come
            // back as COMPLETED.
            if (order.type == Order.Type.COMPLETED) {
                try {
                    // A missing courier throws here. The catch reports it, and in that case no
                    // analytics are tracked and no count is emitted.
                    val courierEntity = response.courier!!
                    val completedTaskCount = courierEntity.statistics.totalOrdersCount
                    // A count of 1 tracks a first check-in, plus a non-partner event when the
                    // courier is not a partner; above 1 tracks a repeat; 0 or less tracks nothing
                    // but is still emitted.
                    if (completedTaskCount == 1) {
                        Analytics.track(FirstCheckInEvent(order.id))
                        if (!courierEntity.isPartnerCourier) Analytics.track(FirstCheckInNonPartnerEvent(order.id))
                    } else if (completedTaskCount > 1) {
                        Analytics.track(RepeatCheckInEvent(order.id))
                    }
                    checkInCountSubject.onNext(completedTaskCount)
                } catch (exception: Exception) {
                    Log.report(Exception("Cannot report completed order event", exception))
                }

                for (point in order.points) {
                    // Each point's masking cancellation is subscribed and then left on its own;
                    // its outcome is only logged and does not delay the result.
                    telSpielNumberMaskingContract.cancelMaskedNumber(order.id, point.id).subscribe(
                        { Log.d(tag = "TelSpielNumberMaskingApi") { "Success: Masking job cancelled. $it" } },
                        { Log.e(it, tag = "TelSpielNumberMaskingApi") { "Failure: Unable to cancel masking job." } }
                    ).ignoreDisposable()
                }
            }
            // The order is stored with LOCAL origin, and the result is emitted only after this
            // update completes.
            orderProvider.updateOrders(listOf(order), OrderListItemChange.Origin.LOCAL)
        } else {
            Completable.complete()
        }

        val messages = response.messages?.let { messages ->
            CheckInResult.CheckInMessages(
                warning = TemplateRemoteMapper.map(messages.content.warning),
                info = TemplateRemoteMapper.map(messages.content.info)
            )
        }?.takeIf {
            // A messages block whose warning and info both map to null becomes null in the result.
            it.warning != null || it.info != null
        }

        // Emits the result once ordersUpdate completes, or at once when the response had no order.
        return ordersUpdate.toSingleDefault(CheckInResult(order = order, messages = messages))
    }

    private fun registerOfflineRequest(offlineRequest: CheckInOfflineRequest) {
        var subscription: Disposable? = null
        // The subscription is held in a var so that the callback can dispose itself once the
        // request finishes.
        subscription = offlineRequest.stateObservable.subscribe { state ->
            when (state) {
                CheckInOfflineRequest.State.COMPLETED,
                CheckInOfflineRequest.State.FAILED -> {
                    // Both success and failure remove the request and its saved row, so a failed
                    // check-in is not retried.
                    unregisterOfflineRequest(offlineRequest)
                    subscription?.dispose()
                }
                CheckInOfflineRequest.State.UPLOADING -> {
                    publishPendingCheckIns()
                }
                CheckInOfflineRequest.State.WAITING -> {
                    publishPendingCheckIns()
                    // Entering WAITING means an upload is due later, so the retry manager is
                    // started; calling start again is left to the retry manager to handle.
                    checkInRetryManager.start()
                }
                else -> Unit
            }
        }

        // Added after subscribing, and then published so observers see the new entry even if no
        // state has been emitted yet.
        offlineRequests.add(offlineRequest)
        publishPendingCheckIns()
    }

    private fun publishPendingCheckIns() {
        // Rebuilds the whole snapshot from the live list on every call instead of applying changes
        // one at a time.
        offlineRequests
            .map { PendingCheckIn(
                orderId = it.checkIn.orderId,
                addressId = it.checkIn.pointId,
                uploading = it.state == CheckInOfflineRequest.State.UPLOADING,
                awaitingUpload = it.isOfflineQueued
            ) }
            .let { pendingCheckInsSubject.onNext(it) }
    }

    private fun unregisterOfflineRequest(offlineRequest: CheckInOfflineRequest) {
        // The row is deleted later on the io scheduler, while the in-memory removal below happens
        // at once.
        RxSchedulers.io().scheduleDirect { deleteOfflineRecord(offlineRequest) }
        // Removes every entry for the same order and point. For example, two queued retries for
        // order A at point P both leave when one finishes.
        offlineRequests.removeAll { it.checkIn.orderId == offlineRequest.checkIn.orderId && it.checkIn.pointId == offlineRequest.checkIn.pointId }

        publishPendingCheckIns()
        // The retry manager stops only when no queued requests remain.
        if (offlineRequests.isEmpty()) checkInRetryManager.stop()
    }

    private fun deleteOfflineRecord(request: CheckInOfflineRequest) {
        // Each kind of check-in is deleted from its own DAO table by order and point id.
        when (val checkIn = request.checkIn) {
            is CheckIn.ClientCode -> {
                dao.deleteClientCodeCheckIn(checkIn.orderId, checkIn.pointId)
            }
            is CheckIn.Photo -> {
                dao.deletePhotoCheckIn(checkIn.orderId, checkIn.pointId)
            }
            is CheckIn.Signature -> {
                dao.deleteSignatureCheckIn(checkIn.orderId, checkIn.pointId)
            }
        }
    }
}
