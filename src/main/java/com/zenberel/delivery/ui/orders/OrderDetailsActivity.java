/*
 * Runs the screen that shows one order: a map fragment above a draggable bottom panel that holds
 * the order title, an action button and a set of tabs. The order id comes from the launching
 * intent, and onStart subscribes to provider streams for the order, its loading state, the
 * courier, contracts, pending check-ins and paid waitings; each emission ends in onOrderLoaded or
 * refreshViews. refreshOrder only triggers a load, and the loaded order comes back through the
 * observeOrder stream, where applyOrder stores it, rebuilds the tabs and button and schedules the
 * next refresh on the handler. Button and view callbacks hand work to OrderActionPresenter, which
 * is attached in onStart and detached in onStop. Abandoning runs conditions request, confirmation
 * dialog, reason picker, abandon call and success dialog in turn.
 */
package com.zenberel.delivery.ui.orders;

import com.zenberel.delivery.ui.orders.maps.DirectionPointMapper;
import com.zenberel.delivery.ui.orders.maps.OrderDetailsMapFragment;
import navigation.NavigatorProvider;
import ru.mibetec.ui.navigator.ShowOnMapDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.di.BaseActivity;

import app.resources.ColorRes;
import app.resources.DrawableResources;
import resources.LayoutResources;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import com.zenberel.delivery.ui.checkin.card.CardCheckInFragment;
import com.zenberel.delivery.ui.checkin.clientcode.ClientCodeCheckInActivity;
import com.zenberel.delivery.ui.checkin.delayed.DelayedCheckInActivity;
import com.zenberel.delivery.ui.checkin.oy_app.OyAppCheckInActivity;
import com.zenberel.delivery.ui.order_checkin.CheckInParameters;
import com.zenberel.delivery.ui.order_checkin.flow.CheckInFlow;
import ru.mibetec.base.ui.base.BackPressHandler;

import com.zenberel.delivery.model.Tap2GoLauncher;
import com.zenberel.delivery.model.cancellation.local.CancellationMessage;
import com.zenberel.delivery.model.cod.CodPayment;
import com.zenberel.delivery.model.cod.CodPaymentProvider;
import com.zenberel.delivery.model.onboarding.OnboardingProvider;
import com.zenberel.delivery.model.onboarding.local.Onboarding;
import com.zenberel.delivery.model.onboarding.local.OnboardingDisplayLocation;
import com.zenberel.delivery.ui.onboarding.OnboardingDialogFragment;
import com.zenberel.delivery.model.contract.ContractEvent;
import com.zenberel.delivery.model.contract.ContractProvider;
import com.zenberel.delivery.model.order.waiting.PaidWaitingProvider;
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract;
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract;
import com.zenberel.delivery.notifications.push_services.local.PushNotification;
import com.zenberel.delivery.notifications.push_services.local.NotificationType;
import com.zenberel.delivery.ui.TabLayoutPlus;
import com.zenberel.delivery.ui.order_bottom_button.ActionButton;
import com.zenberel.delivery.ui.order_bottom_button.ActionButtonFactory;
import com.zenberel.delivery.ui.order_bottom_button.BottomButtonAction;
import com.zenberel.delivery.ui.order_bottom_button.view.OrderActionView;
import com.zenberel.utils.IntentUtils;
import com.zenberel.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import api.AbandonRequest;
import api.AbandonResponse;
import api.ConditionsResponse;
import api.OrderApi;
import schedulers.RxSchedulers;
import templates.ApiTemplateFormatter;
import time.DateProvider;
import ru.mibetec.model.order.version_history.OrderVersions;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import ru.mibetec.base.formatter.datetime.DateTimeFormat;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.formatter.datetime.IntervalFormat;
import ru.mibetec.base.logging.Log;
import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.model.network.error.ApiErrorCode;
import ru.mibetec.base.model.network.error.ApiException;
import ru.mibetec.base.model.phone.PhoneNumber;
import ru.mibetec.base.model.templates.local.ApiTemplate;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.base.ui.alerts.AlertBuilder;
import ru.mibetec.base.ui.alerts.AlertButton;
import ru.mibetec.base.ui.alerts.AlertDialogUtilsKt;
import ru.mibetec.base.ui.alerts.AlertMessage;
import ru.mibetec.base.ui.alerts.AlertStyle;
import ru.mibetec.base.ui.alerts.DAlertDialog;
import ru.mibetec.base.ui.alerts.DProgressDialog;
import ru.mibetec.base.ui.alerts.AlertConfig;
import ru.mibetec.base.ui.bottom_panel.BottomPanel;
import ru.mibetec.base.ui.snackbar.SnackbarHelper;
import ru.mibetec.base.ui.snackbar.SnackbarPlus;
import ru.mibetec.base.utils.ContextColorResolver;
import ru.mibetec.base.utils.DelayedProgressCompletableDialogTransformer;
import ru.mibetec.base.utils.Optional;
import ru.mibetec.base.utils.StoreOpener;
import ru.mibetec.model.analytics.Analytics;
import ru.mibetec.model.analytics.events.ActionButtonClickedEvent;
import ru.mibetec.model.analytics.events.CallButtonEvent;
import ru.mibetec.model.analytics.events.CallScreenOpenedEvent;
import ru.mibetec.model.analytics.events.CardCheckInEvent;
import ru.mibetec.model.analytics.events.CardCheckInEvents;
import ru.mibetec.model.analytics.events.ConditionsRequestedEvent;
import ru.mibetec.model.analytics.events.Event;
import ru.mibetec.model.analytics.events.InformationTabEvent;
import ru.mibetec.model.analytics.events.InstructionsTabEvent;
import ru.mibetec.model.analytics.events.OrderEvents;
import ru.mibetec.model.analytics.events.OrderOpenedEvent;
import ru.mibetec.model.analytics.events.OrderPointState;
import ru.mibetec.model.analytics.events.PanelCollapsedEvent;
import ru.mibetec.model.analytics.events.PushEvents;
import ru.mibetec.model.analytics.events.PushOpenedEvent;
import ru.mibetec.model.analytics.events.RateClientTabEvent;
import ru.mibetec.model.analytics.events.TapToGoOnboardingEvent;
import ru.mibetec.model.analytics.events.TapToGoStartedEvent;
import ru.mibetec.model.analytics.events.TopUpEvents;
import com.zenberel.delivery.model.top_up.TopUpProvider;
import com.zenberel.delivery.ui.top_up.TopUpScreen;
import ru.mibetec.model.analytics.events.TransactionsTabEvent;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.checkin.CheckInProvider;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.courier.local.models.CourierWithRelations;
import ru.mibetec.model.edit_order.EditOrderProvider;
import ru.mibetec.model.location.LocationTrackingProvider;
import ru.mibetec.model.order.OrderProvider;
import ru.mibetec.model.order.local.AbandonReason;
import ru.mibetec.model.order.local.ArrivalStatus;
import ru.mibetec.model.order.local.Order;
import ru.mibetec.model.order.local.OrderSnapshot;
import ru.mibetec.model.order.local.Point;
import ru.mibetec.ui.big_basket.BigBasketOpenBoxActivity;
import ru.mibetec.model.order.local.TapToGoSpec;
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider;
import ru.mibetec.model.order_batch.OrderBatchRepository;
import ru.mibetec.model.order_list.OrderListItemsProvider;
import ru.mibetec.model.order_list.local.RefreshId;
import ru.mibetec.model.region.RegionProviderContract;
import ru.mibetec.model.shared.order_list.OrderListItemChange;
import ru.mibetec.model.shared.order_list.OrderListItemType;

/**
 * Most methods read currentOrder directly, so anything reachable before the first order arrives
 * must check it for null first, as refreshViews, scheduleRefresh and performOrderAction do.
 */
public class OrderDetailsActivity extends BaseActivity implements PointActionsView, OrderExecutionView, AbandonConfirmationDialogFragment.ConfirmationCallback, AbandonSuccessfulDialogFragment.SuccessCallback {
    /**
     * Mirrors the provider's loading state for this order; while it is true, taps on the info
     * button do nothing instead of starting another load.
     */
    private boolean isLoading = false;

    /**
     * Formats the order's start date for the title line in formatOrderTitle.
     */
    DateTimeFormatter dateTimeFormatter;

    private OrderDetailsMapFragment mapFragment;

    /**
     * Non-null when an earlier version of the order exists that the courier has not yet accepted;
     * refreshViews then asks the button factory for the "changes" button. onAcceptChangesSuccess
     * clears it, and it is kept across recreation through PREVIOUS_ORDER_VERSION_KEY.
     */
    public Order previousOrderVersion;
    private OrderDetailsPagerAdapter pagerAdapter;
    private ViewGroup contentContainer;
    /**
     * Set in onCreate and reassigned on every readOrderId call, so it always matches the intent's
     * current id.
     */
    private String orderId;

    StringResources strings;

    private BottomPanel bottomPanel;
    private FrameLayout bottomPanelLayout;

    private View mapCover;
    private View infoIcon;
    private View infoProgress;
    private ViewPager viewPager;
    private TabLayoutPlus tabLayout;
    ActionButtonFactory actionButtonFactory;
    private View headerView;
    private ViewGroup actionContainer;
    private ViewGroup bottomPanelContainer;
    private OrderActionView orderActionView;
    private TextView orderTitleView;

    /**
     * No-op success handler for check-in flushes whose result the screen does not need.
     */
    private static void ignoreRefreshSuccess() {
    }

    /**
     * No-op error handler paired with ignoreRefreshSuccess; failures of the flush are dropped
     * silently.
     */
    private static void ignoreRefreshError(Throwable throwable) {
    }

    /**
     * One shared Runnable instance so that removeCallbacks in scheduleRefresh and cancelRefresh
     * can find and drop an earlier post of the same object.
     */
    private final Runnable refreshRunnable = this::refreshOrder;

