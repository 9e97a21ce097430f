/*
 * Draws the bottom action panel of the order details screen from an `ActionButton` and turns its
 * button taps into order actions. Assigning `actionButton` redraws every part of the panel and
 * restarts a tick loop on a main-thread `Handler`, which re-posts itself every 100 ms for
 * countdown and elapsed timers. Taps are dispatched on the type of the current
 * `BottomButtonAction`. Some are handled here through Rx chains on `LocationTrackingProvider`,
 * `CheckInProvider` and `OrderActionPresenter`, such as check-in, departure, arrival and
 * re-sending check-ins; the rest go to the host's `ActionCallback`. The host must set the three
 * `lateinit` dependencies and the callback, and call `onResume`/`onPause`, which also decide
 * whether errors are shown.
 */
package com.zenberel.delivery.ui.order_bottom_button.view

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.zenberel.delivery.ui.order_bottom_button.ActionButton
import com.zenberel.delivery.ui.order_bottom_button.AddressAction
import com.zenberel.delivery.ui.order_bottom_button.BottomButtonAction
import com.zenberel.delivery.ui.order_bottom_button.ButtonType
import com.zenberel.delivery.ui.order_bottom_button.TimerFlags
import com.zenberel.delivery.ui.orders.ErrorDisplay
import com.zenberel.delivery.ui.orders.ErrorReporter
import com.zenberel.delivery.ui.orders.OrderActionPresenter
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.web_view.WebViewActivity
import com.zenberel.delivery.databinding.OrderActionBinding
import org.joda.time.DateTime
import org.joda.time.Duration
import resources.ColorResources
import app.resources.DrawableResources
import app.resources.ResourceIds
import ru.mibetec.base.logging.Log
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertMessageBuilder
import ru.mibetec.base.ui.alerts.DAlertDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.utils.ContextColorResolver
import ru.mibetec.base.utils.DelayedProgressSingleDialogTransformer
import ru.mibetec.base.utils.TextViewUtils
import ru.mibetec.base.utils.addToDisposeBag
import ru.mibetec.base.utils.delayProgressDialog
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setPaddingValues
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.AddressArrivedEvent
import ru.mibetec.model.analytics.events.AddressDepartEvent
import ru.mibetec.model.analytics.events.OpenMapEvent
import ru.mibetec.model.analytics.events.OrderChangesEvent
import ru.mibetec.model.analytics.events.PointArrivalEvent
import ru.mibetec.model.checkin.CheckInProvider
import ru.mibetec.model.checkin.local.OfflineRequestException
import ru.mibetec.model.location.LocationTrackingProvider
import time.DateProvider
import time.DateTimeProvider

/**
 * View с кнопками действий по заказу внизу экрана. Часть нажатий делегируется в [ActionCallback].
 */
class OrderActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Null until the host sets it, so any action routed to the callback before then is silently
     * dropped.
     */
    private var actionButtonCallback: ActionCallback? = null

    fun setActionButtonCallback(callback: ActionCallback) {
        actionButtonCallback = callback
    }

    /**
     * This and the two providers below must be assigned before the first tap that uses them;
     * reading one earlier throws `UninitializedPropertyAccessException`.
     */
    lateinit var orderExecutionManager: OrderActionPresenter

    lateinit var checkInProvider: CheckInProvider

    lateinit var locationTrackingProvider: LocationTrackingProvider

    /**
     * Inflating with `this` as parent attaches the layout's children directly to this
     * `LinearLayout`.
     */
    private val binding: OrderActionBinding =
        OrderActionBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The same clock supplies the initial button time and the `now` read on every tick, so timers
     * and the danger check share one time source.
     */
    private val clock: DateTimeProvider = DateProvider

    /**
     * The cast runs at construction, so this view can only be created with an
     * `OrderDetailsActivity` context; any other context throws `ClassCastException`. The activity
     * is later used to finish, go back, start check-in and host the address picker.
     */
    private val activity: OrderDetailsActivity = context as OrderDetailsActivity

    /**
     * The three colours are resolved once at construction and reused on every redraw and tick.
     */
    private val primaryColor = ContextColorResolver.getColor(
        context,
        ColorResources.PRIMARY
    )

    private val secondaryColor = ContextColorResolver.getColor(
        context,
        ColorResources.SECONDARY
    )

    private val alertColor = ContextColorResolver.getColor(
        context,
        ColorResources.ALERT
    )

    /**
     * Properties initialise in declaration order, so this block runs before `handler`,
     * `actionButton` and `tickRunnable` exist. That works only because the listeners read them
     * later, when clicked.
     */
    init {
        orientation = VERTICAL

        binding.primaryButtonView.setOnClickListener {
            handlePrimaryButtonClick()
        }

        binding.middleActionButton.setOnClickListener {
            // Without a secondary button this does nothing. Inside `run`, `action` is the
            // secondary's own action, not the main button's.
            actionButton.secondary?.run {
                actionButtonCallback?.onMiddleAction(action)
            }
        }

        binding.additionalButtonView.setOnClickListener {
            handleAdditionalButtonClick()
        }
    }

    /**
     * Bound to the main looper so every tick touches views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The initializer writes the backing field without calling the setter, so nothing is drawn at
     * construction, before `tickRunnable` is initialised. After that, each assignment redraws the
     * buttons, labels, bin data and rules link, then runs one tick.
     */
    var actionButton: ActionButton = ActionButton("", clock.now())
        set(value) {
            field = value
            updatePrimaryButton(value, primaryColor)
            updateMiddleButton(value.secondary)
            updateTopLabels(value)
            updateBigBasketData(value)
            updateAcceptRules()
            // Redraws the timer at once for the new button instead of waiting for a pending tick,
            // which `run` cancels first.
            tickRunnable.run()
        }

    // Перерисовывает таймер; активные таймеры сами перезапускают его через 100 мс
    private val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            // Removing itself first leaves at most one pending post. Without it, repeated setter
            // calls or `onResume` would stack posts and tick several times per 100 ms.
            handler.removeCallbacks(this)
            binding.priceLabelView.visibility = GONE
            binding.countdownDescriptionView.visibility = GONE

            // The current `actionButton` is read on every run, so a replaced button takes effect
            // on the next tick.
            val timer = actionButton.timer
            val now = clock.now()
            when (timer) {
                is ActionButton.Timer.Arrival -> updateCountdown(timer, now)
                is ActionButton.Timer.Running -> showDurationLabel(timer)
                is ActionButton.Timer.Pending -> updateElapsedTimer(timer, now)
                // With no timer, both labels stay hidden and nothing is posted, so the loop stops.
                null -> Unit
            }
        }
    }

    /**
     * Both the single-address path and the address picker end here, and the branch depends on the
     * current action. `ShowDetailsAction` fetches a location and starts check-in; `OpenMapAction`
     * sends a departure; any other type does nothing.
     */
    private fun continueActionOnAddress(addressId: String) {
        // An id that matches no address throws `IllegalStateException`.
        val action = actionButton.findAddress(addressId) ?: error("Cannot continue action")
        if (actionButton.action is BottomButtonAction.ShowDetailsAction) {
            Analytics.track(
                AddressArrivedEvent(
                    orderId = actionButton.orderId,
                    addressId = addressId,
                    sequence = action.sequence
                )
            )

            // Requests a location for the address coordinates behind a delayed progress dialog. On
            // success, the activity starts check-in for that address.
            locationTrackingProvider
                .prepareCheckInLocation(action.addressLatitude, action.addressLongitude)
                .applySchedulers()
                .compose(
                    DelayedProgressSingleDialogTransformer(
                        context,
                        context.getString(ResourceIds.PROGRESS_MESSAGE)
                    )
                )
                .subscribe(
                    { localizedLocation ->
                        reportArrivalLocation(action, localizedLocation.value)
                    },
                    { error ->
                        if (resumed) {
                            // Errors are shown only while `resumed` is true; after `onPause` they
                            // are dropped.
                            ErrorReporter().report(
                                error,
                                ErrorDisplay(context)
                            )
                        }
                    }
                ).addToDisposeBag()
        } else if (actionButton.action is BottomButtonAction.OpenMapAction) {
            sendAddressDepart(actionButton.orderId, addressId)
        }
    }

    private fun handleAdditionalButtonClick() {
        when (actionButton.action) {
            is BottomButtonAction.OrderChanges -> {
                Analytics.track(OrderChangesEvent(actionButton.orderId))
                // Tracks the event, then lets the presenter show its abandon confirmation for this
                // order.
                orderExecutionManager.showAbandonConfirm(
                    context,
                    actionButton.orderId
                )
            }
            is BottomButtonAction.ShowDetailsAction -> {
                Analytics.track(AddressDepartEvent(orderId = actionButton.orderId))

                // Uses only the first address. Null addresses throw `NullPointerException` and an
                // empty list throws `IndexOutOfBoundsException`.
                val action = actionButton.addresses!![0]

                // This is the same location chain as check-in, but success opens the check-in
                // issues screen for the first address with the fetched location. The context must
                // also be an `AppCompatActivity`.
                locationTrackingProvider
                    .prepareCheckInLocation(action.addressLatitude, action.addressLongitude)
                    .applySchedulers()
                    .compose(
                        DelayedProgressSingleDialogTransformer(
                            context,
                            context.getString(ResourceIds.PROGRESS_MESSAGE)
                        )
                    )
                    .subscribe(
                        { localizedLocation ->
                            orderExecutionManager.openCheckInIssues(
                                context as AppCompatActivity,
                                actionButton.orderId,
                                action.addressId,
                                localizedLocation.value
                            )
                        },
                        { error ->
                            if (resumed) {
                                ErrorReporter().report(
                                    error,
                                    ErrorDisplay(context)
                                )
                            }
                        }
                    ).addToDisposeBag()
            }
            is BottomButtonAction.BigBasketBinPickup -> actionButtonCallback?.onAdditionalAction(actionButton)
            is BottomButtonAction.CallCustomerAction -> actionButtonCallback?.onAdditionalAction(actionButton)
            is BottomButtonAction.TapToGoTutorialTap -> actionButtonCallback?.onAdditionalAction(actionButton)
            is BottomButtonAction.SkipAction -> actionButtonCallback?.onAdditionalAction(actionButton)
            else -> {}
        }
    }


    private fun updateMiddleButton(buttonData: ActionButton.Secondary?) {
        with(binding.middleActionButton) {
            // Label and background are set only when a secondary exists, so a hidden button keeps
            // whatever it showed last.
            setVisible(buttonData != null)
            if (buttonData != null) {
                setText(buttonData.label)
                setBackgroundResource(buttonData.iconRes)
            }
        }
    }

    private fun updatePrimaryButton(
        actionButton: ActionButton,
        primaryColor: Int
    ) {
        with(binding) {
            // The subtitle line is shown only for non-blank text.
            primaryTextView.visibility =
                if (actionButton.subtitle.isNullOrBlank()) GONE else VISIBLE
            primaryTextView.text = actionButton.subtitle
            // Text is selectable only when the action equals `CloseAction`.
            primaryTextView.setTextIsSelectable(actionButton.action == BottomButtonAction.CloseAction)

            // Close, retry and order-change actions colour the subtitle with the primary colour;
            // all others use the secondary colour.
            primaryTextView.setTextColor(
                when (actionButton.action) {
                    is BottomButtonAction.CloseAction -> primaryColor
                    is BottomButtonAction.RetryAction -> primaryColor
                    is BottomButtonAction.OrderChanges -> primaryColor
                    else -> secondaryColor
                }
            )

            primaryButtonSubtext.text = actionButton.title
            additionalButtonView.text = actionButton.additionalTitle

            // The whole primary button is hidden when the title is blank, whatever
            // the subtitle holds.
            primaryButtonView.visibility =
                if (actionButton.title.isNullOrBlank()) GONE else VISIBLE

            additionalButtonView.visibility =
                if (actionButton.additionalTitle.isNullOrBlank()) GONE else VISIBLE

            // Because this `when` is an expression without `else`, a new `ButtonType` value needs
            // a branch here or the code will not compile.
            primaryButtonView.setBackgroundResource(
                when (actionButton.buttonType) {
                    ButtonType.NORMAL -> DrawableResources.BUTTON_NORMAL
                    ButtonType.IMPORTANT -> DrawableResources.BUTTON_IMPORTANT
                    ButtonType.DARK -> DrawableResources.BUTTON_DARK
                }
            )
        }
    }

    /**
     * Each label hides itself when its text is null or blank, independently of the other.
     */
    private fun updateTopLabels(actionButton: ActionButton) {
        with(binding) {
            topLabelView.text = actionButton.infoTitle
            bottomLabelView.text = actionButton.infoText
            topLabelView.visibility =
                if (actionButton.infoTitle.isNullOrBlank()) GONE else VISIBLE
            bottomLabelView.visibility =
                if (actionButton.infoText.isNullOrBlank()) GONE else VISIBLE
        }
    }

    private fun updateBigBasketData(actionButton: ActionButton) {
        with(binding) {
            val action = actionButton.action
            // Bin location details are shown only for `BigBasketBinPickup`, reading the title and
            // location from the action itself.
            if (action is BottomButtonAction.BigBasketBinPickup) {
                binLocationContainer.visibility = VISIBLE
                binLocationTitle.text = action.binLocationTitle
                binLocation.text = action.binLocation
            } else {
                binLocationContainer.visibility = GONE
            }
        }
    }

    private fun updateCountdown(
        countdown: ActionButton.Timer.Arrival,
        now: DateTime
    ) {
        // Without a deadline the method returns before re-posting, so the tick loop stops for this
        // button.
        val deadline = countdown.latestDate ?: return
        // This is posted before the threshold check so a distant deadline keeps being polled. With
        // the deadline 30 min away and `interval` 20 min, the labels stay hidden until 20 min
        // remain.
        handler.postDelayed(tickRunnable, 100)
        // Positive before the deadline and negative after it.
        val duration = Duration(now, deadline)
        val threshold = countdown.interval
        // A null interval always shows the countdown. A duration exactly equal to the interval is
        // not longer, so it shows too.
        if (threshold != null && duration.isLongerThan(threshold)) return

        with(binding) {
            priceLabelView.isVisible = true

            countdownDescriptionView.isVisible = true

            when (val mode = countdown.flags) {
                is TimerFlags.ArrivalInfo -> {
                    val duration = mode.courierTravelDuration
                    // Lateness is measured against `lateArrivalDate` when present, otherwise
                    // against the deadline itself.
                    val elapsedTime = mode.lateArrivalDate ?: deadline

                    val actualDuration = Duration(now, actionButton.now)

                    val showDanger = if (duration != null) {
                        // actualDuration is the button's time minus now, so it is negative once
                        // that time has passed. With the button made 5 min ago and duration 10
                        // min, this compares now + 15 min, and danger shows once elapsedTime is
                        // less than 15 min ahead.
                        now.plus(duration).minus(actualDuration).isAfter(elapsedTime)
                    } else {
                        now.isAfter(elapsedTime)
                    }

                    // Danger uses the alert colour at 22 dip, and the description switches to its
                    // overdue text once the deadline has passed.
                    if (showDanger) {
                        priceLabelView.setTextColor(alertColor)
                        priceLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)

                        countdownDescriptionView.setTextColor(alertColor)

                        if (now.isAfter(deadline)) {
                            countdownDescriptionView.setText(ResourceIds.ELAPSED_OVERDUE)
                        } else {
                            countdownDescriptionView.setText(
                                ResourceIds.ELAPSED_ACTIVE
                            )
                        }
                    } else {
                        priceLabelView.setTextColor(primaryColor)
                        priceLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                        // In the normal state, contract orders hide the description entirely;
                        // other orders show the duration text in the primary colour.
                        if (countdown.isContractOrder) {
                            countdownDescriptionView.isGone = true
                        } else {
                            countdownDescriptionView.setTextColor(primaryColor)
                            countdownDescriptionView.setText(ResourceIds.DURATION_TEXT)
                        }
                    }
                }
                is TimerFlags.Penalty -> {
                    // Penalty timers switch to alert styling only after the deadline. At that
                    // point the price label is hidden and only the overdue description remains.
                    if (now.isAfter(deadline)) {
                        priceLabelView.setTextColor(alertColor)
                        priceLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
                        priceLabelView.isVisible = false

                        countdownDescriptionView.setTextColor(alertColor)
                        countdownDescriptionView.setText(ResourceIds.COUNTDOWN_OVERDUE)
                    } else {
                        priceLabelView.setTextColor(primaryColor)
                        priceLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)

                        countdownDescriptionView.setTextColor(primaryColor)
                        countdownDescriptionView.setText(ResourceIds.COUNTDOWN_ACTIVE)
                    }

                    // With the price label hidden, the description gets 16 dp of top padding to
                    // fill the gap; with it visible, the padding is 0.
                    countdownDescriptionView.setPaddingValues(
                        top = this@OrderActionView.dpToPxInt(
                            if (priceLabelView.isVisible) 0 else 16
                        )
                    )

                    // `showDescription` can hide the description after either branch has styled
                    // it.
                    countdownDescriptionView.setVisible(mode.showDescription)
                }
            }
            // This uses the outer now-to-deadline duration, because the ArrivalInfo branch's
            // `duration` is out of scope here. After the deadline the value is negative.
            priceLabelView.text = duration.formatDuration()
        }
    }

    /**
     * A running timer shows a fixed duration and text and does not re-post, so it is drawn once
     * per setter call or `onResume`.
     */
    private fun showDurationLabel(timer: ActionButton.Timer.Running) {
        with(binding) {
            priceLabelView.setTextColor(primaryColor)
            priceLabelView.text = timer.duration.formatDuration()
            priceLabelView.isVisible = true

            countdownDescriptionView.setTextColor(secondaryColor)
            countdownDescriptionView.setText(timer.text)
            countdownDescriptionView.isVisible = true
        }
    }

    private fun updateElapsedTimer(timer: ActionButton.Timer.Pending, now: DateTime) {
        with(binding) {
            // `abs()` keeps the shown time positive whether the paid-waiting start lies before or
            // after now.
            val duration = Duration(timer.startPaidWaitingDateTime, now).abs()

            priceLabelView.text = duration.formatDuration()
            priceLabelView.isVisible = true
            priceLabelView.setTextColor(primaryColor)

            countdownDescriptionView.setText(timer.waitingState)
            countdownDescriptionView.isVisible = true
            countdownDescriptionView.setTextColor(secondaryColor)

            // Elapsed timers post again on every tick, so they run until onPause or until the
            // timer changes. A Running timer never posts again because its text is static.
            handler.postDelayed(tickRunnable, 100)
        }
    }

    /**
     * One address departs directly; more than one opens the picker, whose choice reaches
     * `continueActionOnAddress` and, for `OpenMapAction`, `sendAddressDepart`.
     */
    private fun departFromAddress(actionButton: ActionButton) {
        val addresses = actionButton.addresses!!
        if (addresses.size == 1) {
            sendAddressDepart(actionButton.orderId, addresses[0].addressId)
        } else {
            val title = context.getString(ResourceIds.ARRIVAL_ADDRESS_TITLE)
            // The list must be an `ArrayList`; any other `List` implementation throws
            // `ClassCastException` here.
            showAddressSelection(title, actionButton.addresses as ArrayList<AddressAction>)
        }
    }

    /**
     * One address continues straight into check-in; more than one lets the user pick, and the
     * choice follows the same path.
     */
    private fun startAddressAction(actionButton: ActionButton) {
        val addresses = actionButton.addresses!!
        if (addresses.size == 1) {
            continueActionOnAddress(addresses[0].addressId)
        } else {
            val title = context.getString(ResourceIds.DEPART_ADDRESS_TITLE)
            showAddressSelection(title, actionButton.addresses as ArrayList<AddressAction>)
        }
    }

    /**
     * Uploads the order's pending check-ins behind a delayed progress dialog. Success does nothing
     * visible; any failure shows a generic error alert with an OK button.
     */
    private fun resendCheckIns(orderId: String) {
        checkInProvider.flushPendingCheckIns(orderId)
            .applySchedulers()
            .delayProgressDialog(context)
            .subscribe(
                {},
                {
                    DAlertDialog(
                        context,
                        AlertMessageBuilder()
                            .setType(AlertConfig.Error)
                            .setTitle(ResourceIds.ERROR_TITLE)
                            .setPositiveButton(ResourceIds.OK_BUTTON, null)
                            .build()
                    ).show()
                }
            ).addToDisposeBag()
    }

    private fun sendAddressDepart(orderId: String, addressId: String) {
        // Pending check-ins are flushed first, and the point is executed through the presenter
        // only after the flush succeeds.
        checkInProvider.flushPendingCheckIns(orderId)
            .applySchedulers()
            .delayProgressDialog(context)
            .subscribe(
                {
                    orderExecutionManager.executePoint(context, addressId, orderId)
                },
                { error ->
                    val isOffline = error is OfflineRequestException

                    val messageId = if (isOffline) ResourceIds.OFFLINE_ERROR else ResourceIds.GENERIC_ERROR
                    // Offline failures get their own message and are not logged; every other error
                    // is reported to `Log` and shown with the generic message.
                    if (!isOffline) Log.report(error)
                    context.showAlertDialog(
                        config = AlertConfig.Error,
                        message = context.getString(messageId)
                    )
                }
            )
    }

    private fun sendPointArrival(addressId: String, orderId: String) {
        // An unknown address id throws `IllegalStateException` before any event is tracked.
        val action = actionButton.findAddress(addressId) ?: error("Cannot send point arrival")
        Analytics.track(
            PointArrivalEvent(
                orderId,
                addressId,
                action.sequence
            )
        )

        // After the location is ready, the presenter checks arrival for this address action with
        // the fetched location.
        locationTrackingProvider
            .prepareCheckInLocation(action.addressLatitude, action.addressLongitude)
            .applySchedulers()
            .compose(
                DelayedProgressSingleDialogTransformer(
                    context,
                    context.getString(ResourceIds.PROGRESS_MESSAGE)
                )
            )
            .subscribe(
                { localizedLocation ->
                    orderExecutionManager.checkArrival(context, action, localizedLocation.value)
                },
                { error ->
                    if (resumed) {
                        ErrorReporter().report(
                            error,
                            ErrorDisplay(context)
                        )
                    }
                }
            ).addToDisposeBag()
    }

    /**
     * Shows the picker under the activity's fragment manager with the tag "address_selection".
     */
    private fun showAddressSelection(title: String, addresses: ArrayList<AddressAction>) {
        val dialogFragment = AddressActionSelectDialogFragment.newInstance(
            title,
            addresses
        )

        dialogFragment.show(activity.supportFragmentManager, "address_selection")
        // Any picked address id goes to `continueActionOnAddress`, which decides the action from
        // the button's current action type.
        dialogFragment.listener = object : AddressActionListener {
            override fun onAddressPicked(pointId: String) {
                continueActionOnAddress(pointId)
            }
        }
    }

    private fun reportArrivalLocation(action: AddressAction, location: Location?) {
        // The location may be null and is passed to the activity unchanged.
        activity.startCheckIn(action.addressId, location)
    }

    private fun updateAcceptRules() {
        TextViewUtils.setTextOrHide(binding.acceptRulesTextView, actionButton.additionalLinkText)

        val ruleUrl = actionButton.additionalLinkUrl
        // A blank or missing URL removes the click listener, so a leftover tap handler from an
        // earlier button cannot open a stale link.
        if (ruleUrl.isNullOrBlank()) {
            binding.acceptRulesTextView.setOnClickListener(null)
        } else {
            // The URL is captured when the listener is created, so the page opened is the one from
            // the button that was current then.
            binding.acceptRulesTextView.setOnClickListener {
                WebViewActivity.start(
                    context,
                    ruleUrl,
                    context.getString(ResourceIds.RULES_TITLE),
                    context.getString(ResourceIds.WEB_CLOSE_LABEL)
                )
            }
        }
    }

    /**
     * Starts false, so errors raised before the first `onResume` are not shown.
     */
    private var resumed = false

    /**
     * Stops the tick loop and error display; the host must call this to stop the handler
     * re-posting while the screen is paused.
     */
    fun onPause() {
        resumed = false
        handler.removeCallbacks(tickRunnable)
    }

    /**
     * Re-enables error display and restarts the tick loop with an immediate redraw.
     */
    fun onResume() {
        resumed = true
        tickRunnable.run()
    }

    /**
     * Dispatches the primary tap on the action type: the first six types are handled here and the
     * rest are forwarded to the callback.
     */
    private fun handlePrimaryButtonClick() {
        when (actionButton.action) {
            is BottomButtonAction.CloseAction -> activity.finish()
            is BottomButtonAction.ShowDetailsAction -> startAddressAction(actionButton)
            is BottomButtonAction.OpenMapAction -> {
                Analytics.track(OpenMapEvent(orderId = actionButton.orderId))
                departFromAddress(actionButton)
            }
            is BottomButtonAction.DismissAction -> {
                // Arrival is sent for the first address only; null or empty addresses throw.
                sendPointArrival(
                    actionButton.addresses!![0].addressId,
                    actionButton.orderId
                )
            }
            is BottomButtonAction.RetryAction -> activity.onBackClicked()
            is BottomButtonAction.ReportProblemAction -> resendCheckIns(actionButton.orderId)
            is BottomButtonAction.ShowHelpAction -> actionButtonCallback?.onPrimaryAction(actionButton)
            is BottomButtonAction.OrderChanges -> actionButtonCallback?.onPrimaryAction(actionButton)
            is BottomButtonAction.BigBasketBinPickup -> actionButtonCallback?.onPrimaryAction(actionButton)
            is BottomButtonAction.CallCustomerAction -> actionButtonCallback?.onPrimaryAction(actionButton)
            is BottomButtonAction.TapToGoTutorialTap -> actionButtonCallback?.onPrimaryAction(actionButton)
            is BottomButtonAction.SkipAction -> actionButtonCallback?.onPrimaryAction(actionButton)
            is BottomButtonAction.PaymentAction -> actionButtonCallback?.onPrimaryAction(actionButton)
            is BottomButtonAction.TransferAction -> actionButtonCallback?.onPrimaryAction(actionButton)
            is BottomButtonAction.SkipOptionAction -> actionButtonCallback?.onPrimaryAction(actionButton)
            // A null action makes the primary button do nothing.
            null -> {}
        }
    }

    /**
     * Implemented by the host to handle actions this view does not perform itself.
     * `onPrimaryAction` and `onAdditionalAction` receive the whole current button, while
     * `onMiddleAction` receives only the secondary button's action.
     */
    abstract class ActionCallback {
        abstract fun onAdditionalAction(button: ActionButton)
        abstract fun onPrimaryAction(button: ActionButton)
        abstract fun onMiddleAction(action: BottomButtonAction)
    }
}
