/*
 * Drives the check-in type screen for one point of an order: it lists the allowed check-in methods
 * and cash-on-delivery payment options, and handles the paid-waiting minute picker. The
 * constructor and the init block load the order and point, then fix the waiting range and the
 * starting selection. attachView builds the items and may check in at once when there is nothing
 * to choose. A tapped method goes to performCheckIn, while a tapped payment starts a payment
 * request whose result is routed to OrderExecutionView. Both paths end with
 * coordinator.goToNextStep().
 */
package com.zenberel.delivery.ui.order_checkin.type_selection

import checkin.CheckInType
import com.zenberel.delivery.model.cod.CodPayment
import com.zenberel.delivery.model.cod.CodPaymentProvider
import com.zenberel.delivery.model.order.waiting.PaidWaitingProvider
import com.zenberel.delivery.ui.order_checkin.CheckInParameters
import com.zenberel.delivery.ui.orders.OrderExecutionView
import time.DateProvider
import ru.mibetec.base.model.phone.PhoneNumber
import io.reactivex.disposables.Disposable
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.Seconds
import org.joda.time.base.AbstractInstant
import app.resources.DrawableResources
import app.resources.ResourceIds
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.model.network.error.ApiParameterErrorCode
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.isNull
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.delayProgress
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order.local.CodPaymentType
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Point
import timeranges.MinutesRange

