/*
 * Shows one offered order or batch and reports the courier's answer through the popup handler.
 * onCreate first compares the expiry with the clock: a run-out offer is only reported as expired;
 * otherwise the view is built, and building it at once calls back onViewAttached to fill the
 * texts. Accept and reject run the handler's call off the main thread and come back on it. Every
 * answer path ends in finish, and onDestroy drops pending replies and the timed close.
 */
package com.zenberel.delivery.ui.order_popup.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.popup.OrderPopupListener
import colors.ColorProvider
import com.zenberel.delivery.R
import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.app_review.AppReviewProvider
import com.zenberel.delivery.model.order_popup.local.OrderPopup
import com.zenberel.delivery.model.order_popup.local.OrderPopupType
import com.zenberel.delivery.ui.order_batch.OrderBatchDetailsActivity
import com.zenberel.delivery.ui.order_popup.OrderPopupHandler
import com.zenberel.delivery.ui.orders.OrderActionPresenter
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import io.reactivex.disposables.CompositeDisposable
import ru.mibetec.base.formatter.distance.local.DistanceFormatter
import ru.mibetec.base.logging.Log
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.Injection
import ru.mibetec.base.utils.ignoreDisposable
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.captcha.CaptchaProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.shared.order_list.OrderListItemType
import schedulers.RxSchedulers
import templates.ApiTemplateFormatter
import time.DateTimeProvider

/**
 * An offer popping up over whatever is on screen. The server learns that it was shown (or that its
 * push came after the offer ran out, and then nothing shows); accepted, the offered order (batch)
 * opens; rejected or run out, the popup closes.
 */
class OrderPopupActivity : AppCompatActivity(), OrderPopupListener {

    /**
     * Set by Injection.inject at the start of onCreate; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var apiTemplateFormatter: ApiTemplateFormatter
    lateinit var appConfigProvider: AppConfigProvider
    lateinit var dateTimeProvider: DateTimeProvider
    lateinit var colorProvider: ColorProvider
    lateinit var courierProvider: CourierProvider
    lateinit var captchaProvider: CaptchaProvider
    lateinit var distanceFormatter: DistanceFormatter
    lateinit var authorizationProvider: AuthorizationProvider
    lateinit var handler: OrderPopupHandler
    lateinit var appReviewProvider: AppReviewProvider
    lateinit var stringResources: StringResources
    lateinit var codeCheckInView: OrderActionPresenter

    /**
     * Deserialized from the intent on every read; an intent started without the extra makes each
     * read throw, since null cannot be cast to OrderPopup.
     */
    private val popup: OrderPopup
        get() = intent.getSerializableExtra(EXTRA_POPUP) as OrderPopup

    private val disposables = CompositeDisposable()
    private val expiry = Handler(Looper.getMainLooper())
    private var view: OrderPopupView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first because the expiry check below already reads dateTimeProvider and
        // handler.
        Injection.inject(this)
        super.onCreate(savedInstanceState)
        val expiresAt = popup.expiresAt
        // An expiry equal to now counts as run out: expiresAt at 5000 ms and now at 5000 ms is not
        // after, so the popup is reported expired and closes without a view.
        if (expiresAt != null && !expiresAt.isAfter(dateTimeProvider.now())) {
            // Not added to disposables, so the report goes on after finish and onDestroy; a
            // failure is only logged.
            handler.markExpired(popup).subscribeOn(RxSchedulers.io())
                .subscribe({ }, { Log.error("Failed to mark popup ${popup.popupId} expired", it) }).ignoreDisposable()
            finish()
            return
        }
        setContentView(OrderPopupView(this).also { it.setPresenter(this) })
        // Only on first creation: a recreated activity, for example after rotation, has a saved
        // state and does not report the display twice.
        if (savedInstanceState == null) {
            handler.markDisplayed(popup).subscribeOn(RxSchedulers.io())
                .subscribe({ }, { Log.error("Failed to mark popup ${popup.popupId} displayed", it) }).ignoreDisposable()
        }
        // The delay is the time left: expiresAt at 30000 ms and now at 12000 ms closes the popup
        // after 18000 ms. With no expiry the popup stays until answered.
        expiresAt?.let { expiry.postDelayed(::finish, it.millis - dateTimeProvider.now().millis) }
    }

    override fun onDestroy() {
        // The null token removes every pending callback, so a popup answered before its expiry is
        // not finished again later.
        expiry.removeCallbacksAndMessages(null)
        // Drops the accept and reject subscriptions, so their callbacks never reach a destroyed
        // activity.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewAttached(view: OrderPopupView) {
        this.view = view
        // A title sent with the popup wins; otherwise dynamic pricing is checked before the batch
        // type, so a dynamic-pricing batch gets the dynamic-pricing title.
        val title = popup.title ?: stringResources.getString(when {
            popup.popupType == OrderPopupType.DYNAMIC_PRICING -> R.string.order_popup_title_dynamic_pricing
            popup.orderListItemType == OrderListItemType.BATCH -> R.string.order_popup_title_batch
            else -> R.string.order_popup_title_order
        })
        view.show(title, popup.message)
    }

    override fun onAcceptClicked() {
        // Disables both buttons, so a second tap cannot send a second answer while this one runs.
        view?.showProgress(true)
        disposables.add(handler.accept(popup)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.ui())
            .subscribe({
                openAcceptedItem()
                finish()
            }, {
                Log.error("Failed to accept popup ${popup.popupId}", it)
                // On failure the buttons come back with the error shown, so the courier can try
                // again while the popup stays open.
                view?.showProgress(false, stringResources.getString(R.string.order_popup_accept_error))
            }))
    }

    override fun onRejectClicked() {
        view?.showProgress(true)
        disposables.add(handler.reject(popup)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.ui())
            .subscribe({ isCourierBanned ->
                // A ban comes with the courier: the main screen shows it once the courier is refreshed.
                if (isCourierBanned) courierProvider.refreshCourier().subscribe({ }, { }).ignoreDisposable()
                finish()
            }, {
                Log.error("Failed to reject popup ${popup.popupId}", it)
                // Unlike accept, a failed reject still closes the popup; the error is only logged.
                finish()
            }))
    }

    private fun openAcceptedItem() {
        val id = popup.orderListItemId
        // Only ORDER and BATCH open a screen; for a batch the id is passed on as a Long.
        when (popup.orderListItemType) {
            OrderListItemType.ORDER -> startActivity(OrderDetailsActivity.createPopupIntent(this, id, false))
            OrderListItemType.BATCH -> OrderBatchDetailsActivity.start(this, id.toLong(), null)
        }
    }

    companion object {
        /**
         * Key shared by createIntent, which writes the popup, and the popup getter, which reads
         * it.
         */
        private const val EXTRA_POPUP = "extras.order_popup"

        /** Starts from any context (a push service's too), over what is on screen. */
        @JvmStatic
        fun createIntent(context: Context, popup: OrderPopup): Intent =
            Intent(context, OrderPopupActivity::class.java)
                .putExtra(EXTRA_POPUP, popup)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
