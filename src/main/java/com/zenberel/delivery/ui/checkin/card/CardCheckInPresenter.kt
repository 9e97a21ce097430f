/*
 * Runs a card cash-on-delivery check-in screen as a state machine built around one `state`
 * property. Its observer calls finishCardCheckIn when the state becomes Finishing and re-renders
 * the view on every change. View actions, the external callbacks failWithMessage,
 * onPaymentCanceled and finishCheckIn, and the provider's card payment status stream all move that
 * state. On attach the presenter either jumps to Finishing for an already finished check-in or
 * launches the card payment. From Cancelled or Failed the courier can repeat the payment or switch
 * to a link or cash payment, which creates a new payment and hands the result to the order
 * execution view.
 */
package com.zenberel.delivery.ui.checkin.card

import com.zenberel.delivery.model.cod.ChoosePaymentTypeException
import com.zenberel.delivery.model.cod.CodPayment
import com.zenberel.delivery.model.cod.CodPaymentProvider
import com.zenberel.delivery.model.cod.CodPaymentStatus
import com.zenberel.delivery.ui.orders.OrderExecutionView
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlin.properties.Delegates
import com.zenberel.delivery.R
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.phone.PhoneNumber
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.base.utils.StringValue
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.delayProgress
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.CardCheckInEvents
import ru.mibetec.model.analytics.events.CheckInFailedEvent
import ru.mibetec.model.analytics.events.CheckInFinishedEvent
import ru.mibetec.model.analytics.events.PayViaCashEvent
import ru.mibetec.model.analytics.events.PayViaLinkEvent
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order.local.CodPaymentType

