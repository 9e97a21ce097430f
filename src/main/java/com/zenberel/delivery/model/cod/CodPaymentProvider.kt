/*
 * Handles cash-on-delivery payments at a point between the app and the server. createPayment posts
 * the chosen type and turns the answer's kind into a CodPayment. Card, link and oy_app payments
 * are then followed through observeStatus, which polls the server every second until it reports a
 * final status. Card payments also pass through the Tap2Go app: startTapToGo remembers what the
 * app was started for, and finishCardCheckIn marks a payment finished locally and tells the
 * server. Whether card payments on the phone are offered at all comes from the remote config.
 */
package com.zenberel.delivery.model.cod

import android.content.Context
import android.content.pm.PackageManager
import com.zenberel.delivery.R
import com.zenberel.delivery.model.Tap2GoLauncher
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.phone.PhoneNumber
import ru.mibetec.base.utils.StringValue
import ru.mibetec.base.utils.ignoreDisposable
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.order.local.CodPaymentType
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Point
import schedulers.RxSchedulers

/**
 * Cash on delivery at a point: how the recipient pays (chosen at the server, which answers with
 * the cash, card, link or OY! payment), how such a payment stands, and the Tap2Go SoftPOS app
 * (a card tapped on the courier's phone) that takes card payments.
 */
