/*
 * Drives a view that shows a payment link as a QR code and text, offers sharing it or sending it
 * by SMS to a phone number, and reports payment status changes. On attach it renders the payment
 * details, subscribes to the provider's status stream and posts the ticker on the main-thread
 * Handler; detach removes pending ticker posts before the base detach runs. A successful SMS send
 * stamps lastRefreshTime with the clock's current time and restarts the ticker, which counts down
 * smsRequestRefreshInterval and clears the text once it has passed. Assigning phoneNumber
 * re-renders every detail.
 */
package com.zenberel.delivery.ui.checkin.delayed

import android.os.Handler
import android.os.Looper
import com.zenberel.delivery.model.cod.CodPayment
import com.zenberel.delivery.model.cod.CodPaymentProvider
import com.zenberel.delivery.model.cod.CodPaymentStatus
import java.io.IOException
import org.joda.time.DateTime
import org.joda.time.Duration
import app.resources.ResourceIds
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.DurationFormat
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.model.phone.PhoneNumber
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import time.DateTimeProvider

class DelayedCheckInPresenter(
    private val clock: DateTimeProvider,
    private val codPaymentProvider: CodPaymentProvider,
    private val payment: CodPayment.Link,
    number: PhoneNumber?,
    private val phoneFormatUtils: PhoneFormatUtils,
    private val strings: StringResources,
    private val dateTimeFormatter: DateTimeFormatter,
    private val smsRequestRefreshInterval: Duration,
) : BaseMoxyPresenter<DelayedCheckInView>() {
    companion object {
        // Initial refresh time, so the SMS countdown starts out expired
        val epoch = DateTime(0L)
    }

    private val handler = Handler(Looper.getMainLooper())

    // Shows the time left until another SMS may be requested, updating every 250 ms
    private val ticker = object : Runnable {
        override fun run() {
            // Example: interval 60 s and last send at 10:00:00. At 10:00:45 elapsed is 45 s, so 15
            // s remaining is shown. The check is strictly longer-than, so at exactly 60 s one more
            // tick shows zero before the text is cleared. With the epoch default, elapsed is huge
            // and the text is cleared at once.
            val elapsed = Duration(lastRefreshTime, clock.now())
            if (elapsed.isLongerThan(smsRequestRefreshInterval)) {
                viewState.setShareLinkText(null)
            } else {
                val remaining = Duration(clock.now(), lastRefreshTime.plus(smsRequestRefreshInterval))
                val durationFormatted = dateTimeFormatter.formatDuration(DurationFormat.SHORT, remaining)
                val text = strings.format(ResourceIds.REFRESH_IN, durationFormatted)
                viewState.setShareLinkText(text)
                // The ticker reposts itself only while counting down, so the chain stops by itself
                // once the interval has passed.
                handler.postDelayed(this, 250L)
            }
        }
    }

    /**
     * Every assignment, including the same value, pushes all payment details to the view again,
     * not just the phone button text.
     */
    var phoneNumber: PhoneNumber? = number
        set(value) {
            field = value
            showPaymentDetails()
        }

    /**
     * Kept across detach and reattach, so a countdown still running resumes when the ticker is
     * posted again on attach.
     */
    var lastRefreshTime: DateTime = epoch

    override fun onAttachView(view: DelayedCheckInView) {
        showPaymentDetails()
        val paymentStatusDisposable =
            codPaymentProvider
                .observePaymentStatus(payment)
                .applySchedulers()
                .subscribe { onPaymentStatusUpdate(it) }
        addDisposable(paymentStatusDisposable)

        // The first tick either clears the share-link text or resumes a running countdown.
        handler.post(ticker)
    }

    override fun detachView(view: DelayedCheckInView) {
        // Removing queued ticks keeps the Handler from updating viewState after the view has gone.
        handler.removeCallbacks(ticker)
        super.detachView(view)
    }

    private fun showPaymentDetails() {
        // The key is built from the payment type's lowercased name; a type named QR would look up
        // delayed_check_in_title_qr, falling back to the generic title if no such string exists.
        viewState.setTitle(strings.getStringOrDefault("delayed_check_in_title_${payment.type.name.lowercase()}", ResourceIds.DELAYED_CHECK_IN_TITLE))
        viewState.setBodyText(strings.getStringOrDefault(payment.guideResourceKey, ResourceIds.DELAYED_CHECK_IN_GUIDE))
        viewState.showQrCodeImage(payment.link)
        // A null phone number passes null to the formatter.
        viewState.setEditPhoneButtonText(phoneFormatUtils.format(phoneNumber?.raw))
        viewState.showQrCodeLayout(payment.isScanningEnabled)
        viewState.setShareButtonsVisible(payment.isLinkSharingEnabled)
    }

    fun shareLink() {
        val text = strings.format(ResourceIds.SHARE_LINK_TEXT, payment.link)
        viewState.shareText(text)
    }

    fun sharePaymentViaSms() {
        handleShareViaSmsPressed(phoneNumber)
    }

    private fun handleShareViaSmsPressed(number: PhoneNumber?) {
        // Precondition: only a Direct number can be sent to; null or any other subtype throws
        // IllegalStateException from error().
        when (number) {
            is PhoneNumber.Direct -> {
                val disposable =
                    codPaymentProvider
                        .sendPaymentLinkSms(payment, number)
                        .applySchedulers()
                        .doOnSubscribe {
                            viewState.showProgress(true)
                        }
                        .doFinally {
                            // doFinally hides the progress after success, error or disposal alike.
                            viewState.showProgress(false)
                        }
                        .subscribe(
                            {
                                // The resend countdown starts only after the provider confirms the
                                // send; failures leave lastRefreshTime unchanged.
                                startCountdown()
                            },
                            { onShareViaSmsFailure(it) },
                        )
                addDisposable(disposable)
            }
            else -> error("shouldn't be pressed with non-direct number or null: $number")
        }
    }

    private fun onShareViaSmsFailure(e: Throwable) {
        val messageId = when (e) {
            is ApiException -> {
                // The order of checks matters: if both codes are present, the invalid-status
                // message wins over the too-often message.
                when {
                    e.error.codes.contains(ApiErrorCode.INVALID_PAYMENT_STATUS) -> ResourceIds.SMS_INVALID_PAYMENT_STATUS
                    e.error.codes.contains(ApiErrorCode.TOO_OFTEN_SMS_PAYMENT_LINK) -> ResourceIds.SMS_TOO_OFTEN
                    else -> ResourceIds.GENERIC_ERROR
                }
            }
            is IOException -> ResourceIds.NETWORK_ERROR
            else -> ResourceIds.GENERIC_ERROR
        }
        viewState.showShareViaSmsError(strings.getString(messageId))
    }

    private fun startCountdown() {
        lastRefreshTime = clock.now()
        handler.post(ticker)
    }

    /**
     * Exhaustive over the two status subtypes; a failure's message is resolved against the string
     * resources.
     */
    private fun onPaymentStatusUpdate(status: CodPaymentStatus) =
        when (status) {
            is CodPaymentStatus.Succeeded -> viewState.showSuccess(strings.getString(ResourceIds.PAYMENT_SUCCESS))
            is CodPaymentStatus.Failed -> viewState.showFailure(status.message.create(strings))
        }
}