class CardCheckInPresenter(
    private val codPaymentProvider: CodPaymentProvider,
    private val orderExecutionView: OrderExecutionView,
    private val optionalId: Int?,
    private val payment: CodPayment.Card,
    private val strings: StringResources,
    private val orderProviderContract: OrderProvider,
    initialCardCheckInState: CardCheckInState,
) : BasePresenter<CardCheckInView>() {
    /**
     * The observer fires only when the new value differs from the old one, so assigning the same
     * state twice neither re-renders nor repeats finishCardCheckIn. The finish call runs before
     * rendering. The initial value is never rendered by the delegate, which is why onViewAttached
     * renders it explicitly.
     */
    private var state: CardCheckInState by Delegates.observable(initialCardCheckInState) { _, old, new ->
        if (old != new) {
            if (new == CardCheckInState.Finishing) {
                codPaymentProvider.finishCardCheckIn(payment)
            }
            renderState(new)
        }
    }

    /**
     * Set in doOnSubscribe and cleared in doFinally, so it is non-null only while a createPayment
     * request is in flight; choosePaymentType checks it to ignore a second tap.
     */
    private var subscription: Disposable? = null

    /**
     * blockingGet blocks the constructing thread until the order loads and rethrows a load error,
     * so construction fails if the order cannot be fetched.
     */
    private val order = orderProviderContract.getOrder(payment.orderId).blockingGet()
    /**
     * first throws NoSuchElementException when no point of the order has the payment's addressId.
     */
    private val point = order.points.first { it.id == payment.addressId }

    // region actions
    fun onAction(action: CardCheckInView.Action) {
        when (action) {
            CardCheckInView.Action.CANCEL -> {
                // Uses view!!, so this action must only arrive while a view is attached.
                view!!.close()
            }

            // REPEAT is offered only by the Cancelled and Failed buttons, so the launch is tracked
            // with the error popup source.
            CardCheckInView.Action.REPEAT -> requestCardCheckIn(fromCheckIn = false)

            CardCheckInView.Action.PAY_VIA_LINK -> selectLinkPayment()

            CardCheckInView.Action.PAY_VIA_CASH -> selectCashPayment()
        }
    }

    private fun choosePaymentType(
        paymentType: CodPaymentType,
        isLinkPayment: Boolean,
        isPhonePe: Boolean,
        instructionsBody: String
    ) {
        // isDisposed == false means a request is still running; both null and a disposed
        // subscription let a new request start.
        if (subscription?.isDisposed == false) return

        // view!! is evaluated while the chain is built, so the view must be attached when a
        // payment type is chosen; progress is shown and hidden around the request.
        codPaymentProvider
            .createPayment(
                order,
                point,
                paymentType,
                optionalId,
                isPhoneRequired = isPhonePe,
                isExternalLink = isLinkPayment,
                instruction = instructionsBody,
            )
            .applySchedulers()
            .delayProgress(view!!::showProgress, view!!::hideProgress)
            .doOnSubscribe { subscription = it }
            .doFinally { subscription = null }
            .subscribe(::onChoosePaymentTypeSuccess, ::onChoosePaymentTypeFailure)
            .addDisposable()
    }

    private fun selectLinkPayment() {
        // Takes the first link-capable type in the point's list, so list order decides which one
        // is used. It throws IllegalStateException when none exists, although buildLinkAction
        // shows the button only when one does.
        val paymentType = point.codPaymentTypes.firstOrNull { it.isLinkPaymentAvailable }
            ?: error("can't select link payment without type")
        Analytics.track(PayViaLinkEvent(order.id))
        // A PHONE_PE type is the only case that asks the provider to require a phone.
        choosePaymentType(
            paymentType = paymentType,
            isLinkPayment = true,
            isPhonePe = paymentType == CodPaymentType.PHONE_PE,
            instructionsBody = paymentType.checkInInstructionBody
        )
    }

    private fun selectCashPayment() {
        // Uses the same CASH membership test as buildCashAction.
        val paymentType = point.codPaymentTypes.firstOrNull { it == CodPaymentType.CASH }
            ?: error("can't select cash payment without type")
        Analytics.track(PayViaCashEvent(order.id))
        choosePaymentType(paymentType, false, false, paymentType.checkInInstructionBody)
    }

    fun failWithMessage(message: String?) {
        // A null message falls back to the generic error resource.
        val failureMessage = if (message != null) StringValue.Raw(message) else StringValue.Res(R.string.error_generic)
        // Only Requested moves to Failed and is tracked. A repeated failure while already Failed
        // is ignored, and any other state, such as Finishing or Succeeded, throws through
        // rejectTransition.
        when (state) {
            is CardCheckInState.Requested -> {
                state = CardCheckInState.Failed(failureMessage)
                Analytics.track(CheckInFailedEvent(order.id))
            }
            is CardCheckInState.Failed -> {}
            else -> rejectTransition(state, CardCheckInState.Failed(failureMessage))
        }
    }

    /** The courier left the Tap2Go app without paying: only a requested payment counts as cancelled. */
    fun onPaymentCanceled() {
        // In every other state the cancel is silently ignored.
        if (state is CardCheckInState.Requested) {
            state = CardCheckInState.Cancelled
        }
    }

    fun finishCheckIn() {
        // Entering Finishing makes the state observer call finishCardCheckIn. From any state other
        // than Requested this throws.
        if (state is CardCheckInState.Requested) {
            state = CardCheckInState.Finishing
            Analytics.track(CheckInFinishedEvent(order.id))
        } else {
            rejectTransition(state, CardCheckInState.Finishing)
        }
    }

    // endregion
    // region handlers
    private fun onChoosePaymentTypeSuccess(payment: CodPayment) {
        // The state changes before close, so the succeed content is rendered first and the view is
        // then closed.
        state = CardCheckInState.Succeeded
        view!!.close()
        when (payment) {
            is CodPayment.Cash -> {
                // A cash payment with debt first shows a dialog built from the header, message, ok
                // and cancel strings, then always navigates back.
                if (payment.hasCodDebt) {
                    orderExecutionView.onDetailsEntered(
                        strings.getString(R.string.webapp_checkin_cod_payment_header),
                        strings.getString(R.string.webapp_checkin_cod_payment_message),
                        strings.getString(R.string.webapp_checkin_cod_payment_ok),
                        strings.getString(R.string.webapp_checkin_cod_payment_cancel),
                    )
                }
                orderExecutionView.onBackClicked()
            }
            is CodPayment.Link -> orderExecutionView.onLinkPayment(payment, point.phone?.let { PhoneNumber.Direct(it) })
            is CodPayment.OyApp -> throw IllegalStateException()
            is CodPayment.Card -> throw IllegalStateException()
        }
    }

    private fun onChoosePaymentTypeFailure(error: Throwable) {
        // State is left unchanged, so the Cancelled or Failed buttons remain and the courier can
        // retry.
        Log.error(ChoosePaymentTypeException(error))
        view!!.showMessage(strings.getString(R.string.error_generic))
    }

    // endregion
    // region inner logic
    private fun requestCardCheckIn(fromCheckIn: Boolean) {
        // When the state is already Requested, as it is when called from onViewAttached, this
        // assignment is a no-op. startPayment uses a safe call, so without a view the state still
        // becomes Requested but nothing launches.
        state = CardCheckInState.Requested
        view?.startPayment(payment.data)
        Analytics.track(
            CardCheckInEvents.Launched(order.id, if (fromCheckIn) CardCheckInEvents.Launched.Source.CHECKIN else CardCheckInEvents.Launched.Source.ERROR_POPUP)
        )
    }

    /**
     * retry(8) resubscribes up to eight more times, nine attempts in all. The refreshed order is
     * discarded and the incoming status is passed on even after every attempt fails, so a status
     * is never dropped.
     */
    private fun refreshCurrentOrder(status: CodPaymentStatus): Single<out CodPaymentStatus> {
        return orderProviderContract.refreshOrder(order.id)
            .retry(8)
            .map { status }
            .onErrorReturn { status }
    }

    private fun toCardCheckInState(it: CodPaymentStatus) = when (it) {
        is CodPaymentStatus.Succeeded -> CardCheckInState.Succeeded
        is CodPaymentStatus.Failed -> CardCheckInState.Failed(it.message)
    }

    /**
     * Returning Nothing lets the when branches of the callers type-check.
     */
    private fun rejectTransition(state: CardCheckInState, newState: CardCheckInState): Nothing =
        throw IllegalArgumentException("can't set $newState from $state")
    // endregion
    // region rendering

    /**
     * Renders card check-in state
     */
    private fun renderState(state: CardCheckInState) {
        // Undefined and Requested pass 0 instead of a drawable id.
        val icon = when (state) {
            is CardCheckInState.Undefined -> 0
            is CardCheckInState.Requested -> 0
            is CardCheckInState.Cancelled -> R.drawable.circle_emoji_error
            is CardCheckInState.Finishing -> R.drawable.circle_emoji_waiting
            is CardCheckInState.Succeeded -> R.drawable.circle_emoji_success
            is CardCheckInState.Failed -> R.drawable.circle_emoji_error
        }

        val header = when (state) {
            is CardCheckInState.Undefined -> R.string.webapp_checkin_screen_title_wait
            is CardCheckInState.Requested -> R.string.webapp_checkin_screen_title_check
            is CardCheckInState.Cancelled -> R.string.webapp_checkin_screen_title_cancelled
            is CardCheckInState.Finishing -> R.string.webapp_checkin_screen_title_finish
            is CardCheckInState.Succeeded -> R.string.webapp_checkin_screen_title_succeed
            is CardCheckInState.Failed -> R.string.webapp_checkin_screen_title_error
        }

        // The Failed body joins the specific message and the generic fail text with a blank line,
        // for example "Card declined" followed by two newlines and the fail text.
        val body = when (state) {
            is CardCheckInState.Undefined -> StringValue.Res(R.string.webapp_checkin_screen_message_wait)
            is CardCheckInState.Requested -> StringValue.Res(R.string.webapp_checkin_screen_message_check)
            is CardCheckInState.Cancelled -> StringValue.Res(R.string.webapp_checkin_screen_message_cancelled)
            is CardCheckInState.Finishing -> StringValue.Res(R.string.webapp_checkin_screen_message_finish)
            is CardCheckInState.Succeeded -> StringValue.Res(R.string.webapp_checkin_screen_message_succeed)
            is CardCheckInState.Failed -> StringValue.Raw(state.message.create(strings) + "\n\n" + strings.getString(R.string.webapp_checkin_screen_message_fail))
        }

        // Cancelled and Failed offer the same three buttons. The link and cash buttons are null
        // when the point lacks that type and are dropped by filterNotNull below. Waiting states
        // offer no buttons.
        val actions = when (state) {
            is CardCheckInState.Undefined -> listOf()
            is CardCheckInState.Requested -> listOf()
            is CardCheckInState.Cancelled -> {
                listOf(
                    CardCheckInView.Button(strings.getString(R.string.webapp_checkin_button_repeat_pay), CardCheckInView.Action.REPEAT),
                    buildLinkAction(),
                    buildCashAction()
                )
            }
            is CardCheckInState.Finishing -> listOf()
            is CardCheckInState.Succeeded -> listOf(
                CardCheckInView.Button(strings.getString(R.string.webapp_checkin_button_leave), CardCheckInView.Action.CANCEL)
            )
            is CardCheckInState.Failed -> {
                listOf(
                    CardCheckInView.Button(strings.getString(R.string.webapp_checkin_button_repeat_pay), CardCheckInView.Action.REPEAT),
                    buildLinkAction(),
                    buildCashAction()
                )
            }
        }
        // The safe call makes rendering a no-op while no view is attached.
        view?.showInfo(icon, strings.getString(header), body.create(strings), actions.filterNotNull())
    }

    private fun buildCashAction(): CardCheckInView.Button? {
        return if (point.codPaymentTypes.contains(CodPaymentType.CASH)) {
            CardCheckInView.Button(strings.getString(R.string.webapp_checkin_button_pay_cash), CardCheckInView.Action.PAY_VIA_CASH)
        } else {
            null
        }
    }

    private fun buildLinkAction(): CardCheckInView.Button? {
        // Uses the same test as selectLinkPayment, so the button appears only when that method can
        // find a type.
        return if (point.codPaymentTypes.any { it.isLinkPaymentAvailable }) {
            CardCheckInView.Button(strings.getString(R.string.webapp_checkin_button_pay_link), CardCheckInView.Action.PAY_VIA_LINK)
        } else {
            null
        }
    }

    // endregion
    // region lifecycle
    override fun onViewAttached(view: CardCheckInView) {
        super.onViewAttached(view)

        // An already finished card check-in goes straight to finishing
        if (state == CardCheckInState.Undefined && codPaymentProvider.isCardCheckInFinished(payment)) {
            state = CardCheckInState.Finishing
        }

        if (state == CardCheckInState.Undefined) {
            // requestCardCheckIn assigns Requested again, which the delegate ignores, so only
            // startPayment and the CHECKIN analytics event take effect.
            state = CardCheckInState.Requested
            requestCardCheckIn(fromCheckIn = true)
        }

        // Each status first triggers an order refresh and is then mapped to a state. The result
        // overwrites state from any current state without the transition checks used elsewhere. A
        // new subscription is made on every attach.
        codPaymentProvider
            .observeCardPaymentStatus(payment)
            .flatMapSingle(::refreshCurrentOrder)
            .map(::toCardCheckInState)
            .applySchedulers()
            .subscribe { state -> this.state = state!! }
            .addDisposable()

        // Renders explicitly because the delegate renders only on changes, and an attach may leave
        // the state as it was.
        renderState(state)
    }

    fun onStop() {}

    val currentState: CardCheckInState
        get() = state

    /**
     * True for every state other than Succeeded, Undefined included.
     */
    val isNotSucceeded: Boolean
        get() = state !is CardCheckInState.Succeeded

    // endregion
}