class CodPaymentProvider(
    private val context: Context,
    private val appConfigProvider: AppConfigProvider,
    private val api: CodPaymentApi,
) {

    /**
     * Read from the remote config on every access, so a config change applies without recreating
     * the provider.
     */
    val isTapToGoEnabled: Boolean get() = appConfigProvider.remoteConfig().isTapToGoEnabled

    /**
     * isEnabled, isTapToGoPaymentEnabled and isOnlinePaymentEnabled all return this same flag.
     */
    fun isEnabled(): Boolean = isTapToGoEnabled

    fun isTapToGoPaymentEnabled(): Boolean = isTapToGoEnabled

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which becomes
     * false; flag 0 asks for no extra details.
     */
    fun isAppInstalled(): Boolean = try {
        context.packageManager.getPackageInfo(Tap2GoLauncher.getPackageName(), 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Card payments on the phone: the courier's config allows Tap2Go and its app is installed. */
    fun isIboxAvailable(): Boolean = isTapToGoPaymentEnabled() && isAppInstalled()

    /** Whether the recipient may pay online at all (by card on the phone, which then replaces the links). */
    fun isOnlinePaymentEnabled(): Boolean = isTapToGoPaymentEnabled()

    /** The order whose payment the Tap2Go app was last started for, with the login it was given. */
    var tapToGoPayment: Pair<String?, Order>? = null
        /**
         * Changed only through startTapToGo, and null until the first call.
         */
        private set

    /**
     * Only remembers the login and the order; it does not start the app. A later call replaces the
     * earlier pair.
     */
    fun startTapToGo(login: String?, order: Order) {
        tapToGoPayment = login to order
    }

    /** Card payments whose Tap2Go app reported them finished. */
    private val finishedCardPayments = mutableSetOf<Int>()

    /**
     * Tells the server how the recipient at [point] pays: [type], for the paid waiting of
     * [paidWaitingMinutes]. [isPhoneRequired] sends the recipient's phone with it; a link payment
     * is shown as a QR code to scan from the courier's screen, and also sent to the recipient when it
     * opens outside ([isExternalLink]) or goes to the recipient's phone; [instruction] names the guide
     * the courier reads.
     */
    fun createPayment(
        order: Order,
        point: Point,
        type: CodPaymentType,
        paidWaitingMinutes: Int?,
        isPhoneRequired: Boolean,
        isExternalLink: Boolean,
        instruction: String?,
    ): Single<CodPayment> = api
        .choosePaymentType(
            ChoosePaymentTypeRequest(order.id, point.id, type.value, paidWaitingMinutes, point.phone.takeIf { isPhoneRequired })
        )
        .map { response ->
            val payment = requireNotNull(response.payment) { "No payment in the answer" }
            // A mapping failure errors the Single. For a link with isExternalLink false and
            // isPhoneRequired true, sharing is enabled and scanning is always on. An oy_app
            // payment without qr_code_url fails with IllegalArgumentException, and an unknown kind
            // fails with IllegalStateException. A null card payload becomes an empty JSONObject.
            when (payment.kind) {
                "cash" -> CodPayment.Cash(payment.hasCodDebt)
                "card" -> CodPayment.Card(
                    payment.id, JSONObject(payment.tapToGoPayload?.toString() ?: "{}"), order.id, point.id
                )
                "oy_app" -> CodPayment.OyApp(payment.id, order.id, point.id, requireNotNull(payment.qrCodeUrl))
                "link" -> CodPayment.Link(
                    payment.id, order.id, point.id, type, requireNotNull(payment.link), instruction,
                    isScanningEnabled = true, isLinkSharingEnabled = isExternalLink || isPhoneRequired
                )
                else -> throw IllegalStateException("Unknown payment kind ${payment.kind}")
            }
        }

    /** The Tap2Go app reported the card payment finished: the server is told, and the payment counts as finished here. */
    fun finishCardCheckIn(payment: CodPayment.Card) {
        // Marked before the request, so isCardCheckInFinished turns true at once and stays true
        // even if the server call fails. The set lives only in memory, for this provider's
        // lifetime.
        finishedCardPayments += payment.id
        // Fire and forget on the io scheduler: the disposable is dropped, and a failure is logged
        // but not retried.
        api.finishCardPayment(PaymentIdRequest(payment.id))
            .subscribeOn(RxSchedulers.io())
            .subscribe({}, { Log.e(it, tag = "CodPaymentProvider") { "Cannot finish card payment ${payment.id}" } })
            .ignoreDisposable()
    }

    /**
     * Answers from the local set only, never from the server.
     */
    fun isCardCheckInFinished(payment: CodPayment.Card): Boolean = payment.id in finishedCardPayments

    fun observeCardPaymentStatus(payment: CodPayment.Card): Observable<CodPaymentStatus> = observeStatus(payment.id)

    /** How the recipient's payment through a link or the OY! app ends, once it does. */
    fun observePaymentStatus(payment: CodPayment.Link): Observable<CodPaymentStatus> = observeStatus(payment.id)

    /**
     * Card, link and oy_app payments share the same polling by payment id.
     */
    fun observePaymentStatus(payment: CodPayment.OyApp): Observable<CodPaymentStatus> = observeStatus(payment.id)

    /** Sends the payment link to the recipient's [number]. */
    fun sendPaymentLinkSms(payment: CodPayment.Link, number: PhoneNumber.Direct): Completable =
        api.sendPaymentLinkSms(PaymentLinkSmsRequest(payment.id, number.raw))

    /** Asks the server every [POLL_SECONDS] how the payment stands, until it succeeds or fails; a failed request is asked again. */
    private fun observeStatus(paymentId: Int): Observable<CodPaymentStatus> = Observable
        .interval(0, POLL_SECONDS, TimeUnit.SECONDS, RxSchedulers.io())
        .concatMapMaybe { api.getPayment(paymentId).toMaybe().onErrorComplete() }
        .concatMapMaybe { response ->
            val payment = response.payment
            // Only succeeded and failed end the poll; pending, an unknown status or a missing
            // payment emit nothing, and the next tick asks again. A failed request also emits
            // nothing, because onErrorComplete turns it into an empty result.
            when (payment?.status) {
                "succeeded" -> io.reactivex.Maybe.just<CodPaymentStatus>(CodPaymentStatus.Succeeded)
                "failed" -> io.reactivex.Maybe.just<CodPaymentStatus>(
                    CodPaymentStatus.Failed(payment.failureMessage?.let { StringValue.Raw(it) } ?: StringValue.Res(R.string.error_generic))
                )
                else -> io.reactivex.Maybe.empty()
            }
        }
        .take(1)

    private companion object {
        // With interval(0, 1 s), the first request goes out at once and later ones follow a second
        // apart. concatMapMaybe waits for each answer before sending the next request, so slow
        // answers queue up instead of overlapping. take(1) stops at the first final status; while
        // the payment stays pending the Observable never ends, so the subscriber must dispose it.
        const val POLL_SECONDS = 1L
    }
}