    /**
     * Null until the first order arrives from the provider or is restored from the saved bundle in
     * onCreate.
     */
    public Order currentOrder;
    /**
     * Created in onCreate, acquired only for active orders while the activity is active, and
     * released in onStop.
     */
    private PowerManager.WakeLock wakeLock;

    Country country;
    EditOrderProvider editOrderProvider;
    OnboardingProvider onboardingProvider;
    RegistrationFormProviderContract registrationFormProvider;
    OrderBatchRepository orderBatchRepository;
    AppConfigProvider appConfigProvider;
    TopUpProvider topUpProvider;
    OrderActionPresenter orderExecutionManager;
    CheckInProvider checkInProvider;
    ApiTemplateFormatter templateFormatter;

    /**
     * Routes taps from the bottom action view; the primary action dispatches on the kind of
     * BottomButtonAction, and every kind not handled there falls through to onMiddleAction.
     */
    private final OrderActionView.ActionCallback actionButtonCallback = new OrderActionView.ActionCallback() {
        @Override
        public void onPrimaryAction(ActionButton button) {
            BottomButtonAction action = button.getAction();
            // A button without an action is treated as a programming error and fails here rather
            // than silently doing nothing.
            Objects.requireNonNull(action);
            if (action instanceof BottomButtonAction.BigBasketBinPickup) {
                openBigBasketBox();
            }
            else if (action instanceof BottomButtonAction.ShowHelpAction) {
                // The ShowHelpAction button runs performOrderAction, which shows the deny-reason
                // flow through the presenter.
                performOrderAction();
            }
            else if (action instanceof BottomButtonAction.OrderChanges) {
                Analytics.track(new ActionButtonClickedEvent(button.getAnalyticsId()));
                // Tracks the tap before sending the acceptance, using the order carried inside the
                // action rather than currentOrder.
                acceptChanges(((BottomButtonAction.OrderChanges) action).getOrder());
            }
            else {
                onMiddleAction(action);
            }
        }

        @Override
        public void onAdditionalAction(ActionButton button) {
            BottomButtonAction action = button.getAction();
            Objects.requireNonNull(action);
            // For the big basket pickup button the secondary action is a cancel-style question
            // dialog; other actions ignore the secondary tap.
            if (action instanceof BottomButtonAction.BigBasketBinPickup) {
                showCancelDialog();
            }
        }

        @Override
        public void onMiddleAction(BottomButtonAction action) {
            // Starts the tap-to-go flow. Any failure here, including a missing spec rejected by
            // requireNonNull, is caught and turned into the skip action, which opens the store
            // page instead.
            if (action instanceof BottomButtonAction.CallCustomerAction) {
                try {
                    TapToGoSpec tapToGoSpec = currentOrder.getTapToGoSpec();
                    Objects.requireNonNull(tapToGoSpec);
                    Analytics.track(
                        buildEvent(
                            (id, hasCompletedOrders) -> new TapToGoStartedEvent((String) id, (Boolean) hasCompletedOrders)
                        )
                    );
                    // Launches the external registration with request code 2 and then records the
                    // tap-to-go start with the login from the same spec.
                    Tap2GoLauncher.INSTANCE.startRegistration(OrderDetailsActivity.this, tapToGoSpec, 2);
                    codPaymentProvider.startTapToGo(tapToGoSpec.getLogin(), currentOrder);
                }
                catch (Throwable e) {
                    // without a usable tap-to-go spec fall back to the skip action
                    onMiddleAction(BottomButtonAction.SkipAction.INSTANCE);
                }
            }
            else if (action instanceof BottomButtonAction.SkipAction) {
                openCallScreen();
            }
            else if (action instanceof BottomButtonAction.TapToGoTutorialTap) {
                BottomButtonAction.TapToGoTutorialTap tutorialTap = (BottomButtonAction.TapToGoTutorialTap) action;
                // Opens the tutorial link and records which point state the courier was in when
                // tapping it.
                trackCardCheckIn(tutorialTap.getName(), tutorialTap.getUrl());
            }
            // The order's points are done and a photo of the payment is owed: the recipient's
            // cash-on-delivery money, or the money handed back.
            else if (action instanceof BottomButtonAction.PaymentAction) {
                orderExecutionManager.showCodPhotoPicker(OrderDetailsActivity.this);
            }
            else if (action instanceof BottomButtonAction.TransferAction) {
                orderExecutionManager.showBackpaymentPhotoPicker(OrderDetailsActivity.this);
            }
        }
    };

    @Override
    public void onOrderUpdated(Order order, Point point, Location location, Integer accuracy) {
        // Check-in at a point is decided by the presenter from the fresh order, the point and the
        // reported location and accuracy.
        orderExecutionManager.checkInAtPoint(this, order, point, location, accuracy);
    }

    NavigatorProvider navigatorProvider;
    RegionProviderContract regionProvider;

    @Override
    public final void onBackClicked() {
        // Returning from a successful payment or client-code check-in reloads the order so the
        // screen shows the new point state.
        refreshOrder();
    }

    public void showPointOnMap(String pointId) {
        // Unknown point ids are ignored quietly; only an existing point is turned into a direction
        // point for the map dialog.
        Point point = currentOrder.getPoint(pointId);
        if (point != null) {
            ShowOnMapDialog.INSTANCE.showMapActionDialog(this, null, navigatorProvider, regionProvider, DirectionPointMapper.toDirectionPoint(point), locationTrackingProvider);
        }
    }

    @Override
    public void onAddressConfirmed(String orderId, String pointId, String question, String answer, Location location, Integer accuracy) {
        // A confirmed address leads to the photo check-in, carrying the question and answer
        // through unchanged.
        orderExecutionManager.openPhotoCheckIn(this, orderId, pointId, question, answer, location, accuracy);
    }

    @Override
    public void onDetailsEntered(String title, String message, String positiveText, String negativeText) {
        // The positive button opens the top-up screen; the secondary button only closes the
        // dialog.
        AlertDialogUtilsKt.showAlertDialog(
                OrderDetailsActivity.this, AlertStyle.POPUP_DIALOG,
                AlertConfig.Info.INSTANCE,
                title,
                message,
                new AlertButton(positiveText, AlertButton.ButtonStyles.PrimaryButtonStyle.INSTANCE, OrderDetailsActivity.this::openTopUp),
                new AlertButton(negativeText, AlertButton.ButtonStyles.SecondaryButtonStyle.INSTANCE),
                true, null, null
        );
    }

    @Override
    public void onCallClicked() {
        // Sends any locally queued check-ins for this order to the server; the result is ignored
        // because the pending check-in stream observed in onStart already refreshes the views.
        addDisposable(checkInProvider.flushPendingCheckIns(orderId)
                .observeOn(RxSchedulers.main())
                .subscribe(
                        OrderDetailsActivity::ignoreRefreshSuccess,
                        OrderDetailsActivity::ignoreRefreshError
                ));
    }

    @Override
    protected void onCancellationMessage(CancellationMessage message) {
        super.onCancellationMessage(message);
        // Only a cancellation of the order shown here closes the screen; messages for other orders
        // are left to the base class.
        if (message instanceof CancellationMessage.CancelledOrderMessage
                && ((CancellationMessage.CancelledOrderMessage) message).getOrderId().equals(orderId)) {
            finish();
        }
    }

    @Override
    public void onCardPayment(CodPayment.Card card, Integer value) {
        // The card check-in fragment goes into fragmentContainer, replacing whatever was there;
        // onBackPressed relies on it being a BackPressHandler.
        Fragment fragment = CardCheckInFragment.Companion.newInstance(card, value);
        getSupportFragmentManager().beginTransaction().replace(ResourceIds2.fragmentContainer, fragment).commit();
    }

    @Override
    public void onLinkPayment(CodPayment.Link link, PhoneNumber number) {
        // The delayed check-in answers with REQUEST_CODE_PAYMENT_CHECK_IN, which onActivityResult
        // turns into a reload on success.
        DelayedCheckInActivity.start(OrderDetailsActivity.this, REQUEST_CODE_PAYMENT_CHECK_IN, link, number);
    }

    @Override
    public void onOyAppPayment(CodPayment.OyApp oyApp) {
        OyAppCheckInActivity.start(OrderDetailsActivity.this, REQUEST_CODE_PAYMENT_CHECK_IN, oyApp);
    }

    @Override
    public void onPointCreated(String orderId, String pointId, String codAmount, Location location, Integer accuracy) {
        orderExecutionManager.openCameraCheckIn(this, orderId, pointId, codAmount, location, accuracy);
    }

    @Override
    public void onCodCheckInRequested(String pointId, Location location, Integer accuracy) {
        // Code-based check-in works on currentOrder, not on an order passed in, so it needs an
        // order to be loaded.
        orderExecutionManager.requestCheckInCode(this, currentOrder, pointId, location, accuracy);
    }

    @Override
    public void onClientCodeRequested(String pointId, Location location, Integer accuracy) {
        // The client-code screen answers with REQUEST_CODE_CLIENT_CODE_CHECK_IN; location is not
        // passed on, only the accuracy.
        startActivityForResult(ClientCodeCheckInActivity.createIntent(this, orderId, pointId, accuracy), REQUEST_CODE_CLIENT_CODE_CHECK_IN);
    }

