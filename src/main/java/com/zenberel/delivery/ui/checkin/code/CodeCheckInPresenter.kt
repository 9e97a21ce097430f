/*
 * Drives a check-in screen where the courier enters a code sent by SMS for one point of an order.
 * On first attach it fills in the view's texts and, if the provider says sending is allowed now,
 * requests a code at once. While a view is attached, a 100 ms ticker refreshes the resend area
 * from the provider's next-allowed time. Two flags, sendingCode and submitting, block overlapping
 * requests and decide what the resend area and the submit button show. Submitting sends the stored
 * code with the location and paid waiting minutes, then either closes the screen or shows a dialog
 * built from the returned messages.
 */
package com.zenberel.delivery.ui.checkin.code

import android.location.Location
import app.resources.ResourceIds
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import org.joda.time.Duration
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.DurationFormat
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.model.phone.PhoneNumber
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.checkin.CheckInProvider
import ru.mibetec.model.order.OrderProvider

class CodeCheckInPresenter(
    private val clock: DateTimeProvider,
    private val orderId: String,
    private val addressId: String,
    private val courierLocation: Location?,
    private val paidWaitingMinutes: Int?,
    private val checkInProvider: CheckInProvider,
    private val strings: StringResources,
    private val dateTimeFormatter: DateTimeFormatter,
    private val phoneFormatUtils: PhoneFormatUtils,
    private val apiTemplateFormatter: ApiTemplateFormatter,
    private val appConfigProvider: AppConfigProvider,
    orderProviderContract: OrderProvider
) : BaseMoxyPresenter<CodeCheckInView>() {

    private var submitting = false
    private var sendingCode = false

    private var code = ""
    /**
     * Loads the order synchronously while the presenter is being constructed, so the calling
     * thread blocks until getOrder emits, and an error from it is rethrown by the constructor.
     */
    private val order = orderProviderContract.getOrder(orderId).blockingGet()
    /**
     * The !! makes construction throw when the order has no point whose id equals addressId.
     */
    private val point = order.points.firstOrNull { it.id == addressId }!!
    /**
     * Stays null when the point has no phone, which selects the generic description in
     * onFirstViewAttach.
     */
    private val phone = point.phone?.let { PhoneNumber.Direct(it) }

    override fun onFirstViewAttach() {
        viewState.setTitle(strings.getString(ResourceIds.TITLE))
        if (phone is PhoneNumber.Direct) {
            // format must return non-null for the raw number; otherwise !! throws during the first
            // attach.
            val formattedPhone = phoneFormatUtils.format(phone.raw)!!
            viewState.setDescription(
                strings.getString(
                    ResourceIds.CODE_SENT_TO_PHONE, mapOf(
                        "phone_number" to formattedPhone
                    )
                )
            )
        } else {
            viewState.setDescription(strings.getString(ResourceIds.CODE_SENT))
        }
        viewState.setCode(code)
        viewState.setSubmitText(strings.getString(ResourceIds.SUBMIT_BUTTON_TEXT))
        updateSubmitState()
        viewState.setHelpText(strings.getString(ResourceIds.HELP_TEXT))
        updateResendState()

        // Same rule as updateResendState: a null or past availability time means a code may be
        // sent now. For example, if the time is 12:00:05 and now is 12:00:03, no code is sent
        // automatically and the countdown shows 2 seconds.
        val smsAvailableAt = checkInProvider.getSmsAvailableAt(addressId)
        val now = clock.now()
        if (smsAvailableAt == null || smsAvailableAt.isBefore(now)) {
            onSendCodePressed() // request a code automatically when sending is allowed
        }
    }

    override fun onAttachView(view: CodeCheckInView) {
        // A tick every 100 ms keeps the countdown text and the switch to the help link in step
        // with the clock, and the subscription ends on detach so nothing updates a missing view.
        val disposable = Observable.interval(100, TimeUnit.MILLISECONDS)
            .applySchedulers()
            .subscribe { updateResendState() }
        disposeOnDetach(disposable)
    }

    /**
     * Only stores the value; a blank code is rejected later in onSubmitPressed.
     */
    fun setCode(code: String) {
        this.code = code
    }

    fun closeScreen() {
        viewState.finishWithSuccess()
    }

    fun onSendCodePressed() {
        // Ignores presses while a send is in flight, so one request runs at a time.
        if (sendingCode) {
            return
        }
        val disposable = checkInProvider
            .dispatchSmsCode(orderId, addressId)
            .applySchedulers()
            .doOnSubscribe { setSendingCode(true) }
            .doFinally { setSendingCode(false) }
            .subscribe({
                /* no-op */
            }, { error ->
                val errorCode = (error as? ApiException)?.error?.codes?.firstOrNull()
                    ?: ApiErrorCode.UNKNOWN_ERROR

                val errorStringRes = when (errorCode) {
                    ApiErrorCode.TOO_MANY_SEND_CHECKIN_CODE -> {
                        ResourceIds.TOO_MANY_CODES_ERROR
                    }
                    ApiErrorCode.NETWORK_ERROR -> ResourceIds.NETWORK_ERROR
                    else -> ResourceIds.SEND_CODE_ERROR
                }
                viewState.showError(strings.getString(errorStringRes))
            })
        disposeOnDestroy(disposable)
    }

    fun onSubmitPressed() {
        if (submitting) {
            return
        }
        // A blank code (empty or only whitespace) sends nothing and shows no error.
        if (code.isBlank()) {
            return
        }
        val disposable = checkInProvider.checkInWithCode(orderId, point, code, courierLocation, paidWaitingMinutes)
            .applySchedulers()
            .doOnSubscribe {
                submitting = true
                updateSubmitState()
            }
            .doFinally {
                submitting = false
                updateSubmitState()
            }
            .subscribe({ checkInResult ->
                val messages = checkInResult.messages
                // Null messages means plain success; otherwise the warning becomes the dialog
                // title and the info the description, each null when absent.
                if (messages == null) {
                    viewState.finishWithSuccess()
                } else {
                    val title = messages.warning?.let { apiTemplateFormatter.format(it) }
                    val description = messages.info?.let { apiTemplateFormatter.format(it) }
                    viewState.showCodeCheckInDialog(
                        title, description, appConfigProvider.config().supportUrl
                    )
                }
            }, { error ->
                val errorCode = (error as? ApiException)?.error?.codes?.firstOrNull()
                    ?: ApiErrorCode.UNKNOWN_ERROR
                val errorStringRes = when (errorCode) {
                    ApiErrorCode.INVALID_PARAMETERS -> {
                        ResourceIds.INVALID_CODE_ERROR
                    }
                    ApiErrorCode.NETWORK_ERROR -> ResourceIds.NETWORK_ERROR
                    else -> ResourceIds.SUBMIT_CODE_ERROR
                }
                viewState.showError(strings.getString(errorStringRes))
                // Only a rejected code clears the input, in both the presenter and the view, so
                // the courier types it again; other errors keep the code.
                if (errorCode == ApiErrorCode.INVALID_PARAMETERS) {
                    code = ""
                    viewState.setCode(code)
                }
            })
        disposeOnDestroy(disposable)
    }

    /**
     * While a send runs, only the timer shows; otherwise the help link shows when sending is
     * allowed, and a countdown message shows when it is not.
     */
    private fun updateResendState() {
        if (sendingCode) {
            viewState.hideHelpLink()
            viewState.hideMessage()
            viewState.showTimer()
        } else {
            viewState.hideTimer()
            val smsAvailableAt = checkInProvider.getSmsAvailableAt(addressId)
            val now = clock.now()
            if (smsAvailableAt == null || smsAvailableAt.isBefore(now)) {
                viewState.showHelpLink()
                viewState.hideMessage()
            } else {
                viewState.hideHelpLink()
                viewState.showMessage()
                // The duration is never negative here, because availability is not before now;
                // equal times give zero. For example, 90 seconds left is formatted in SHORT style
                // into RESEND_TIMER.
                val sinceNow = dateTimeFormatter.format(DurationFormat.SHORT, Duration(now, smsAvailableAt))
                viewState.setMessageText(strings.getString(ResourceIds.RESEND_TIMER, mapOf("duration" to sinceNow)))
            }
        }
    }

    private fun updateSubmitState() {
        if (submitting) {
            viewState.hideSubmitButton()
            viewState.showProgress()
        } else {
            viewState.showSubmitButton()
            viewState.hideProgress()
        }
    }

    /**
     * Each flag change redraws the resend area at once instead of waiting for the next tick.
     */
    private fun setSendingCode(value: Boolean) {
        sendingCode = value
        updateResendState()
    }
}