class CheckInTypePresenter(
    parameters: CheckInParameters,
    private val strings: StringResources,
    private val orderExecutionView: OrderExecutionView,
    private val codPaymentProvider: CodPaymentProvider,
    orderProviderContract: OrderProvider,
    appConfigProvider: AppConfigProvider,
    paidWaitingProvider: PaidWaitingProvider,
    private val coordinator: CheckInCoordinator
) : BaseMoxyPresenter<CheckInTypeView>() {

    private val checkInParams: CheckInParameters = parameters
    /**
     * Loaded synchronously with blockingGet, so building the presenter blocks until the order is
     * available.
     */
    private val order: Order = orderProviderContract.getOrder(parameters.orderId).blockingGet()
    /**
     * first throws if the order has no point with the id from the parameters, so the presenter
     * cannot be built for an unknown point.
     */
    private val point: Point = order.points.first { it.id == checkInParams.pointId }
    /**
     * When this is present, its end time replaces the current time in the waiting calculation in
     * init.
     */
    private val paidWaitingInfo: PaidWaitingProvider.PaidWaiting? = paidWaitingProvider.getPaidWaiting(order.id, point.id)

    private val startPaidWaitingDateTime: DateTime? = point.startPaidWaitingDateTime
    private val isPaidWaitingEnabled: Boolean
    private val minMinutes: Int
    private val maxMinutes: Int
    private val curTime: AbstractInstant
    private val curWaitingMinutes: Int
    private val minuteOptions: List<Int>

    /**
     * Starts as minMinutes (0) when paid-waiting selection is enabled, otherwise as
     * curWaitingMinutes if paid-waiting info exists, otherwise null. Several methods use !! on it,
     * so those paths need one of the first two cases.
     */
    private var selectedMinutes: Int?

    private var paidWaitingStarted: Boolean = false

    /**
     * Holds the payment request while it runs. It is non-null only between subscribe and finally,
     * and it blocks a second payment tap during that time.
     */
    private var paymentDisposable: Disposable? = null

    fun startPaidWaiting() {
        paidWaitingStarted = true
        refreshViewState()
    }

    /**
     * Only a change of state matters. Switching to running only tells the view that waiting
     * started and does not set paidWaitingStarted; only startPaidWaiting sets that flag. Switching
     * off clears the flag and redraws the idle picker.
     */
    fun setPaidWaiting(running: Boolean) {
        if (paidWaitingStarted != running) {
            if (running) {
                viewState.showWaitingStarted()
            } else {
                paidWaitingStarted = false
                refreshViewState()
            }
        }
    }

    /**
     * Updates the progress bar and label live as the picker moves. It does not rebuild the rest of
     * the view.
     */
    fun setSelectedMinutes(selectedMinutes: Int) {
        this.selectedMinutes = selectedMinutes
        viewState.setWaitingProgress(
            getWaitingProgress(), formatMinutes(selectedMinutes)
        )
    }

    override fun attachView(view: CheckInTypeView) {
        super.attachView(view)
        view.setCheckInItems(buildCheckInItems())

        if (hasMinuteOptions()) {
            refreshViewState()
        }

        // DELIVERY_FAILED is left out when counting choices, so a point offering only SIMPLE and
        // DELIVERY_FAILED counts as one option.
        val checkInMethods = point.checkInMethods.filter { it != Point.CheckInMethod.DELIVERY_FAILED }
        val hasMultipleCheckInOptions = checkInMethods.size > 1
        val noDelayedCheckInMethod = !point.checkInMethods.contains(Point.CheckInMethod.DELAYED)
        // Automatic check-in happens only when there is no waiting picker (fewer than two minute
        // options), exactly one remaining method, and no DELAYED method that would offer payment
        // items.
        if (!hasMinuteOptions() && !hasMultipleCheckInOptions && noDelayedCheckInMethod) {
            performCheckIn(checkInMethods)
        }
    }

    private fun refreshViewState() {
        // The started branch shows the picker at the current selection and relies on
        // selectedMinutes being non-null. The idle branch hides the picker and then shows it again
        // at 0 with zero progress.
        if (paidWaitingStarted) {
            viewState.resetWaiting()

            viewState.showWaitingPicker(
                minuteOptions, formatMinutes(minMinutes), formatMinutes(maxMinutes), selectedMinutes!!
            )

            viewState.setWaitingProgress(getWaitingProgress(), formatMinutes(selectedMinutes!!))

            // With automatic handling, the view gets a notice instead of a check-in button. A null
            // point amount selects the zero-points notice; otherwise the text depends on the
            // payment method, and other methods get no notice.
            if (order.isPaidWaitingHandledAutomatically) {
                if (order.paidWaitingTimespanAmountPoints.isNull()) {
                    viewState.showWaitingNotice(strings.getString(ResourceIds.paid_waiting_notice_zero_points))
                } else {
                    when (order.paymentMethod) {
                        Order.PaymentMethod.CASH -> viewState.showWaitingNotice(strings.getString(ResourceIds.paid_waiting_notice_cash))
                        Order.PaymentMethod.QIWI -> viewState.showWaitingNotice(strings.getString(ResourceIds.paid_waiting_notice_qiwi))
                        Order.PaymentMethod.ON_ACCOUNT, Order.PaymentMethod.BANK_CARD, Order.PaymentMethod.PAYMENT_SYSTEM -> viewState.showWaitingNotice(strings.getString(ResourceIds.paid_waiting_notice_cashless))
                        else -> {}
                    }
                }
            } else {
                viewState.showCheckInButton()
            }
        } else {
            viewState.hideWaitingPicker()

            viewState.showWaitingPicker(
                minuteOptions, formatMinutes(minMinutes), formatMinutes(maxMinutes), 0
            )

            viewState.setWaitingProgress(0f, formatMinutes(0))

            viewState.showCheckInButton()
        }
    }

    /**
     * Picks the first method found in the fixed order SIMPLE, SIGNATURE, PHOTO, CODE, CLIENT_CODE.
     * Each call passes the total waiting minutes, free minutes included.
     */
    private fun performCheckIn(methods: List<Point.CheckInMethod>) {
        when {
            methods.contains(Point.CheckInMethod.SIMPLE) -> {
                orderExecutionView.onOrderUpdated(order, point, checkInParams.location, getTotalWaitingMinutes())
            }
            methods.contains(Point.CheckInMethod.SIGNATURE) -> {
                orderExecutionView.onAddressConfirmed(
                    order.id, point.id, point.person, point.address, checkInParams.location, getTotalWaitingMinutes()
                )
            }
            methods.contains(Point.CheckInMethod.PHOTO) -> {
                orderExecutionView.onPointCreated(
                    order.id, point.id, point.address, checkInParams.location, getTotalWaitingMinutes()
                )
            }
            methods.contains(Point.CheckInMethod.CODE) -> {
                orderExecutionView.onCodCheckInRequested(point.id, checkInParams.location, getTotalWaitingMinutes())
            }
            methods.contains(Point.CheckInMethod.CLIENT_CODE) -> {
                orderExecutionView.onClientCodeRequested(point.id, checkInParams.location, getTotalWaitingMinutes())
            }
        }
        // Runs even when no listed method matched, so the flow moves on in every case.
        coordinator.goToNextStep()
    }

    /**
     * Items follow a fixed order: SIMPLE, SIGNATURE, PHOTO, CODE, then the payment items for
     * DELAYED, then CLIENT_CODE. Each Method item carries a one-element list, which performCheckIn
     * matches.
     */
    private fun buildCheckInItems(): List<CheckInType> {
        val items = ArrayList<CheckInType>()

        val checkInMethods = point.checkInMethods

        if (checkInMethods.contains(Point.CheckInMethod.SIMPLE)) {
            items.add(
                CheckInType.Method(
                    strings.getString(ResourceIds.check_in_method_title_simple), DrawableResources.ic_check_in_simple, listOf(Point.CheckInMethod.SIMPLE)
                )
            )
        }

        if (checkInMethods.contains(Point.CheckInMethod.SIGNATURE)) {
            items.add(
                CheckInType.Method(
                    strings.getString(ResourceIds.check_in_method_title_signature), DrawableResources.ic_check_in_signature, listOf(Point.CheckInMethod.SIGNATURE)
                )
            )
        }

        if (checkInMethods.contains(Point.CheckInMethod.PHOTO)) {
            items.add(
                CheckInType.Method(
                    strings.getString(ResourceIds.check_in_method_title_photo), DrawableResources.ic_check_in_photo, listOf(Point.CheckInMethod.PHOTO)
                )
            )
        }

        if (checkInMethods.contains(Point.CheckInMethod.CODE)) {
            items.add(
                CheckInType.Method(
                    strings.getString(ResourceIds.check_in_method_title_code), DrawableResources.ic_check_in_code, listOf(Point.CheckInMethod.CODE)
                )
            )
        }

        if (checkInMethods.contains(Point.CheckInMethod.DELAYED)) {
            // mapNotNull drops payment types that createPaymentItem hides, for example online
            // types when iBox takes over.
            val paymentItems = point.codPaymentTypes.mapNotNull { paymentType ->
                createPaymentItem(paymentType)
            }
            items.addAll(paymentItems)
        }

        if (checkInMethods.contains(Point.CheckInMethod.CLIENT_CODE)) {
            // CLIENT_CODE reuses the SIMPLE icon.
            items.add(
                CheckInType.Method(
                    strings.getString(ResourceIds.check_in_method_title_client_code), DrawableResources.ic_check_in_simple, listOf(Point.CheckInMethod.CLIENT_CODE)
                )
            )
        }
        return items
    }

    /**
     * Returns null to hide an option. The online types (RAZORPAY, SBERBANK, PHONE_PE,
     * OY_PAYMENT_LINK, OY_QRIS) are hidden when shouldUseIbox is true. IBOX is shown only when the
     * provider reports iBox as available. The flags set here are passed on unchanged to
     * createPayment.
     */
    private fun createPaymentItem(paymentType: CodPaymentType): CheckInType.Payment? = when (paymentType) {
        CodPaymentType.CASH -> CheckInType.Payment(
            strings.getString(ResourceIds.check_in_method_title_cash),
            DrawableResources.ic_check_in_cash,
            CodPaymentType.CASH,
            instruction = paymentType.checkInInstructionBody
        )
        CodPaymentType.RAZORPAY -> if (shouldUseIbox()) {
            null
        } else {
            CheckInType.Payment(
                strings.getStringOrDefault("check_in_method_title_delayed_link_${paymentType.name.lowercase()}", ResourceIds.check_in_method_title_delayed_link),
                DrawableResources.ic_check_in_link,
                paymentType,
                isExternalLink = true,
                instruction = paymentType.checkInInstructionBody
            )
        }
        CodPaymentType.SBERBANK -> if (shouldUseIbox()) {
            null
        } else {
            CheckInType.Payment(
                strings.getStringOrDefault("check_in_method_title_delayed_link_${paymentType.name.lowercase()}", ResourceIds.check_in_method_title_delayed_link),
                DrawableResources.ic_check_in_link,
                paymentType,
                instruction = paymentType.checkInInstructionBody
            )
        }
        CodPaymentType.PHONE_PE -> if (shouldUseIbox()) {
            null
        } else {
            CheckInType.Payment(
                strings.getString(ResourceIds.check_in_method_title_phone_pe),
                DrawableResources.ic_check_in_qr,
                paymentType,
                isPhoneRequired = true,
                instruction = paymentType.checkInInstructionBody
            )
        }
        CodPaymentType.OY_PAYMENT_LINK -> if (shouldUseIbox()) {
            null
        } else {
            CheckInType.Payment(
                strings.getString(ResourceIds.check_in_method_title_oy_payment_link),
                DrawableResources.ic_check_in_link,
                paymentType,
                isExternalLink = true,
                isPhoneRequired = true,
                instruction = paymentType.checkInInstructionBody
            )
        }
        CodPaymentType.OY_QRIS -> if (shouldUseIbox()) {
            null
        }else {
            CheckInType.Payment(
                strings.getString(ResourceIds.check_in_method_title_oy_qris),
                DrawableResources.ic_check_in_qr,
                paymentType,
                isPhoneRequired = true,
                instruction = paymentType.checkInInstructionBody
            )
        }
        CodPaymentType.IBOX -> if (codPaymentProvider.isIboxAvailable()) {
            CheckInType.Payment(
                strings.getString(ResourceIds.check_in_method_title_ibox),
                DrawableResources.ic_check_in_link,
                CodPaymentType.IBOX,
                instruction = paymentType.checkInInstructionBody
            )
        } else {
            null
        }
    }

    /**
     * The selection is mapped to a 0..1 fraction of the min..max range. With min 0, max 20 and 5
     * selected, this gives 5/20 = 0.25.
     */
    private fun getWaitingProgress(): Float {
        return (selectedMinutes!! - minMinutes).toFloat() / (maxMinutes - minMinutes).toFloat()
    }

    private fun getTotalWaitingMinutes(): Int? {
        // Adds the order's free minutes to the chosen paid minutes. For example, 5 selected plus
        // 10 free gives 15. It stays null when nothing is selected.
        return selectedMinutes?.let { it + order.freeWaitingMinutes }
    }

    private fun hasMinuteOptions(): Boolean {
        // One option alone (for example a range of only 0) is not treated as a choice.
        return minuteOptions.size > 1
    }

    /**
     * Splits the value into hours and the remaining minutes. For example, 125 gives "2 <hours> 5
     * <minutes>", and 120 gives just "2 <hours>". 0 still gives "0 <minutes>", because the minutes
     * part is written whenever there are no hours.
     */
    private fun formatMinutes(minutes: Int): String {
        val hours = minutes / 60
        val remainingMinutes = minutes - hours * 60

        val stringBuilder = StringBuilder()

        if (hours > 0) {
            stringBuilder.append("$hours ${strings.getString(ResourceIds.hours_short)}")
        }

        if (remainingMinutes > 0 || hours == 0) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(' ')
            }
            stringBuilder.append("$remainingMinutes ${strings.getString(ResourceIds.minutes_short)}")
        }

        return stringBuilder.toString()
    }

    fun onCheckInTypeButtonClicked(type: CheckInType) {
        when (type) {
            is CheckInType.Method -> {
                performCheckIn(methods = type.methods)
            }
            is CheckInType.Payment -> {
                // True when there is no stored disposable or it is already disposed. While a
                // request is in flight, further taps on a payment item are ignored.
                if (paymentDisposable?.isDisposed != false) {
                    // selectedMinutes goes to the payment as it is, without the free minutes that
                    // getTotalWaitingMinutes adds for method check-ins.
                    val paymentResult = codPaymentProvider.createPayment(
                        order,
                        point,
                        type.codPaymentType,
                        selectedMinutes,
                        type.isPhoneRequired,
                        type.isExternalLink,
                        type.instruction
                    )
                    paymentResult
                        .applySchedulers()
                        .delayProgress(
                            { viewState.showBlockingProgress() }, { viewState.hideBlockingProgress() }
                        )
                        .doOnSubscribe { paymentDisposable = it }
                        .doFinally { paymentDisposable = null }
                        .subscribe(
                            { onChoosePaymentTypeSuccess(it) },
                            { onChoosePaymentTypeFailure(it) }
                        )
                        .also { addDisposable(it) }
                }
            }
        }
    }

    // When iBox can be used at the point, the other online payment methods are hidden
    private fun shouldUseIbox(): Boolean {
        // All three checks must pass. This is stricter than the IBOX item itself, which
        // createPaymentItem shows on availability alone.
        return point.codPaymentTypes.contains(CodPaymentType.IBOX) &&
                codPaymentProvider.isIboxAvailable() && codPaymentProvider.isOnlinePaymentEnabled()
    }

    private fun onChoosePaymentTypeFailure(e: Throwable) {
        // Maps the failure to a message. Only an ApiException gets specific texts: three parameter
        // codes under INVALID_PARAMETERS, plus being too far from the point. Everything else,
        // non-API errors included, falls back to the generic payment error.
        val errorMessageId = when (e) {
            is ApiException -> {
                when (e.error.code) {
                    ApiErrorCode.INVALID_PARAMETERS -> {
                        when (e.error.parameterCode) {
                            ApiParameterErrorCode.COD_PAYMENT_INVALID_TYPE, ApiParameterErrorCode.INVALID_ENUM_VALUE -> {
                                ResourceIds.cod_payment_error_invalid_type
                            }
                            ApiParameterErrorCode.COD_PAYMENT_ALREADY_COMPLETE -> {
                                ResourceIds.cod_payment_error_already_complete
                            }
                            ApiParameterErrorCode.COD_NOT_REQUIRED_ON_POINT -> {
                                ResourceIds.cod_payment_error_not_required
                            }
                            else -> {
                                ResourceIds.cod_payment_error
                            }
                        }
                    }
                    ApiErrorCode.FAR_AWAY_FROM_POINT -> {
                        ResourceIds.error_far_away_from_point
                    }
                    else -> {
                        ResourceIds.cod_payment_error
                    }
                }
            }
            else -> {
                ResourceIds.cod_payment_error
            }
        }

        Log.e("CheckInTypePresenter", "onChoosePaymentTypeFailure", e)

        viewState.showError(strings.getString(errorMessageId))
    }

    /**
     * Routes each payment result to its screen and then always advances the coordinator. Card
     * payments also pass the selected minutes.
     */
    private fun onChoosePaymentTypeSuccess(result: CodPayment) {
        when (result) {
            is CodPayment.Link -> {
                orderExecutionView.onLinkPayment(result, point.phone?.let { PhoneNumber.Direct(it) })
            }
            is CodPayment.Cash -> {
                // With an outstanding cash debt, a confirmation dialog is requested before going
                // back. Going back happens whether or not there is a debt.
                if (result.hasCodDebt) {
                    orderExecutionView.onDetailsEntered(
                        strings.getString(ResourceIds.cod_debt_dialog_title),
                        strings.getString(ResourceIds.cod_debt_dialog_message),
                        strings.getString(ResourceIds.cod_debt_dialog_positive),
                        strings.getString(ResourceIds.cod_debt_dialog_negative),
                    )
                }
                orderExecutionView.onBackClicked()
            }
            is CodPayment.Card ->
                orderExecutionView.onCardPayment(result, selectedMinutes)
            is CodPayment.OyApp ->
                orderExecutionView.onOyAppPayment(result)
        }
        coordinator.goToNextStep()
    }

    /**
     * Runs after all property initializers above it, so order, point, paidWaitingInfo and
     * startPaidWaitingDateTime are already set when these fields are derived.
     */
    init {
        isPaidWaitingEnabled = appConfigProvider.config().isPaidWaitingSelectionEnabled

        minMinutes = 0

        // With paid-waiting info, waiting is measured up to its recorded end time rather than up
        // to the current time.
        curTime = if (paidWaitingInfo == null) DateProvider.now() else paidWaitingInfo.endDateTime()

        // Calculating waiting time
        curWaitingMinutes = if (startPaidWaitingDateTime == null || curTime.isBefore(startPaidWaitingDateTime)) {
            // A missing start time, or a start still in the future, means no paid waiting yet.
            0
        } else {
            // Getting waiting time
            val waitingTimeSeconds = Seconds.secondsBetween(startPaidWaitingDateTime, curTime).seconds

            // Showing whole minutes (floor to minute)
            waitingTimeSeconds / DateTimeConstants.SECONDS_PER_MINUTE
        }

        // When selection is disabled, max equals min (0), so the range shrinks to one point and
        // the picker is treated as absent.
        maxMinutes = if (isPaidWaitingEnabled) curWaitingMinutes else minMinutes

        // The options depend on MinutesRange between 0 and the elapsed whole minutes. The list is
        // empty when selection is disabled.
        minuteOptions = if (isPaidWaitingEnabled) {
            MinutesRange(minMinutes, maxMinutes).toList()
        } else {
            emptyList()
        }

        selectedMinutes = if (isPaidWaitingEnabled) minMinutes else if (paidWaitingInfo != null) curWaitingMinutes else null
    }

    /**
     * Public entry for the view to redraw the waiting section from the current flags and
     * selection.
     */
    fun updateView() {
        refreshViewState()
    }
}