    @Override
    public void onHelpRequested() {
        orderExecutionManager.openSupport(this);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onRulesRequested() {
        orderExecutionManager.openRules(this);
    }

    @Override
    public void onDataChanged() {
        refreshViews();
    }

    @Override
    public void onAbandonRequested() {
        // The presenter calls back with the picked reason, a free-text comment and a follow-up to
        // run after success; the raw Function3 hands them over untyped, hence the casts.
        Function3 abandonCallback = (reason, comment, onSuccess) -> abandonOrder((AbandonReason) reason, (String) comment,
                (Function0) onSuccess);
        // The presenter returns a Disposable for the reason picker, which is tracked so it ends
        // with the activity.
        addDisposable(orderExecutionManager.showAbandonReasons(this, currentOrder.getId(), abandonCallback));
    }

    @Override
    public void onAbandonSuccessConfirmed() {
        orderListItemsProvider.invalidate();
        abandonSuccessCallback.invoke();
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful payment and client-code results are handled here. A cancelled result
        // with one of these codes falls into the general branch below, like any other code.
        if (requestCode == REQUEST_CODE_PAYMENT_CHECK_IN && resultCode == RESULT_OK) {
            onBackClicked();
        }
        else if (requestCode == REQUEST_CODE_CLIENT_CODE_CHECK_IN && resultCode == RESULT_OK) {
            onBackClicked();
        }
        else {
            // Other results go to the base class and then to the presenter. When neither the
            // presenter nor code 110 claims them, a generic error dialog is shown, so a new
            // request code must be handled in one of these places.
            super.onActivityResult(requestCode, resultCode, data);
            if (orderExecutionManager.handleActivityResult(this, this.currentOrder, requestCode, resultCode, data)) {
                return;
            }
            if (requestCode == 110) {
                return;
            }
            DAlertDialog.showMessage(this, getString(ResourceIds.errorTitle), getString(ResourceIds.unknownResultMessage));
        }
    }

    @Override
    public void onBackPressed() {
        // onCardPayment puts its fragment in fragmentContainer. While a fragment is there, back
        // goes to it. If it does not consume the event it is removed, and the activity stays open
        // either way. Anything placed in that container must be a BackPressHandler (the card
        // check-in is), or the cast fails.
        BackPressHandler fragment = (BackPressHandler) getSupportFragmentManager().findFragmentById(ResourceIds2.fragmentContainer);
        if (fragment != null) {
            if (!fragment.onBackPressed()) {
                getSupportFragmentManager().beginTransaction().remove((Fragment) fragment).commit();
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * Shows a blocking error popup; finishAndReturn is passed as one of its callbacks, so that
     * callback closes the whole screen, which suits load errors before any order could be shown.
     */
    private void showErrorDialog(int messageResId) {
        AlertDialogUtilsKt.showAlertDialog(
                OrderDetailsActivity.this,
                AlertStyle.POPUP_DIALOG, AlertConfig.Error.INSTANCE, getString(ResourceIds.errorTitle),
                getString(messageResId),
                new AlertButton(getString(ResourceIds.okButton), AlertButton.ButtonStyles.SecondaryButtonStyle.INSTANCE),
                null,
                true,
                OrderDetailsActivity::ignoreSuccess,
                OrderDetailsActivity.this::finishAndReturn
        );
    }

    /**
     * Used to refresh and observe contracts; contractStateProvider below is only asked whether a
     * contract is active when deciding on the changes button.
     */
    ContractProvider contractProvider;
    ContractProvider contractStateProvider;

    OrderApi orderApi;

    @Override
    public void setPointArrived(Point point, boolean arrivalAcknowledged) {
        onPointAction(currentOrder, point, arrivalAcknowledged);
    }

    @Override
    public void setPointDeparted(Point point, boolean arrivalAcknowledged) {
        onPointAction(currentOrder, point, arrivalAcknowledged);
    }

    @Override
    public void setPointCompleted(Point point, boolean arrivalAcknowledged) {
        onPointAction(currentOrder, point, arrivalAcknowledged);
    }

    @Override
    public void onArrivalStatusChanged(Order order, Point point1, ArrivalStatus status) {
        // Shows the presenter's feedback for the new arrival status and then reloads the order to
        // get the server's view of it.
        orderExecutionManager.showArrivalStatus(OrderDetailsActivity.this, order, point1, status);
        refreshOrder();
    }

    @Override
    public void onQuestionAnswered(String orderName, String pointId) {
        // The point must exist in currentOrder; getPoint returning null here would throw. The flag
        // is set locally first so the screen reflects the answer at once.
        currentOrder.getPoint(pointId).setExecutionStarted(true);
        // Pushes the changed order into the provider as a local change; the subscription is not
        // tracked.
        orderProvider.updateOrders(Collections.singletonList(currentOrder), OrderListItemChange.Origin.LOCAL).subscribe();
        refreshViews();
        refreshOrder();
    }

    private void onPointAction(Order order, Point point1, boolean arrivalAcknowledged) {
        // A missing arrival acknowledgement only shows a warning; without an order loaded the
        // screen closes.
        if (order != null) {
            if (!arrivalAcknowledged) {
                orderExecutionManager.showArrivalWarning(this, order, point1);
            }
        }

        if (order == null) {
            finish();
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * Asks for the tap-to-go instructions at most once per success. Each guard returns early: the
     * order must have tap-to-go and be ACTIVE, payments must be enabled, and the current status
     * must still need a request (UNKNOWN or FAILURE). LOADING is set before subscribing so
     * repeated applyOrder calls do not start a second request.
     */
    public void requestTapToGoOnboarding(Order order) {
        if (!order.hasTapToGo() || order.getType() != Order.Type.ACTIVE) return;
        if (!codPaymentProvider.isEnabled()) return;
        if (!tapToGoOnboardingRequestStatus.isRequestRequired) return;
        tapToGoOnboardingRequestStatus = TapToGoOnboardingRequestStatus.LOADING;

        Consumer<Onboarding> onSuccess = OrderDetailsActivity.this::onOnboardingLoaded;
        Consumer<Throwable> onError = OrderDetailsActivity.this::onOnboardingFailed;
        Disposable disposable = onboardingProvider
                .getOnboarding(
                        new OnboardingDisplayLocation.TapToGoPaymentInstruction(order.getId()),
                        false
                )
                .subscribeOn(RxSchedulers.background())
                .observeOn(RxSchedulers.main())
                .doOnComplete(OrderDetailsActivity.this::markOnboardingSuccess)
                .subscribe(onSuccess, onError);
        addDisposable(disposable);
    }

    /**
     * Bound to the "proceed" button of the failure alert; since the status is FAILURE at that
     * point, the request guard lets it try again.
     */
    private void onOnboardingIgnored(DialogInterface dialog, int which) {
        requestTapToGoOnboarding(currentOrder);
    }

    /**
     * Bound to the "retry" button of the failure alert; it opens the store page through
     * openCallScreen rather than repeating the request.
     */
    private void onOnboardingRetry(DialogInterface dialog, int which) {
        openCallScreen();
    }

    /**
     * State of the onboarding request; only UNKNOWN and FAILURE allow a new request. The ordinal
     * is saved in onSaveInstanceState and read back by index, so reordering these constants
     * changes what a restored screen sees.
     */
    private enum TapToGoOnboardingRequestStatus {
        UNKNOWN(true),
        LOADING(false),
        SUCCESS(false),
        FAILURE(true);

        final boolean isRequestRequired;

        TapToGoOnboardingRequestStatus(boolean isRequestRequired) {
            this.isRequestRequired = isRequestRequired;
        }
    }

    @Nullable
    private Order getOrderVersion(@Nullable final Order order) {
        // Previous versions are only looked up for orders that are neither AVAILABLE nor
        // COMPLETED; for those, and for null, there is nothing to accept and null is returned.
        if (order != null && order.getType() != Order.Type.AVAILABLE && order.getType() != Order.Type.COMPLETED) {
            return orderVersionHistory.getState().getValue().findPreviousVersion(order);
        }

        return null;
    }

    private static Intent createIntent(
        final Context from,
        final String orderId,
        final String orderName,
        final boolean autoOpenCall,
        final boolean fromMap,
        final OrderEvents.Source source,
        @Nullable
        final RefreshId refreshId
    ) {
        // The source is stored by enum name so readSource can turn it back with valueOf.
        return new Intent(from, OrderDetailsActivity.class)
                .putExtra(EXTRA_ORDER_ID, orderId)
                .putExtra(EXTRA_ORDER_NAME, orderName)
                .putExtra(EXTRA_OPENED_FROM_MAP, fromMap)
                .putExtra(EXTRA_SOURCE, source.name())
                .putExtra(EXTRA_REFRESH_ID, refreshId);
    }

    public static Intent getOrdersListIntent(final Context from, final String orderId) {
        // Each public factory fixes the source recorded in the open analytics event; only the map
        // and list variants pass a refresh id and mark the order as opened from the map.
        return createIntent(from, orderId, null, false, false, OrderEvents.Source.LIST, null);
    }

    public static Intent createPopupIntent(final Context from, final String orderId, final boolean dialog) {
        Intent intent = createIntent(from, orderId, null, false, false, OrderEvents.Source.POPUP, null);
        if (dialog) {
            // Adding FLAG_ACTIVITY_NEW_TASK lets the screen be started from a context that is not
            // an activity, which the dialog variant needs.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    public static Intent createLatenessIntent(final Context from, final String orderId, final boolean callImmediately) {
        Intent intent = createIntent(from, orderId, null, callImmediately, false, OrderEvents.Source.LATENESS, null);
        // Lateness launches clear the current task, so the details screen replaces whatever was
        // open.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    public static Intent createMapIntent(final Context from, final String orderId, final RefreshId refreshId) {
        return createIntent(from, orderId, null, false, true, OrderEvents.Source.MAP, refreshId);
    }

    public static Intent createListIntent(final Context from, final String orderId, final RefreshId refreshId) {
        return createIntent(from, orderId, null, false, true, OrderEvents.Source.LIST, refreshId);
    }

    public static Intent createBatchIntent(Context from, String orderId) {
        return createIntent(from, orderId, null, false, false, OrderEvents.Source.BATCH, null);
    }

    public static Intent createNamedNotificationIntent(Context from, String orderId, String orderName) {
        return createIntent(from, orderId, orderName, false, false, OrderEvents.Source.NOTIFICATION, null);
    }

    public static Intent createNotificationIntent(final Context from, final String orderId) {
        return createIntent(from, orderId, null, false, false, OrderEvents.Source.NOTIFICATION, null);
    }

    public static Intent getTransactionsIntent(final Context from, final String orderId) {
        return createIntent(from, orderId, null, false, false, OrderEvents.Source.TRANSACTIONS, null);
    }

    public static Intent createRouteIntent(final Context from, final String orderId) {
        return createIntent(from, orderId, null, false, false, OrderEvents.Source.ROUTE, null);
    }

    private String readOrderId() {
        // A deep-link style order id in the intent wins over the plain extra; the value found is
        // also written to the orderId field.
        if (IntentUtils.hasOrderId(getIntent())) {
            orderId = IntentUtils.getOrderIdFromIntent(getIntent());
        }
        else {
            orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        }
        return orderId;
    }

    private OrderEvents.Source readSource() {
        String sourceStr = getIntent().getStringExtra(OrderDetailsActivity.EXTRA_SOURCE);
        // Without a stored source, a deep-link id marks the launch as DEEP_LINK and anything else
        // as UNDEFINED. A non-empty string that is not a Source name makes valueOf throw.
        if (TextUtils.isEmpty(sourceStr)) {
            return IntentUtils.hasOrderId(getIntent()) ? OrderEvents.Source.DEEP_LINK : OrderEvents.Source.UNDEFINED;
        }

        return OrderEvents.Source.valueOf(sourceStr);
    }

    private RefreshId readRefreshId() {
        // Null when the launching factory did not pass a refresh id.
        return (RefreshId) getIntent().getSerializableExtra(EXTRA_REFRESH_ID);
    }

    private static final String EXTRA_ORDER_ID = "order_id";
    private static final String EXTRA_ORDER_NAME = "order_name";
    private static final String EXTRA_OPENED_FROM_MAP = "opened_from_map";
    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_REFRESH_ID = "refresh_id";

    /**
     * Bundle keys for the order, its previous version and the selected tab; ORDER_KEY and
     * PREVIOUS_ORDER_VERSION_KEY are read back in onCreate, CURRENT_TAB_KEY in
     * onRestoreInstanceState.
     */
    private static final String ORDER_KEY = "order";
    private static final String PREVIOUS_ORDER_VERSION_KEY = "previousOrderVersion";
    private static final String CURRENT_TAB_KEY = "activeTab";

    GlobalPushHandlerContract globalPushHandler;

    private static GlobalPushHandlerContract.Action resolvePushAction(PushNotification data) {
        // While this screen is started, pushes saying paid waiting stopped are thrown away; every
        // other push type is left alone.
        if (data.getType() == NotificationType.PAID_WAITING_STOPPED) {
            return GlobalPushHandlerContract.Action.THROW_AWAY;
        }
        return GlobalPushHandlerContract.Action.NO_ACTION;
    }

    /**
     * Held in a field so that the same callback object can be removed in onStop.
     */
    private final GlobalPushHandlerContract.Callback pushActionResolver = OrderDetailsActivity::resolvePushAction;
    CodPaymentProvider codPaymentProvider;
    /**
     * Result codes for check-in screens started from here; both are handled at the top of
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT_CHECK_IN = 1;
    private static final int REQUEST_CODE_CLIENT_CODE_CHECK_IN = 3;

    OrderListItemsProvider orderListItemsProvider;

    PaidWaitingProvider paidWaitingProvider;

    private void markOrderRefreshed() {
        // Tells the order list that this order was refreshed, only when the launch carried a
        // refresh id. The id is parsed as a long, so "123" is sent back as "123" and a missing id
        // as "-1"; a non-numeric id makes parseLong throw.
        String id = readOrderId();
        long itemId = id == null ? -1L : Long.parseLong(id);
        RefreshId refreshId = readRefreshId();
        if (refreshId != null) {
            orderListItemsProvider.refreshItem(String.valueOf(itemId), OrderListItemType.ORDER, refreshId)
                    .subscribe(
                            OrderDetailsActivity::ignoreLoadSuccess,
                            OrderDetailsActivity::ignoreLoadError
                    )
                    .isDisposed();
        }
    }

    private static void ignoreLoadSuccess(Object item) {
    }

    private static void ignoreLoadError(Throwable error) {
    }

    /**
     * Together with viewMarkDisposable, keeps the viewed mark from being sent twice: one guards
     * against a request in flight, the other against one that already succeeded.
     */
    private boolean isViewMarked = false;
    private Disposable viewMarkDisposable;
    private TapToGoOnboardingRequestStatus tapToGoOnboardingRequestStatus = TapToGoOnboardingRequestStatus.UNKNOWN;

    private void onCloseClicked(View v) {
        finish();
    }

    private void markViewedIfNeeded() {
        String id = readOrderId();
        // Marks only active orders not yet viewed by the courier, and only when no request is in
        // flight and none has succeeded in this instance.
        if (currentOrder.getType().equals(Order.Type.ACTIVE) && !currentOrder.isViewedByCourier() && viewMarkDisposable == null && !isViewMarked) {
            viewMarkDisposable = orderProvider
                    .markViewed(id)
                    .observeOn(RxSchedulers.main())
                    .doFinally(this::clearViewMark)
                    .subscribe(
                            () -> markOrderViewed(id),
                            error -> onViewMarkFailed(id, error)
                    );
        }
    }

    private void clearViewMark() {
        viewMarkDisposable = null;
    }

    private void markOrderViewed(String id) {
        // Records success locally and writes the flag into the stored order so lists see it as
        // viewed without a reload.
        isViewMarked = true;
        currentOrder.setViewedByCourier(true);
        orderProvider.updateOrders(Collections.singletonList(currentOrder), OrderListItemChange.Origin.LOCAL).subscribe();
        Log.info("order view mark success: " + id);
    }

    private static void onViewMarkFailed(String id, Throwable error) {
        Log.info("order view mark fail: " + id);
    }

    private int getRateClientTabIndex() {
        // Positions depend on the tab set built by updateTabs, so these indexes change when the
        // order type changes.
        return pagerAdapter.getTabIndex(OrderDetailsTab.Key.RATE_CLIENT);
    }

    private int getInformationTabIndex() {
        return pagerAdapter.getTabIndex(OrderDetailsTab.Key.INFORMATION);
    }

    private int getInstructionsTabIndex() {
        return pagerAdapter.getTabIndex(OrderDetailsTab.Key.INSTRUCTIONS);
    }

    private int getTransactionsTabIndex() {
        return pagerAdapter.getTabIndex(OrderDetailsTab.Key.TRANSACTIONS);
    }

    private void trackTabSelected(int position) {
        // Sends one analytics event for the selected tab; positions that match none of these tabs
        // are not tracked.
        if (position == getInformationTabIndex()) {
            Analytics.track(new InformationTabEvent(currentOrder.getId(), currentOrder.getType().toAnalyticsType()));
        }
        else if (position == getRateClientTabIndex()) {
            Analytics.track(new RateClientTabEvent(currentOrder.getId(), currentOrder.getType().toAnalyticsType()));
        }
        else if (position == getInstructionsTabIndex()) {
            Analytics.track(new InstructionsTabEvent(currentOrder.getId(), currentOrder.getType().toAnalyticsType()));
        }
        else if (position == getTransactionsTabIndex()) {
            Analytics.track(new TransactionsTabEvent(currentOrder.getId(), currentOrder.getType().toAnalyticsType()));
        }
    }

    OrderProvider orderProvider;
    CourierProvider courierProvider;
    private void copyOrderToClipboard(View v) {
        ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the display name of the order, not its id, and confirms with a success snackbar.
        c.setPrimaryClip(ClipData.newPlainText("", OrderNamesKt.displayName(currentOrder, strings)));
        SnackbarPlus.make(this, SnackbarPlus.Style.SUCCESS, getString(ResourceIds.copySuccess)).show();
    }

    private void showErrorSnackbar(int messageResId) {
        SnackbarPlus.make(OrderDetailsActivity.this, SnackbarPlus.Style.ERROR, getString(messageResId)).show();
    }

    LocationTrackingProvider locationTrackingProvider;
    private final View.OnClickListener copyClickListener = this::copyOrderToClipboard;
    private static void ignoreOrderLoaded(Order order) {
    }

    public void showOrderOnMap() {
        // Hands every point of the order to the map dialog so the whole route is shown.
        ShowOnMapDialog.INSTANCE.showWholeRoute(
                this,
                navigatorProvider,
                regionProvider,
                DirectionPointMapper.toDirectionPoints(currentOrder)
        );
    }

    protected void refreshOrder() {
        Order order = currentOrder;
        // Contract orders that are not completed also refresh their contracts, whose stream then
        // updates the views.
        if (order != null && order.isContractOrder() && currentOrder.getType() != Order.Type.COMPLETED) {
            contractProvider.refreshContracts();
        }

        // The loaded order is not used here; it reaches the screen through the observeOrder
        // subscription made in onStart. Only load errors are handled, by onOrderLoadFailed.
        addDisposable(orderProvider
                .loadOrder(readOrderId())
                .subscribe(
                        OrderDetailsActivity::ignoreOrderLoaded,
                        OrderDetailsActivity.this::onOrderLoadFailed
                ));
    }

    private void scheduleRefresh() {
        // Drops any pending refresh first so only one is ever queued; without a loaded order
        // nothing is scheduled.
        cancelRefresh();
        if (currentOrder == null) {
            return;
        }

        handler.removeCallbacks(refreshRunnable);
        Duration refreshInterval = appConfigProvider.serverConfig().getRefreshInterval();

        // When an abandon deadline exists and falls before the next regular refresh, the refresh
        // is moved to a minute after it. With a 300 s interval and a deadline 120 s away the
        // refresh runs after 180 s; with the deadline 600 s away, or already passed, the regular
        // 300 s applies.
        if (currentOrder.getAbandonState().getNormalDeadline() != null) {
            DateTime now = DateProvider.INSTANCE.now();
            DateTime mark = currentOrder.getAbandonState().getNormalDeadline();
            long abandonThreshold = new Duration(now, mark).getStandardSeconds();
            // refresh a minute after the abandon moment when it comes before the regular refresh
            if (abandonThreshold > 0L && abandonThreshold < refreshInterval.getStandardSeconds()) {
                handler.postDelayed(refreshRunnable, (abandonThreshold + 60L) * 1000L);
            }
            else {
                handler.postDelayed(refreshRunnable, refreshInterval.getMillis());
            }
        }
        else {
            handler.postDelayed(refreshRunnable, refreshInterval.getMillis());
        }
    }

    private void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    OrderVersionHistoryProvider orderVersionHistory;

    private static Unit ignoreSuccess() {
        return Unit.INSTANCE;
    }

    private Unit finishAndReturn() {
        finish();
        return Unit.INSTANCE;
    }

    private void onOrderLoaded(@Nullable final Order data) {
        // Pairs the new order with its previous version, if one needs to be shown, before applying
        // it.
        applyOrder(data, getOrderVersion(data));
    }

    private void applyOrder(Order order, Order previousVersion) {
        // Runs first, with the incoming order, so the onboarding request does not depend on the
        // screen state below.
        requestTapToGoOnboarding(order);
        infoIcon.setVisibility(View.VISIBLE);
        infoProgress.setVisibility(View.GONE);
        Order oldOrder = currentOrder;
        // The old order is taken before it is replaced so an ACTIVE to COMPLETED change can be
        // detected. checkQiwiPayment runs before the assignment and so reads the payment method of
        // the earlier snapshot.
        if (oldOrder != null && oldOrder.getType() == Order.Type.ACTIVE && order.getType() == Order.Type.COMPLETED) {
            checkQiwiPayment();
        }
        // Decided before currentOrder is replaced; the open event below is sent only on this first
        // load.
        boolean isFirstLoad = currentOrder == null;
        currentOrder = order;
        previousOrderVersion = previousVersion;
        orderTitleView.setVisibility(View.VISIBLE);
        mapCover.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.VISIBLE);
        actionContainer.setVisibility(View.VISIBLE);
        // The editable warning is checked once per activity instance, on the first editable order
        // seen.
        if (order.isEditable()) {
            checkOrderEditable();
        }
        // updateTabs and refreshViews both read currentOrder, so they must come after the
        // assignment above.
        updateTabs();
        refreshViews();
        markViewedIfNeeded();
        // The screen is kept on only for active orders while the activity is active;
        // scheduleRefresh then queues the next reload.
        if (order.getType() == Order.Type.ACTIVE && isActive()) {
            acquireWakeLock();
        }
        scheduleRefresh();
        if (isFirstLoad) {
            Analytics.track(new OrderOpenedEvent(order.getType().toAnalyticsType(), readSource()));
        }
    }

    private void onOrderLoadFailed(Throwable error) {
        // Errors that arrive after the activity stopped being active are dropped, since no dialog
        // can be shown.
        if (!isActive()) {
            return;
        }

        ApiErrorCode code;
        if (error instanceof ApiException) {
            code = ((ApiException) error).getError().getCode();
        }
        else {
            code = null;
        }

        // Errors that are not ApiException, or carry no code, are handled as UNKNOWN_ERROR.
        showErrorForCode(code == null ? ApiErrorCode.UNKNOWN_ERROR : code);
        refreshViews();
    }

    private void showErrorForCode(@NonNull final ApiErrorCode error) {
        // With no order shown yet the error takes a dialog that finishes the screen on its
        // callback; once an order is shown, network and generic errors only show a snackbar.
        // Banned users and invalid orders always get the dialog.
        final boolean isFullScreenError = currentOrder == null;
        switch (error) {
            case USER_BANNED:
                showErrorDialog(ResourceIds.userBannedMessage);
                break;
            case INVALID_ORDER:
                showErrorDialog(ResourceIds.invalidOrderMessage);
                break;
            case NETWORK_ERROR:
                if (isFullScreenError) {
                    showErrorDialog(ResourceIds.networkErrorMessage);
                }
                else {
                    showErrorSnackbar(ResourceIds.networkErrorSnackbar);
                }

                break;
            default:
                if (isFullScreenError) {
                    showErrorDialog(ResourceIds.genericErrorMessage);
                }
                else {
                    showErrorSnackbar(ResourceIds.genericErrorSnackbar);
                }
        }
    }

    private void markOnboardingSuccess() {
        // Called on completion of the onboarding request, which can happen without an onboarding
        // being delivered.
        tapToGoOnboardingRequestStatus = TapToGoOnboardingRequestStatus.SUCCESS;
    }

    private void onOnboardingLoaded(Onboarding onboarding) {
        // Marks success before showing the dialog so a later applyOrder does not ask again.
        tapToGoOnboardingRequestStatus = TapToGoOnboardingRequestStatus.SUCCESS;

        Analytics.track(new TapToGoOnboardingEvent(currentOrder.getId()));
        OnboardingDialogFragment
                .newInstance(onboarding)
                .show(getSupportFragmentManager(), "onboarding");
    }

    private void onOnboardingFailed(Throwable throwable) {
        // FAILURE still needs a request, so the next applyOrder or the "proceed" button asks
        // again.
        tapToGoOnboardingRequestStatus = TapToGoOnboardingRequestStatus.FAILURE;

        AlertBuilder builder = new AlertBuilder()
                .setTitle(ResourceIds.errorTitle)
                .setMessage(ResourceIds.tapToGoErrorMessage)
                .setNegativeButton(ResourceIds.retry, this::onOnboardingRetry)
                .setPositiveButton(ResourceIds.proceed, this::onOnboardingIgnored);
        new DAlertDialog(this, builder.build()).show();
    }

    /**
     * Keeps checkOrderEditable to one check per activity instance.
     */
    private boolean editableChecked = false;

    private void onTabsDataUpdated(List list) {
        refreshViews();
    }

    private void onContractUpdated(ContractEvent contractEvent) {
        refreshViews();
    }

    private void onAcceptChangesSuccess() {
        SnackbarPlus.show(this, SnackbarPlus.Style.SUCCESS, strings.getString(ResourceIds.successMessage));
        previousOrderVersion = null;
        refreshOrder();
    }

    /**
     * Despite its name, receives every loading state change; it swaps the info icon and its
     * progress view and sets isLoading to match.
     */
    private void onAcceptChangesFailure(OrderProvider.LoadingState state) {
        if (state.isLoading()) {
            isLoading = true;
            infoIcon.setVisibility(View.GONE);
            infoProgress.setVisibility(View.VISIBLE);
        }
        else {
            isLoading = false;
            infoIcon.setVisibility(View.VISIBLE);
            infoProgress.setVisibility(View.GONE);
        }
    }

    public void applyCourier(@Nullable final CourierWithRelations data) {
        refreshViews();
    }

    private void onCourierUpdated(Optional nullable) {
        // The courier value itself is unused beyond the cast; any courier change just redraws the
        // views.
        this.applyCourier((CourierWithRelations) nullable.getValue());
    }

    private static Unit ignoreAcceptFailure() {
        return Unit.INSTANCE;
    }

    private void openEditOrder(DialogInterface d, int w) {
        // Left out until the order editing builds (ru/mibetec/ui/edit_order is in no file: the
        // edit-order screen EditOrderActivity and its EditOrderFactory/EditOrderNavigator; the address
        // selection and time interval picker screens that EditOrderScreenFactory makes for it exist):
        // EditOrderActivity.start(this, currentOrder);
    }

    private void showAlertFromDialog(AlertBuilder.Alert alert, DialogInterface d, int w) {
        alert.show(this);
    }

    private void checkOrderEditable() {
        // Sets the flag before the asynchronous check so concurrent applyOrder calls cannot start
        // a second one.
        if (editableChecked) {
            return;
        }
        editableChecked = true;
        addDisposable(editOrderProvider.isEditWarningShown()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(warningShown -> showEditableWarning(warningShown)));
    }

    private void showEditableWarning(Boolean warningShown) {
        // Records the warning as shown before displaying it, so it appears once even if the dialog
        // is dismissed; the write is not tracked.
        if (!warningShown) {
            editOrderProvider.setEditWarningShown().subscribe();
            final AlertBuilder builder = new AlertBuilder()
                .setTitle(ResourceIds.editableWarningTitle);
            StringResources strings = this.strings;
            // The message template has an edit_button_title placeholder filled with the edit
            // button's own title.
            final AlertBuilder.Alert alert = builder.setMessage(strings.format(
                    ResourceIds.editableWarningMessage,
                    new Pair<>(
                        "edit_button_title",
                        strings.getString(ResourceIds.editButtonTitle)
                    )
                ))
                .setPositiveButton(ResourceIds.understood, null)
                .setCancelable(true)
                .build();
            new DAlertDialog(this, alert).show();
        }
    }

    private Unit navigateToStartPoint() {
        // Answers the big basket cancel dialog by checking in at the start point with the last
        // known location and no accuracy.
        Order order = currentOrder;
        orderExecutionManager.checkInAtPoint(this, order, order.getStartPoint(), locationTrackingProvider.getLastLocation(), null);
        return Unit.INSTANCE;
    }

    private Unit onAcceptChangesConfirmed(Order order) {
        acceptChanges(order);
        return Unit.INSTANCE;
    }

    private CharSequence formatTemplate(ApiTemplate template) {
        // Server templates are shown with medium dates and short intervals wherever this screen
        // formats them.
        return templateFormatter.format(template, DateTimeFormat.DATE_MEDIUM, IntervalFormat.SHORT);
    }

    private String formatOrderTitle(Order order) {
        DateTime startDate = order.getStartDate();
        // Orders without a start date show the "date not set" text in place of the date.
        String date = startDate != null ? dateTimeFormatter.format(DateTimeFormat.DATE_SMART, startDate) : getString(ResourceIds.dateNotSet);
        return String.format(strings.getString(ResourceIds.orderTitleFormat), OrderNamesKt.displayName(order, strings), date);
    }

    private void showAbandonConfirmation(final CharSequence message) {
        // The abandon rules link comes from the server config and is shown alongside the
        // conditions.
        AbandonConfirmationDialogFragment.Companion.newInstance(message, appConfigProvider.serverConfig().getAbandonRulesUrl())
                .show(getSupportFragmentManager(), "AbandonConfirmationDialogFragment");
    }

    private void showAcceptChangesError(Order order, Throwable error) {
        ApiErrorCode errorCode = null;
        if (error instanceof ApiException) {
            errorCode = ((ApiException) error).getError().getCode();
        }

        // Builds a string key from the error code so each API error can have its own text.
        // NETWORK_ERROR gives "order_details_accept_changes_failure_network_error"; without a code
        // the bare key is used, and a missing string falls back to the generic resource.
        String failureMessageTemplate = "order_details_accept_changes_failure";
        if (errorCode != null) {
            failureMessageTemplate += "_" + errorCode.name().toLowerCase();
        }
        String failureMessage = strings.getStringOrDefault(failureMessageTemplate, ResourceIds.acceptChangesErrorMessage);

        AlertDialogUtilsKt.showAlertDialog(
            OrderDetailsActivity.this,
            AlertStyle.POPUP_DIALOG, AlertConfig.Error.INSTANCE, strings.getString(ResourceIds.errorTitle), failureMessage,
            new AlertButton(strings.getString(ResourceIds.proceed), AlertButton.ButtonStyles.PrimaryButtonStyle.INSTANCE, () -> {
                // "Proceed" retries the acceptance with the same order.
                return onAcceptChangesConfirmed(order);
            }),
            new AlertButton(strings.getString(ResourceIds.cancel), AlertButton.ButtonStyles.SecondaryButtonStyle.INSTANCE, null),
            false,
            OrderDetailsActivity::ignoreAcceptFailure,
            OrderDetailsActivity::ignoreAcceptCancel
        );
    }

    public void acceptChanges(Order order) {
        // The version is saved only after the server accepts the changes; both steps run under a
        // delayed progress dialog. Success clears previousOrderVersion and reloads, while any
        // failure opens the error dialog with its retry.
        addDisposable(
            orderProvider
                    .acceptChanges(order)
                    .andThen(orderVersionHistory.saveVersion(order.getId()))
                    .observeOn(RxSchedulers.main())
                    .compose(new DelayedProgressCompletableDialogTransformer(this))
                    .subscribe(OrderDetailsActivity.this::onAcceptChangesSuccess, t -> showAcceptChangesError(order, t))
        );
    }

    public void performOrderAction() {
        Order order = currentOrder;
        // Without a loaded order there is nothing to act on and the screen closes.
        if (order == null) {
            finish();
            return;
        }
        // Launches from a push carry analytics data; its open event is sent here, tied to the
        // current order id.
        if (getIntent().hasExtra("push_analytics_data")) {
            PushEvents.PushAnalyticsData pushAnalyticsData = (PushEvents.PushAnalyticsData) getIntent()
                    .getSerializableExtra("push_analytics_data");
            Analytics.track(new PushOpenedEvent(order.getId(), pushAnalyticsData.getAnalyticsId(),
                    pushAnalyticsData.getTemplateCode()));
        }
        // When the presenter reports the order accepted, the tap-to-go onboarding request runs for
        // it.
        OrderAcceptCallback listener = this::requestTapToGoOnboarding;
        orderExecutionManager.showDenyReason(this, order, readSource(), listener);
    }

    private void onInfoClicked(View v) {
        // Taps while a load is running are ignored; otherwise the order is reloaded and the
        // information tab is told it is shown again.
        if (isLoading) {
        } else {
            refreshOrder();
            if (currentOrder != null) {
                pagerAdapter.getTab(OrderDetailsTab.Key.INFORMATION).onTabShown();
            }
        }
    }

    private void onConditionsError(Throwable err) {
        // A failed conditions request skips the confirmation and goes straight to the reason
        // picker.
        onAbandonRequested();
    }

    private Unit onPositionChanged(BottomPanel.Position position) {
        // Every panel move resizes the map; only collapsing is tracked.
        updateMapHeight();
        if (position == BottomPanel.Position.COLLAPSED) {
            Analytics.track(new PanelCollapsedEvent(currentOrder.getId(), currentOrder.getType().toAnalyticsType()));
        }
        return Unit.INSTANCE;
    }

    private void onPaidWaitingUpdated(List list) {
        refreshViews();
    }

    private static Unit ignoreAcceptCancel() {
        return Unit.INSTANCE;
    }

    private void showAbandonError(Throwable err) {
        // The abandon failure popup uses fixed texts; the error itself is not shown.
        AlertDialogUtilsKt.showAlertDialog(
            this,
            new AlertMessage(
                AlertConfig.Error.INSTANCE,
                this.getString(ResourceIds.abandonErrorTitle),
                this.getString(ResourceIds.errorMessage),
                new AlertButton(
                    this.getString(ResourceIds.okButton),
                    AlertButton.ButtonStyles.PrimaryButtonStyle.INSTANCE,
                    null
                ),
                null,
                null,
                false,
                null
            ),
            AlertStyle.POPUP_DIALOG
        );
    }

    public void showCallDialog() {
        // Two-step dialog: confirming the call opens a second warning whose OK button goes to
        // openEditOrder, and cancelling either step ends the flow.
        Analytics.track(new CallButtonEvent(currentOrder.getId(), currentOrder.getType().toAnalyticsType()));

        AlertBuilder.Alert warning = new AlertBuilder()
            .setMessage(ResourceIds.editMessage)
            .setPositiveButton(
                ResourceIds.okButton,
                this::openEditOrder
            )
            .setNegativeButton(ResourceIds.cancel, null)
            .build();

        final AlertBuilder.Alert alert =
            new AlertBuilder()
                .setTitle(ResourceIds.callTitle)
                .setMessage(ResourceIds.callMessage)
                .setPositiveButton(
                    ResourceIds.callConfirm,
                    (dialogInterface, i) -> showAlertFromDialog(warning, dialogInterface, i)
                )
                .setNegativeButton(ResourceIds.callCancel, null)
                .build();

        alert.show(OrderDetailsActivity.this);
    }

    private void openCallScreen() {
        // Opening the call screen sends the user to the store page for the tap-to-go app package.
        Analytics.track(
                buildEvent(
                        (id, hasCompletedOrders) -> new CallScreenOpenedEvent((String) id, (Boolean) hasCompletedOrders)
                )
        );
        StoreOpener.open(this, Tap2GoLauncher.INSTANCE.getPackageName());
    }

    private static Unit ignoreCancel() {
        return Unit.INSTANCE;
    }

    private static Unit ignoreDismiss() {
        return Unit.INSTANCE;
    }

    private void showCancelDialog() {
        // Confirming navigates to the start point through navigateToStartPoint; the dialog is not
        // cancellable by outside taps.
        AlertDialogUtilsKt.showAlertDialog(
                this,
                AlertStyle.POPUP_DIALOG, AlertConfig.Question.INSTANCE,
                strings.getString(ResourceIds.bigBasketDialogTitle), strings.getString(ResourceIds.bigBasketDialogMessage),
                new AlertButton(strings.getString(ResourceIds.bigBasketDialogConfirm), AlertButton.ButtonStyles.PrimaryButtonStyle.INSTANCE,
                        this::navigateToStartPoint),
                new AlertButton(strings.getString(ResourceIds.bigBasketDialogCancel), AlertButton.ButtonStyles.SecondaryButtonStyle.INSTANCE,
                        null),
                false,
                OrderDetailsActivity::ignoreCancel,
                OrderDetailsActivity::ignoreDismiss
        );
    }

    private Unit abandonOrder(AbandonReason reason, String customReason, Function0 showSuccess) {
        // Without a picked reason only an error message is shown and nothing is sent.
        if (reason == null) {
            DAlertDialog.showMessage(
                    this,
                    getString(ResourceIds.errorTitle),
                    getString(ResourceIds.selectReason)
            );
        }
        else {
            AbandonRequest request = new AbandonRequest(orderId, reason.getId(), customReason);
            final DProgressDialog progress = DProgressDialog.show(
                    this,
                    getString(ResourceIds.abandonProgressTitle),
                    getString(ResourceIds.abandonProgressMessage)
            );
            // The progress dialog is dismissed in doFinally, so it closes on success and on error
            // alike.
            Disposable disposable = orderApi.abandon(request)
                .observeOn(RxSchedulers.main())
                .doFinally(progress::dismiss)
                .subscribe(
                    new Consumer<AbandonResponse>() {
                        @Override
                        public void accept(AbandonResponse it) {
                            onAbandonSucceeded(showSuccess, it);
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable it) {
                            showAbandonError(it);
                        }
                    }
            );

            addDisposable(disposable);
        }

        return Unit.INSTANCE;
    }

    private void onAbandonSucceeded(Function0 follow, AbandonResponse abandonResponse) {
        // A server message template is formatted when present; otherwise the default abandon text
        // is shown.
        ApiTemplate template = abandonResponse.getMessage();
        CharSequence message;
        if (template != null) {
            message = formatTemplate(template);
        }
        else {
            message = getString(ResourceIds.defaultAbandonMessage);
        }

        // Kept for onAbandonSuccessConfirmed, which runs it once the success dialog is confirmed.
        abandonSuccessCallback = follow;
        AbandonSuccessfulDialogFragment.Companion.newInstance(message, appConfigProvider.serverConfig().getAbandonRulesUrl()).show(getSupportFragmentManager(), "AbandonSuccessfulDialogFragment");
    }

    private Function0 abandonSuccessCallback;

    private Unit openTopUp() {
        // The top-up screen is opened with ORDER_DETAILS as its analytics source.
        Intent topUpIntent = new TopUpScreen(
            TopUpEvents.Source.ORDER_DETAILS,
            appConfigProvider,
            topUpProvider,
            strings
        ).createIntent(this);

        startActivity(topUpIntent);
        return Unit.INSTANCE;
    }

    public void requestConditions(OrderSnapshot data) {
        // Tracks the request and then loads the abandon conditions for currentOrder; a loaded list
        // leads to confirmation, an error leads straight to the reason picker.
        Analytics.track(new ConditionsRequestedEvent(currentOrder.getId()));
        Disposable disposable = orderApi.conditions(currentOrder.getId())
            .observeOn(RxSchedulers.main()).subscribe(
                new Consumer<ConditionsResponse>() {
                    @Override
                    public void accept(ConditionsResponse response) {
                        onConditionsLoaded(response);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onConditionsError(throwable);
                    }
                }
            );

        addDisposable(disposable);
    }

    private void onConditionsLoaded(ConditionsResponse response) {
        List<ApiTemplate> conditions = response.getConditions();

        // Each condition template is formatted first. With no conditions the flow goes straight to
        // the reason picker; otherwise they are joined one per line, each followed by a line
        // separator, so two conditions give "A", separator, "B", separator.
        List<CharSequence> templates = new ArrayList<CharSequence>(conditions.size());
        for (ApiTemplate condition : conditions) {
            templates.add(formatTemplate(condition));
        }
        if (templates.isEmpty()) {
            onAbandonRequested();
        }
        else {
            StringBuilder text = new StringBuilder();
            for (CharSequence template : templates) {
                text.append(template)
                        .append(System.lineSeparator());
            }
            showAbandonConfirmation(text);
        }
    }

    public void trackCardCheckIn(CardCheckInEvents.Name name, String url) {
        // Opens the link before tracking, so the event is sent even if the link cannot be opened
        // in this step.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        Point startedPointOrNull = currentOrder.getStartedPointOrNull();
        // The state reported defaults to NONE; a started point in NOT_STARTED, DEPARTURED or
        // ARRIVED maps to the same name, and any other state stays NONE.
        OrderPointState state = OrderPointState.NONE;
        if (startedPointOrNull != null) {
            if (startedPointOrNull.getPointState() == Point.State.NOT_STARTED) {
                state = OrderPointState.NOT_STARTED;
            }
            else if (startedPointOrNull.getPointState() == Point.State.DEPARTURED) {
                state = OrderPointState.DEPARTURED;
            }
            else if (startedPointOrNull.getPointState() == Point.State.ARRIVED) {
                state = OrderPointState.ARRIVED;
            }
        }
        CourierWithRelations courier = courierProvider.getCourier();
        // The courier counts as experienced only if the provider has one with at least one order.
        boolean hasCompletedOrders = courier != null && courier.getTotalOrders() > 0;
        Analytics.track(new CardCheckInEvent(currentOrder.getId(), hasCompletedOrders, state, name));
    }

    protected void refreshViews() {
        Order order = currentOrder;
        if (order == null) {
            return;
        }
        // The changes button appears only when a previous version exists, the order is not
        // completed and no contract is active.
        boolean showChanges = previousOrderVersion != null && order.getType() != Order.Type.COMPLETED
                && !contractStateProvider.hasActiveContract();
        ActionButton button = actionButtonFactory.createButton(this, currentOrder, showChanges);
        orderActionView.setActionButton(button);
        orderTitleView.setText(formatOrderTitle(currentOrder));
        // The title, action button and map are redrawn together from currentOrder on every call.
        mapFragment.setOrder(currentOrder);
    }

    public void startCheckIn(String pointId, Location location) {
        // Check-in dialogs are not shown while the activity is not active.
        if (!isActive()) {
            return;
        }
        new CheckInFlow(new CheckInParameters(orderId, pointId, location))
                .createDialog(getSupportFragmentManager().getFragmentFactory())
                .show(getSupportFragmentManager(), "checkIn");
    }

    private void updateMapHeight() {
        // Collapsed and middle positions fit the map to the panel's visible height; other
        // positions leave the map height as it was.
        if (bottomPanel.getPosition() == BottomPanel.Position.COLLAPSED) {
            mapFragment.setMapHeight(bottomPanelContainer.getHeight(), bottomPanel.getMinHeight());
        }
        else if (bottomPanel.getPosition() == BottomPanel.Position.MIDDLE) {
            mapFragment.setMapHeight(bottomPanelContainer.getHeight(), bottomPanel.getMiddleHeight());
        }
    }

    private void updateBottomPadding() {
        // The content is padded by the action view's height only while that view is visible, so no
        // content hides behind it.
        int bottomPadding = orderActionView.getVisibility() == View.VISIBLE ? orderActionView.getHeight() : 0;
        contentContainer.setPadding(contentContainer.getPaddingLeft(), contentContainer.getPaddingTop(), contentContainer.getPaddingRight(), bottomPadding);
    }

    private void onLayoutChanged() {
        // The collapsed panel must show header, action view and tabs; the middle stop sits halfway
        // between that and the maximum. With min 300 and max 1000 the middle is 300 + 700 / 2 =
        // 650, using integer division.
        bottomPanel.setMinHeight(headerView.getHeight() + orderActionView.getHeight() + tabLayout.getHeight());
        bottomPanel.setMiddleHeight(bottomPanel.getMinHeight() + (bottomPanel.getMaxHeight() - bottomPanel.getMinHeight()) / 2);
        updateMapHeight();
        updateBottomPadding();
    }

    private void expandBottomPanel() {
        // Dragging is disabled at setup and enabled the first time a tab is tapped.
        bottomPanel.setDraggable(true);
    }

    protected void setupViewPager() {
        String id = readOrderId();
        // The adapter is built with the order id read from the intent and gets its tabs later from
        // updateTabs.
        pagerAdapter = new OrderDetailsPagerAdapter(getSupportFragmentManager(), id, strings);
        viewPager.setAdapter(pagerAdapter);
        ViewCompat.setElevation(tabLayout, 0.0f);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(ContextColorResolver.getColor(this, ColorRes.primary));
        tabLayout.setTabTextColors(
            ContextColorResolver.getColor(this, ColorRes.secondary),
            ContextColorResolver.getColor(this, ColorRes.secondary)
        );
        tabLayout.addTapListener(() -> expandBottomPanel());

        bottomPanel.setCanChildScrollUpCallback(
            (panel, event) -> canPanelScrollUp((BottomPanel) panel, (MotionEvent) event)
        );
        // The panel starts with no middle stop and no dragging until layout and a tab tap set
        // them.
        bottomPanel.setMiddleHeight(0);
        bottomPanel.setDraggable(false);
        bottomPanel.setOnPositionChangedCallback(
            (position) -> {
                return onPositionChanged((BottomPanel.Position) position);
            }
        );
        // Runs on every global layout pass, so panel heights and map size follow the current sizes
        // of header, action view and tabs.
        bottomPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            () -> {
                onLayoutChanged();
            }
        );
    }

    private Boolean canPanelScrollUp(BottomPanel p, MotionEvent a) {
        return canChildScrollUp(a);
    }

    private boolean canChildScrollUp(MotionEvent event) {
        // only the tab under the touch decides whether the panel content can scroll
        if (!ViewUtils.isInside(event, viewPager)) {
            return false;
        }
        if (pagerAdapter.getCurrentTab() != null) {
            return pagerAdapter.getCurrentTab().isAvailable();
        }
        return false;
    }

    @Override
    protected void onStart() {
        // Everything subscribed here is tracked with addDisposable. The order stream comes last so
        // that the earlier subscriptions and the presenter are already attached when an order
        // first arrives.
        super.onStart();

        addDisposable(
            courierProvider.courierChanges()
                .observeOn(RxSchedulers.main())
                .subscribe(
                    new Consumer<Optional<CourierWithRelations>>() {
                        @Override
                        public void accept(Optional<CourierWithRelations> courierOptional) {
                            onCourierUpdated(courierOptional);
                        }
                    }
                )
        );

        addDisposable(
                checkInProvider.observePendingCheckIns(this.orderId, null)
                .observeOn(RxSchedulers.main())
                .subscribe(
                    new Consumer<List>() {
                        @Override
                        public void accept(List shownPendingCheckInList) {
                            onTabsDataUpdated(shownPendingCheckInList);
                        }
                    }
                )
        );

        // The presenter must be attached before actions reach it; onStop detaches it.
        orderExecutionManager.attach(OrderDetailsActivity.this);

        addDisposable(
                contractProvider.observeContract()
                .observeOn(RxSchedulers.main())
                .subscribe(
                    new Consumer<ContractEvent>() {
                        @Override
                        public void accept(ContractEvent it) {
                            onContractUpdated(it);
                        }
                    }
                )
        );

        addDisposable(
                paidWaitingProvider.observePaidWaitings(orderId, null)
                        .observeOn(RxSchedulers.main())
                        .subscribe(
                                new Consumer<List>() {
                                    @Override
                                    public void accept(List paidWaitings) {
                                        onPaidWaitingUpdated(paidWaitings);
                                    }
                                }
                        )
        );

        // Pushes are filtered only while the screen is started; onStop removes this same callback.
        globalPushHandler.addCallback(pushActionResolver);

        addDisposable(
                orderProvider.observeLoading(orderId)
                        .observeOn(RxSchedulers.main())
                        .subscribe(
                                new Consumer<OrderProvider.LoadingState>() {
                                    @Override
                                    public void accept(OrderProvider.LoadingState loadingState) {
                                        onAcceptChangesFailure(loadingState);
                                    }
                                })
        );

        addDisposable(
                orderProvider.observeOrder(orderId)
                        .observeOn(RxSchedulers.main())
                        .subscribe(
                                new Consumer<Order>() {
                                    @Override
                                    public void accept(Order order) {
                                        onOrderLoaded(order);
                                    }
                                }
                        )
        );
    }

    @Override
    protected void onStop() {
        // Detaching and releasing the wake lock here means a stopped screen neither receives
        // presenter results nor keeps the display on.
        globalPushHandler.removeCallback(pushActionResolver);
        orderExecutionManager.detach(OrderDetailsActivity.this);
        releaseWakeLock();
        super.onStop();
    }

    private void releaseWakeLock() {
        // The lock is not reference counted, so one release undoes any number of acquires.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void acquireWakeLock() {
        if (!wakeLock.isHeld()) {
            // Each acquire times out after 1800000 ms, that is 30 minutes, even if onStop never
            // runs.
            wakeLock.acquire(1800000L);
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before anything else, since the restore logic, the pager adapter and
        // markOrderRefreshed all depend on it.
        orderId = readOrderId();

        // A restored order lets the screen draw at once; a fresh launch waits for the provider.
        if (savedInstanceState != null && savedInstanceState.containsKey(ORDER_KEY)) {
            currentOrder = (Order) savedInstanceState.getSerializable(ORDER_KEY);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(PREVIOUS_ORDER_VERSION_KEY)) {
            previousOrderVersion = (Order) savedInstanceState.getSerializable(PREVIOUS_ORDER_VERSION_KEY);
        }

        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(10, "activeOrderDetails:screen");
        // Non-counted, so the isHeld checks in acquireWakeLock and releaseWakeLock are enough to
        // pair calls.
        wakeLock.setReferenceCounted(false);
        setContentView(LayoutResources.activityOrderDetails);
        bottomPanelLayout = findViewById(ResourceIds2.bottomPanelLayout);
        bottomPanel = findViewById(ResourceIds2.bottomPanel);
        orderTitleView = findViewById(ResourceIds2.orderTitle);
        contentContainer = findViewById(ResourceIds2.contentContainer);
        tabLayout = findViewById(ResourceIds2.tabs);
        viewPager = findViewById(ResourceIds2.tabsPager);
        headerView = bottomPanelLayout.findViewById(ResourceIds2.header);
        actionContainer = bottomPanelLayout.findViewById(ResourceIds2.actionContainer);
        OrderActionView actionView = bottomPanelLayout.findViewById(ResourceIds2.orderActionView);
        orderActionView = actionView;
        // The action view gets the same presenter and providers as the activity; these must be set
        // before it is used.
        actionView.orderExecutionManager = orderExecutionManager;
        actionView.checkInProvider = checkInProvider;
        actionView.locationTrackingProvider = locationTrackingProvider;
        actionView.setActionButtonCallback(actionButtonCallback);
        mapFragment = new OrderDetailsMapFragment();
        // Custom animations of 0 make the map fragment appear without a transition.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(0, 0).replace(ResourceIds2.mapContainer, mapFragment).commit();
        mapCover = bottomPanelLayout.findViewById(ResourceIds2.mapCover);
        bottomPanelContainer = findViewById(ResourceIds2.bottomPanelContainer);
        View close = findViewById(ResourceIds2.closeButton);
        View info = findViewById(ResourceIds2.infoButton);
        infoIcon = findViewById(ResourceIds2.infoIcon);
        infoProgress = findViewById(ResourceIds2.infoProgress);
        close.setOnClickListener(this::onCloseClicked);
        orderTitleView.setOnClickListener(copyClickListener);
        info.setOnClickListener(this::onInfoClicked);
        // The map cover stays up and the panel hidden until applyOrder shows them for the first
        // loaded order.
        mapCover.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.INVISIBLE);
        actionContainer.setVisibility(View.INVISIBLE);
        viewPager.addOnPageChangeListener(
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
                }

                @Override
                public void onPageSelected(int pos) {
                    trackTabSelected(pos);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            }
        );
        setupViewPager();
        // The order list is told about the refresh only on a fresh launch, not after recreation.
        if (savedInstanceState == null) {
            markOrderRefreshed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the order and queues the next refresh; onPause cancels the queued
        // refresh.
        refreshOrder();
        orderActionView.onResume();
        scheduleRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orderActionView.onPause();
        cancelRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The order, its previous version, the selected tab and the onboarding status are saved;
        // the first two are read back in onCreate, the others in onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        Order order = currentOrder;
        if (order != null) {
            outState.putSerializable(ORDER_KEY, order);
        }

        Order previousVersion = previousOrderVersion;
        if (previousVersion != null) {
            outState.putSerializable(PREVIOUS_ORDER_VERSION_KEY, previousVersion);
        }

        OrderDetailsPagerAdapter adapter = pagerAdapter;
        if (adapter != null && adapter.getCurrentTab() != null) {
            outState.putSerializable(CURRENT_TAB_KEY, pagerAdapter.getCurrentTab().getKey());
        }

        outState.putInt("tap_to_go_onboarding_request_state", tapToGoOnboardingRequestStatus.ordinal());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The tab is restored only when an order was restored too, since updateTabs reads
        // currentOrder.
        if (savedInstanceState.containsKey(CURRENT_TAB_KEY) && currentOrder != null) {
            OrderDetailsTab.Key currentTab = (OrderDetailsTab.Key) savedInstanceState.getSerializable(CURRENT_TAB_KEY);
            updateTabs();
            viewPager.setCurrentItem(pagerAdapter.getKeys().indexOf(currentTab));
        }

        // A missing value gives ordinal 0, which is UNKNOWN, so the onboarding may be requested
        // again.
        int requestStateOrdinal = savedInstanceState.getInt("tap_to_go_onboarding_request_state", 0);
        tapToGoOnboardingRequestStatus = TapToGoOnboardingRequestStatus.values()[requestStateOrdinal];
    }

    private void updateTabs() {
        List<OrderDetailsTab.Key> keys = new ArrayList<>();
        // Builds the tab list from the order type. Any type other than these three gets no tabs
        // from the switch.
        switch (currentOrder.getType()) {
            case AVAILABLE:
                keys.add(OrderDetailsTab.Key.INFORMATION);
                break;
            case ACTIVE:
                keys.add(OrderDetailsTab.Key.INFORMATION);
                keys.add(OrderDetailsTab.Key.TRANSACTIONS);
                break;
            case COMPLETED:
                keys.add(OrderDetailsTab.Key.RATE_CLIENT);
                keys.add(OrderDetailsTab.Key.INFORMATION);
                keys.add(OrderDetailsTab.Key.TRANSACTIONS);
                break;
            default:
                break;
        }

        // Instructions go right after INFORMATION when there are any and the order is not
        // completed. ACTIVE with instructions gives INFORMATION, INSTRUCTIONS, TRANSACTIONS;
        // without INFORMATION the index is -1, so the add goes at 0.
        if (!currentOrder.getInstructions().isEmpty() && currentOrder.getType() != Order.Type.COMPLETED) {
            keys.add(
                    keys.indexOf(OrderDetailsTab.Key.INFORMATION) + 1,
                    OrderDetailsTab.Key.INSTRUCTIONS
            );
        }

        pagerAdapter.setTabs(keys);
    }

    private Event buildEvent(Function2 eventFactory) {
        // Passes the order id and whether the courier has any orders to the factory; the caller's
        // lambda builds the concrete event.
        String id = currentOrder.getId();
        CourierWithRelations courier = courierProvider.getCourier();
        return (Event) eventFactory.invoke(id, courier != null && courier.getTotalOrders() > 0);
    }

    private void openBigBasketBox() {
        Order order = currentOrder;
        Point startedPoint = order.getStartedPointOrNull();
        // The big basket box can only be opened while a point is started; otherwise this throws.
        Objects.requireNonNull(startedPoint);
        BigBasketOpenBoxActivity.start(this, order, startedPoint);
    }

    private void showQiwiPaymentAlert() {
        AlertBuilder builder = new AlertBuilder();
        builder.setTitle(this.getResources().getString(ResourceIds.qiwiAlertTitle));
        builder.setMessage(this.getResources().getString(ResourceIds.qiwiAlertMessage));
        builder.setCancelable(true);
        builder.setPositiveButton(
            this.getResources().getString(ResourceIds.qiwiAlertConfirm),
            (dialog, which) -> {
                this.onQiwiConfirmed(dialog, which);
            }
        );

        builder.setNegativeButton(this.getResources().getString(ResourceIds.cancelButton), null);
        // Confirming the alert sends the payment notice; cancelling only closes it.
        builder.build().show(this);
    }

    public void checkQiwiPayment() {
        // The alert shows only for orders paid with QIWI.
        if (currentOrder.getPaymentMethod() != null && currentOrder.getPaymentMethod() == Order.PaymentMethod.QIWI) {
            showQiwiPaymentAlert();
        }
    }

    private void onQiwiConfirmed(DialogInterface dialog, int which) {
        QiwiPaymentNotifier.INSTANCE.notifyPaymentRequired(OrderDetailsActivity.this);
    }
}
