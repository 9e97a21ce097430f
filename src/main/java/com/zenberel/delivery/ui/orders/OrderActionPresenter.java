/*
 * Drives the courier's actions on an order and its points: accepting an order, starting a point's
 * execution, confirming arrival, checking in with a tap, an SMS code, a photo or a signature,
 * uploading payment photos, and abandoning an order. Each public entry point starts an Rx request
 * through an injected provider or the API, shows progress, switches to the main scheduler, and
 * then either updates every attached PointActionsView or shows a dialog. Every check-in result
 * passes through completeCheckInSuccess's shared path, completeCheckInSingle, before its success
 * handler runs. Photo and signature flows take two steps: a launcher starts a screen with a
 * request code and return extras, and handleActivityResult later decodes the image and routes it
 * to the matching upload by that code. Only the injected collaborators are kept as state, so
 * per-flow data travels through intent extras and lambda captures.
 */
package com.zenberel.delivery.ui.orders;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.ColorRes;
import app.resources.ResSet;

import ru.mibetec.base.ui.base.MultiViewPresenter;
import com.zenberel.delivery.ui.main.MainActivity;
import com.zenberel.delivery.ui.main.MainPath;
import com.zenberel.delivery.ui.checkin.code.CodeCheckInActivity;
import com.zenberel.delivery.ui.camera.SelectImageUtils;
import com.zenberel.utils.BitmapDecoder;
import ru.mibetec.ui.camera.CameraActivity;
import ru.mibetec.ui.camera.PhotoType;
import com.zenberel.delivery.ui.order_bottom_button.AddressAction;

import ep.Api;
import ep.ContactOptions;
import ep.OrderAbandonRequest;
import ep.PointExecutionRequest;
import ep.PointExecutor;
import ep.TakeOrderRequest;

import schedulers.RxSchedulers;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Objects;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;

import chat.ChatNavigator;
import com.zenberel.utils.BitmapEncoder;

import templates.ApiTemplateFormatter;

import time.DateTimeProvider;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Minutes;
import org.joda.time.base.AbstractInstant;

import ru.mibetec.base.formatter.datetime.DateTimeFormat;
import ru.mibetec.base.formatter.datetime.IntervalFormat;
import ru.mibetec.base.logging.Log;
import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.model.network.error.ApiErrorCode;
import ru.mibetec.base.model.network.error.ApiException;
import ru.mibetec.base.model.templates.local.ApiTemplate;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.base.ui.alerts.AlertBuilder;
import ru.mibetec.base.ui.alerts.AlertButton;
import ru.mibetec.base.ui.alerts.AlertConfig;
import ru.mibetec.base.ui.alerts.AlertDialogUtilsKt;
import ru.mibetec.base.ui.alerts.PhotoSource;
import ru.mibetec.base.ui.alerts.AlertStyle;
import ru.mibetec.base.ui.alerts.DAlertDialog;
import ru.mibetec.base.ui.alerts.DProgressDialog;
import ru.mibetec.base.ui.snackbar.SnackbarPlus;
import ru.mibetec.base.ui.views.LinkableTextView;
import ru.mibetec.base.utils.DelayedProgressCompletableDialogTransformer;
import ru.mibetec.base.utils.DelayedProgressSingleDialogTransformer;
import ru.mibetec.base.utils.PermissionChecker;
import ru.mibetec.model.analytics.Analytics;
import ru.mibetec.model.analytics.events.ArrivalConfirmedEvent;
import ru.mibetec.model.analytics.events.ArrivalErrorEvent;
import ru.mibetec.model.analytics.events.ArrivalRequestEvent;
import ru.mibetec.model.analytics.events.FirstOrderAcceptedEvent;
import ru.mibetec.model.analytics.events.OrderAcceptedEvent;
import ru.mibetec.model.analytics.events.OrderEvents;
import ru.mibetec.model.analytics.events.TopUpEvents;
import com.zenberel.delivery.ui.top_up.TopUpBalanceActivity;
import ru.mibetec.model.appconfig.client.local.ChatType;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.checkin.CheckInProvider;
import ru.mibetec.model.checkin.local.CheckInResult;
import ru.mibetec.model.checkin.local.OfflineRequestException;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.location.LocationTrackingProvider;
import ru.mibetec.model.order.OrderProvider;
import ru.mibetec.model.order.local.AbandonReasonResource;
import ru.mibetec.model.order.local.ArrivalStatus;
import ru.mibetec.model.order.local.DenyReasonCode;
import ru.mibetec.model.order.local.Order;
import ru.mibetec.model.nps_survey.NpsSurveyProvider;
import ru.mibetec.ui.nps_survey.flow.NpsSurveyFlowFragment;
import ru.mibetec.model.order.local.OrdersUpdateContext;
import ru.mibetec.model.order.local.Point;
import ru.mibetec.model.order_list.OrderListItemsMode;
import ru.mibetec.model.order_list.OrderListItemsProvider;
import ru.mibetec.model.vehicle.VehicleProvider;
import ru.mibetec.ui.checkin_issues.CheckInIssuesActivity;
import com.zenberel.delivery.model.help.local.HelpType;
import com.zenberel.delivery.ui.help.HelpActivity;
import com.zenberel.delivery.ui.web_view.WebViewActivity;
import app.resources.ResourceIds;
import ru.mibetec.model.analytics.events.HelpEvents;

import kotlin.jvm.functions.Function3;
import ru.mibetec.model.courier.local.models.CourierWithRelations;

import errors.ApiError;

/**
 * Screen-independent presenter: every outcome that changes a point is fanned out to all views
 * returned by getAttachedViews, so several screens showing the same order stay in step.
 */
public class OrderActionPresenter extends MultiViewPresenter<PointActionsView> {

    private final AppConfigProvider appConfig;
    private final CourierProvider courierProvider;
    private final OrderProvider orderProvider;
    /**
     * Invalidated after accepting, abandoning or a stale arrival, and refreshed after an
     * acceptance, so that order lists reload instead of showing cached state.
     */
    private final OrderListItemsProvider orderListProvider;
    private final Api api;
    private final CheckInProvider checkInProvider;
    private final NpsSurveyProvider npsSurveyProvider;
    /**
     * Only its name is used, and it is passed to the check-in message dialog.
     */
    private final Country country;
    /**
     * Opens the chat with a prefilled abandon message when the abandon request may not go through
     * the courier contact dialog.
     */
    private final ChatNavigator dataProvider;
    private final PermissionChecker permissionChecker;
    private final LocationTrackingProvider locationProvider;
    /**
     * Sends the take-order and start-point-execution requests; both complete without a value and
     * are then followed by an order refresh.
     */
    private final PointExecutor pointExecutor;
    /**
     * Supplies "now" for the arrival-status durations and is also handed to AbandonReasonResource.
     */
    private final DateTimeProvider resourceManager;
    private final StringResources stringResources;
    /**
     * Turns the server's warning and info templates into display text for the check-in message
     * dialog, using short date and interval formats.
     */
    private final ApiTemplateFormatter mediaProvider;
    private final VehicleProvider vehicleManager;

    /**
     * Only stores the collaborators; no request starts and no view is touched until a public
     * method is called.
     */
    public OrderActionPresenter(
            Api api,
            AppConfigProvider appConfig,
            OrderProvider orderProvider,
            OrderListItemsProvider orderListProvider,
            CheckInProvider checkInProvider,
            CourierProvider courierProvider,
            NpsSurveyProvider npsSurveyProvider,
            Country country,
            ChatNavigator dataProvider,
            PermissionChecker permissionChecker,
            PointExecutor pointExecutor,
            LocationTrackingProvider locationProvider,
            DateTimeProvider resourceManager,
            StringResources stringResources,
            ApiTemplateFormatter mediaProvider,
            VehicleProvider vehicleManager
    ) {
        this.appConfig = appConfig;
        this.courierProvider = courierProvider;
        this.orderProvider = orderProvider;
        this.orderListProvider = orderListProvider;
        this.checkInProvider = checkInProvider;
        this.npsSurveyProvider = npsSurveyProvider;
        this.country = country;
        this.dataProvider = dataProvider;
        this.api = api;
        this.permissionChecker = permissionChecker;
        this.resourceManager = resourceManager;
        this.stringResources = stringResources;
        this.pointExecutor = pointExecutor;
        this.locationProvider = locationProvider;
        this.mediaProvider = mediaProvider;
        this.vehicleManager = vehicleManager;
    }

    /**
     * Used by the photo check-in upload; it adds the survey step for completed orders and
     * otherwise passes the result on unchanged.
     */
    private SingleSource<CheckInResult> toCheckInSingle(AppCompatActivity activity, final CheckInResult viewModel) {
        return completeCheckInSingle(activity, viewModel);
    }

    /**
     * The point as the check-in left it (with its visit time, which the arrival warning reads when
     * no arrival was recorded): from the order the server answered with, else as it was [before].
     */
    private static Point checkedInPoint(Point before, CheckInResult result) {
        return result.getOrder() != null ? result.getOrder().getPoint(before.getId()) : before;
    }

    /**
     * Success path of the photo check-in (request code 101) upload. It marks the point as arrived
     * on every attached view, using the point from the server's order when one came back, and
     * passes whether check-in messages exist. Those messages are then shown in their own dialog.
     */
    private void onCodeCheckInSuccess(Order order, String pointId, AppCompatActivity activity, CheckInResult viewModel) {
        for (PointActionsView view : getAttachedViews()) {
            view.setPointArrived(checkedInPoint(order.getPoint(pointId), viewModel), viewModel.getMessages() != null);
        }
        if (viewModel.getMessages() != null) {
            showCheckInMessage(activity, viewModel.getMessages());
        }
    }

    /**
     * Only an OfflineRequestException carries a resend flag and an error code. Any other throwable
     * leaves UNKNOWN_ERROR and a false flag, and so ends in the generic check-in failure dialog.
     */
    private void onCodeCheckInError(AppCompatActivity activity, Throwable throwable) {
        ApiErrorCode errorCode = ApiErrorCode.UNKNOWN_ERROR;
        boolean canBeResent = false;

        if (throwable instanceof OfflineRequestException) {
            OfflineRequestException ex = (OfflineRequestException) throwable;
            canBeResent = ex.getCanBeResent();
            errorCode = ex.getApiErrorCode();
        }

        // A resendable failure has been queued, so the courier gets a queued notice and every view
        // is told to reload its data rather than to show the point as checked in.
        if (canBeResent) {
            AlertBuilder builder = new AlertBuilder(activity);
            builder.setTitle(ResSet.errorTitle);
            builder.setMessage(ResSet.checkInQueuedMessage);
            builder.setCancelable(false);
            builder.setPositiveButton(ResSet.ok, null);
            builder.create().show(activity);

            for (PointActionsView view : getAttachedViews()) {
                view.onDataChanged();
            }
        } else {
            // Being too far from the point gets its own dialog, which also offers the app
            // settings, because the fix is on the device side.
            if (errorCode == ApiErrorCode.FAR_AWAY_FROM_POINT) {
                showFarAwayError(activity);
            } else {
                AlertBuilder builder = new AlertBuilder(activity);
                builder.setTitle(ResSet.errorTitle);
                builder.setMessage(ResSet.checkInFailedMessage);
                builder.setCancelable(false);
                builder.setPositiveButton(ResSet.ok, null);
                builder.create().show(activity);
            }
        }
    }

    /**
     * Used by the cash-on-delivery payment photo upload. It adds the survey step for a completed
     * order before onPhotoCheckInSuccess runs.
     */
    private SingleSource<CheckInResult> toCheckInSingleAfterPhoto(AppCompatActivity activity, final CheckInResult viewModel) {
        return completeCheckInSingle(activity, viewModel);
    }

    /**
     * Either the plain "photo uploaded" notice or the server's check-in messages are shown, never
     * both. For example, a result that carries a warning shows only the message dialog.
     */
    private void onPhotoCheckInSuccess(AppCompatActivity activity, CheckInResult viewModel) {
        if (viewModel.getMessages() == null) {
            AlertBuilder builder = new AlertBuilder(activity);
            builder.setMessage(ResSet.codPhotoUploadedMessage);
            builder.setCancelable(false);
            builder.setPositiveButton(ResSet.ok, null);
            builder.create().show(activity);
        } else {
            showCheckInMessage(activity, viewModel.getMessages());
        }
    }

    /**
     * The code is taken only from an ApiException. A null code, from any other throwable or from
     * an API error without one, becomes UNKNOWN_ERROR so that the equals call below is always made
     * on a non-null value.
     */
    private static void showPaymentPhotoError(AppCompatActivity activity, Throwable throwable) {
        ApiErrorCode errorCode = throwable instanceof ApiException ? ((ApiException) throwable).getError().getCode() : null;
        if (errorCode == null) {
            errorCode = ApiErrorCode.UNKNOWN_ERROR;
        }

        AlertBuilder builder = new AlertBuilder(activity);
        builder.setTitle(ResSet.errorTitle);
        if (errorCode.equals(ApiErrorCode.COURIER_PAYMENT_PHOTO_IS_INVALID)) {
            builder.setMessage(ResSet.paymentPhotoInvalidMessage);
        } else {
            builder.setMessage(ResSet.codPhotoUploadFailedMessage);
        }
        builder.setCancelable(false);
        builder.setPositiveButton(ResSet.ok, null);
        builder.create().show(activity);
    }

    /**
     * Runs after confirmArrival succeeds. The request event is tracked on every success. The
     * confirmed event is tracked only when the returned order's point still has no arrival time.
     * Every view then receives the order, that point and the arrival status.
     */
    private void onArrivalStatusLoaded(AddressAction addressAction, Pair<Order, ArrivalStatus> pair) {
        Analytics.track(new ArrivalRequestEvent(addressAction.getOrderId(), addressAction.getAddressId(), addressAction.getSequence()));

        Order order = pair.component1();
        ArrivalStatus arrivalStatus = pair.component2();

        if (order.getPoint(addressAction.getAddressId()).getArrivalDateTime() == null) {
            Analytics.track(new ArrivalConfirmedEvent(addressAction.getOrderId(), addressAction.getAddressId(), addressAction.getSequence()));
        }
        for (PointActionsView view : getAttachedViews()) {
            view.onArrivalStatusChanged(order, order.getPoint(addressAction.getAddressId()), arrivalStatus);
        }
    }

    /**
     * Picks the dialog by error code: too far, stale (arrival already set or point already
     * finished), or generic. Any non-API throwable counts as UNKNOWN_ERROR and gets the generic
     * text. The error event is tracked in every case, with the location that was sent.
     */
    private void onArrivalStatusError(Context activity, Location currentLocation, AddressAction providedActionBundle, Throwable throwable) {
        ApiErrorCode errorCode = ApiErrorCode.UNKNOWN_ERROR;
        if (throwable instanceof ApiException) {
            errorCode = ((ApiException) throwable).getError().getCode();
        }

        if (errorCode == ApiErrorCode.FAR_AWAY_FROM_POINT) {
            showFarAwayError(activity);
        } else if (errorCode == ApiErrorCode.COURIER_ALREADY_SET_POINT_ARRIVAL
                || errorCode == ApiErrorCode.POINT_MUST_NOT_BE_FINISHED) {
            // A stale arrival means the local order list no longer matches the server, so it is
            // invalidated before the courier reads the message.
            orderListProvider.invalidate(); // Принудительно обновляем список заказов
            DAlertDialog.showMessage(activity,
                    activity.getString(ResSet.arrivalOutdatedTitle),
                    activity.getString(ResSet.arrivalOutdatedMessage)
            );
        }else {
            DAlertDialog.showMessage(
                    activity,
                    activity.getString(ResSet.errorTitle),
                    activity.getString(ResSet.arrivalFailedMessage)
            );
        }

        // Location.distanceTo gives meters between the fix that was sent and the point's
        // coordinates.
        float distanceToPoint = currentLocation.distanceTo(providedActionBundle.getAddressLocation());
        // Age of the fix in whole seconds, truncated. For example, a fix taken 45 900 ms before
        // now gives 45.
        long locationTimeSeconds = (System.currentTimeMillis() - currentLocation.getTime()) / 1000;
        double lat = currentLocation.getLatitude();
        double lon = currentLocation.getLongitude();
        float accuracy = currentLocation.getAccuracy();
        Analytics.track(
                new ArrivalErrorEvent(
                        providedActionBundle.getOrderId(),
                        providedActionBundle.getAddressId(),
                        providedActionBundle.getSequence(),
                        errorCode.getValue(),
                        distanceToPoint,
                        locationTimeSeconds,
                        lat,
                        lon,
                        accuracy
                )
        );
    }

    /**
     * The dialog and the button index are ignored; the order and point ids are forwarded to every
     * attached view.
     */
    private void notifyCodeConfirmed(String orderId, String pointId, DialogInterface dialog, int which) {
        for (PointActionsView view : getAttachedViews()) {
            view.onQuestionAnswered(orderId, pointId);
        }
    }

    /**
     * Runs after point execution starts and the order is refreshed. If reading the point throws,
     * the error is logged and point stays null, so the message goes out without the code hint
     * instead of failing.
     */
    private void showCodeCheckInDialog(String pointId, Context context, String orderId, Order updatedOrder) {
        Point point = null;
        try {
            point = updatedOrder.getPoint(pointId);
        } catch (Exception ex) {
            Log.error("Cannot load order after departure", ex);
        }

        StringBuilder builder = new StringBuilder();
        builder.append(context.getResources().getString(ResSet.pointExecutionStartedMessage));
        // The code check-in hint is appended on a new line only when this point allows CODE
        // check-in.
        if (point != null && point.getCheckInMethods().contains(Point.CheckInMethod.CODE)) {
            builder.append("\n");
            builder.append(context.getResources().getString(ResSet.codeCheckInHint));
        }
        // The dialog is non-cancelable with a single OK button, so it is closed through OK, which
        // notifies the views that the question was answered.
        AlertBuilder alertBuilder = new AlertBuilder();
        alertBuilder.setMessage(builder.toString());
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(ResSet.ok, (dialog, which) -> {
            notifyCodeConfirmed(orderId, pointId, dialog, which);
        });
        alertBuilder.create().show(context);
    }

    /**
     * Retries the whole executePoint call with the same ids; the last location is read again, so
     * it may differ from the first attempt.
     */
    private void retryPointLoad(Context activity, String pointId, String orderId, DialogInterface dialog, int which) {
        executePoint(activity, pointId, orderId);
    }

    /**
     * An INVALID_ROUTE_SEQUENCE error gets only an OK button and no retry. Every other failure,
     * including non-API throwables, offers Retry, which reruns executePoint, and Cancel.
     */
    private void showPointLoadError(Context activity, String pointId, String orderId, Throwable throwable) {
        AlertBuilder alertBuilder = new AlertBuilder();
        if (throwable instanceof ApiException && ((ApiException) throwable).getError().getCode() == ApiErrorCode.INVALID_ROUTE_SEQUENCE) {
            alertBuilder.setMessage(ResSet.invalidRouteSequenceMessage);
            alertBuilder.setPositiveButton(ResSet.ok, null);
        } else {
            alertBuilder.setMessage(ResSet.pointExecutionFailedMessage);
            alertBuilder.setPositiveButton(ResSet.retry, (dialog, which) -> {
                retryPointLoad(activity, pointId, orderId, dialog, which);
            });
            alertBuilder.setNeutralButton(ResSet.cancel, null);
        }
        alertBuilder.setCancelable(false)
                .create()
                .show(activity);
    }

    /**
     * Used by the signature check-in upload; it adds the survey step for completed orders.
     */
    private SingleSource<CheckInResult> toCheckInSingleForSignature(AppCompatActivity activity, final CheckInResult viewModel) {
        return completeCheckInSingle(activity, viewModel);
    }

    /**
     * Success path of the signature check-in. It marks the point as departed rather than arrived,
     * using the server's copy of the point when an order came back, and then shows any check-in
     * messages.
     */
    private void onSignatureCheckInSuccess(Order order, String pointId, AppCompatActivity activity, CheckInResult viewModel) {
        for (PointActionsView view : getAttachedViews()) {
            view.setPointDeparted(checkedInPoint(order.getPoint(pointId), viewModel), viewModel.getMessages() != null);
        }
        if (viewModel.getMessages() != null) {
            showCheckInMessage(activity, viewModel.getMessages());
        }
    }

    /**
     * Same handling as the other check-in errors. A queued request notifies the views to reload, a
     * far-away code gets the settings dialog, and everything else gets the generic failure dialog.
     */
    private void onSignatureCheckInError(AppCompatActivity activity, Throwable throwable) {
        ApiErrorCode errorCode = ApiErrorCode.UNKNOWN_ERROR;
        boolean canBeResent = false;

        if (throwable instanceof OfflineRequestException) {
            OfflineRequestException ex = (OfflineRequestException) throwable;
            canBeResent = ex.getCanBeResent();
            errorCode = ex.getApiErrorCode();
        }

        if (canBeResent) {
            AlertBuilder builder = new AlertBuilder(activity);
            builder.setTitle(ResSet.errorTitle);
            builder.setMessage(ResSet.checkInQueuedMessage);
            builder.setCancelable(false);
            builder.setPositiveButton(ResSet.ok, null);
            builder.create().show(activity);

            for (PointActionsView view : getAttachedViews()) {
                view.onDataChanged();
            }
        } else {
            if (errorCode == ApiErrorCode.FAR_AWAY_FROM_POINT) {
                showFarAwayError(activity);
            } else {
                AlertBuilder builder = new AlertBuilder(activity);
                builder.setTitle(ResSet.errorTitle);
                builder.setMessage(ResSet.checkInFailedMessage);
                builder.setCancelable(false);
                builder.setPositiveButton(ResSet.ok, null);
                builder.create().show(activity);
            }
        }
    }

    /**
     * No-op actions for the contract-order arrival dialog. They return Unit.INSTANCE because the
     * dialog utility takes Kotlin function types, which a Java method must satisfy by returning
     * Unit.
     */
    private static Unit onContractDialogPositive() {
        return Unit.INSTANCE;
    }

    private static Unit onContractDialogNegative() {
        return Unit.INSTANCE;
    }

    private static Unit onContractDialogNeutral() {
        return Unit.INSTANCE;
    }

    /**
     * No-op actions for the ordinary arrival warning dialog, returning Unit for the same Kotlin
     * function type reason.
     */
    private static Unit onArrivalDialogPositive() {
        return Unit.INSTANCE;
    }

    private static Unit onArrivalDialogNegative() {
        return Unit.INSTANCE;
    }

    private static Unit onArrivalDialogNeutral() {
        return Unit.INSTANCE;
    }

    /**
     * Neutral button of the far-away dialog; it opens this app's system details page.
     */
    private void onOpenSettingsClicked(Context context, DialogInterface dialog, int which) {
        openAppSettings(context);
    }

    /**
     * OK button of the far-away dialog; there is nothing to do beyond the dialog closing itself.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) { }

    /**
     * Runs once the SMS code has been dispatched, and opens the code entry screen with the
     * captured point, location and paid wait minutes.
     */
    private void startCodeCheckIn(AppCompatActivity activity, Order order, String pointId, Location location, Integer oldPaidWaitMin) {
        startCodeCheckInActivity(activity, order, pointId, location, oldPaidWaitMin);
    }

    /**
     * Button action for the "too many codes" dialog. It still opens code entry, so the courier can
     * type a code already received, and returns Unit for the Kotlin callback type.
     */
    private Unit startCodeCheckInAfterRetry(AppCompatActivity activity, Order order, String pointId, Location location, Integer oldPaidWaitMin) {
        startCodeCheckInActivity(activity, order, pointId, location, oldPaidWaitMin);
        return Unit.INSTANCE;
    }

    private Unit startCodeCheckInAfterTooOften(AppCompatActivity activity, Order order, String pointId, Location location, Integer oldPaidWaitMin) {
        startCodeCheckInActivity(activity, order, pointId, location, oldPaidWaitMin);
        return Unit.INSTANCE;
    }

    /**
     * errorCode stays null for any non-API throwable, which then falls through to the generic
     * request-failed dialog. Both rate-limit cases keep a path into code entry; the secondary
     * button only closes the dialog.
     */
    private void showCheckInCodeError(AppCompatActivity activity, Order order, String pointId, Location location, Integer oldPaidWaitMin, Throwable throwable) {
        ApiErrorCode errorCode = null;

        if (throwable instanceof ApiException) {
            errorCode = ((ApiException) throwable).getError().getCode();
        }

        if (errorCode == ApiErrorCode.TOO_MANY_SEND_CHECKIN_CODE) {
            AlertDialogUtilsKt.showAlertDialog(
                    activity,
                    AlertStyle.POPUP_DIALOG,
                    AlertConfig.Caution.INSTANCE,
                    null,
                    activity.getString(ResSet.checkInCodeTooManyMessage),
                    new AlertButton(
                            activity.getString(ResSet.checkInCodeTooManyPositive),
                            AlertButton.ButtonStyles.DefaultButtonStyle.INSTANCE,
                            () -> startCodeCheckInAfterRetry(
                                    activity,
                                    order,
                                    pointId,
                                    location,
                                    oldPaidWaitMin
                            )
                    ),
                    new AlertButton(
                            activity.getString(ResSet.checkInCodeTooManyNegative),
                            AlertButton.ButtonStyles.SecondaryButtonStyle.INSTANCE
                    ),
                    false, null, null
            );
        } else if (errorCode == ApiErrorCode.TOO_OFTEN_SEND_CHECKIN_CODE) {
            AlertDialogUtilsKt.showAlertDialog(
                    activity,
                    AlertStyle.POPUP_DIALOG,
                    AlertConfig.Caution.INSTANCE,
                    null,
                    activity.getString(ResSet.checkInCodeTooOftenMessage),
                    new AlertButton(
                            activity.getString(ResSet.checkInCodeTooOftenPositive),
                            AlertButton.ButtonStyles.DefaultButtonStyle.INSTANCE,
                            () -> startCodeCheckInAfterTooOften(
                                    activity,
                                    order,
                                    pointId,
                                    location,
                                    oldPaidWaitMin
                            )
                    ),
                    new AlertButton(
                            activity.getString(ResSet.checkInCodeTooOftenNegative),
                            AlertButton.ButtonStyles.SecondaryButtonStyle.INSTANCE
                    ),
                    false, null, null
            );
        } else {
            // Defaults to the request-failed text. Only NETWORK_ERROR replaces it, so, for
            // example, an unexpected server code still shows request-failed.
            int messageRes = ResSet.checkInCodeRequestFailedMessage;
            if (errorCode == ApiErrorCode.NETWORK_ERROR) {
                messageRes = ResSet.networkErrorMessage;
            }

            AlertDialogUtilsKt.showAlertDialog(
                    activity,
                    AlertStyle.POPUP_DIALOG,
                    AlertConfig.Error.INSTANCE,
                    null,
                    activity.getString(messageRes),
                    new AlertButton(
                            activity.getString(ResSet.ok),
                            AlertButton.ButtonStyles.DefaultButtonStyle.INSTANCE
                    ),
                    null,
                    false, null, null
            );
        }
    }

    /**
     * Routes the chosen photo source to the screen that returns the image. The camera gets the
     * camera request code and photo type, and the gallery picks photos only under the gallery
     * code. Both later arrive in handleActivityResult. For BACKPAYMENT that means 102 for the
     * camera or 103 for the gallery.
     */
    private static Unit dispatchPhotoSource(
            AppCompatActivity activity,
            int cameraRequestCode,
            PhotoType photoType,
            int galleryRequestCode,
            PhotoSource photoSource
    ) {
        switch (photoSource) {
            case CAMERA:
                CameraActivity.Companion.start(activity, cameraRequestCode, null, photoType, null);
                break;
            case GALLERY:
                SelectImageUtils.pickMedia(activity, EnumSet.of(SelectImageUtils.MediaType.PHOTO), galleryRequestCode);
                break;
        }

        return Unit.INSTANCE;
    }

    /**
     * The survey check runs only when the server returned the order as COMPLETED. Results are
     * observed on the main scheduler because showNpsSurvey shows a fragment. doOnSuccess sits
     * before onErrorReturnItem, so a failed or timed-out check becomes FALSE without opening the
     * survey, and the check-in itself still succeeds. The final map discards the flag and emits
     * the original result.
     */
    private Single<CheckInResult> completeCheckInSingle(final AppCompatActivity activity, final CheckInResult viewModel) {
        if (viewModel.getOrder() != null && viewModel.getOrder().getType() == Order.Type.COMPLETED) {
            // Ждём ответа об опросе не дольше 5 секунд, при ошибке опрос не показывается
            return npsSurveyProvider.isSurveyNeeded()
                    .timeout(5L, TimeUnit.SECONDS)
                    .observeOn(RxSchedulers.main())
                    .doOnSuccess(isSurveyNeeded -> showNpsSurvey(viewModel, activity, isSurveyNeeded))
                    .onErrorReturnItem(Boolean.FALSE)
                    .map(otherResult -> passCheckInResult(viewModel, otherResult));
        } else {
            // Orders that are not completed, or results with no order, skip the survey check and
            // emit at once.
            return Single.just(viewModel);
        }
    }

    /**
     * Builds a package: URI from this app's own package name, so the system opens this app's
     * details page, where location permission can be granted.
     */
    private void openAppSettings(Context activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * A missing template becomes an empty string, so the check-in dialog can be built when only
     * one of warning or info is present.
     */
    private CharSequence formatTemplate(ApiTemplate template) {
        if (template != null) {
            return mediaProvider.format(template, DateTimeFormat.DATE_SHORT, IntervalFormat.SHORT);
        }
        return "";
    }

    /**
     * The request reports whether location permission and location services are both on. Latitude
     * and longitude are sent as null when no fix is known. take only completes, so refreshOrder's
     * value is dropped with ignoreElement to keep the chain a Completable. The progress dialog is
     * dismissed inside both the success and the error handler.
     */
    private void acceptOrder(final AppCompatActivity activity, final Order order, boolean fromDialog, OrderEvents.Source source, OrderAcceptCallback callback) {
        boolean enabled = permissionChecker.hasLocationPermission(activity) && permissionChecker.isLocationServiceEnabled();
        Location currentLocation = locationProvider.getLastLocation();
        Double lat = null;
        Double lon = null;
        if (currentLocation != null) {
            lat = currentLocation.getLatitude();
            lon = currentLocation.getLongitude();
        }
        DProgressDialog dialog = DProgressDialog.show(
                activity,
                null,
                activity.getString(ResSet.progressMessage)
        );
        TakeOrderRequest requestModel = new TakeOrderRequest(order.getId(), lat, lon, enabled);
        pointExecutor.take(requestModel)
                .andThen(orderProvider.refreshOrder(order.getId()).ignoreElement())
                .observeOn(RxSchedulers.main())
                .subscribe(
                        () -> onOrderAccepted(source, order, dialog, activity, fromDialog, callback),
                        throwable -> showAcceptError(dialog, activity, throwable)
                );
    }

    /**
     * toStandardMinutes truncates to whole minutes before the plural form is picked. For example,
     * 7 minutes 50 seconds is formatted as 7, using whichever of the one, few or many strings
     * stringResources chooses for 7.
     */
    private String formatDuration(Duration duration) {
        int minutes = duration.toStandardMinutes().getMinutes();
        return stringResources.getPlural(minutes, ResSet.minutesOne, ResSet.minutesFew, ResSet.minutesMany);
    }

    /**
     * The list is invalidated before navigating so that the active orders tab reloads rather than
     * showing the pre-abandon list.
     */
    private void openActiveOrders(Context context, DialogInterface dialogInterface, int i) {
        orderListProvider.invalidate();
        MainActivity.openWithPath(context, MainPath.Orders.Active.INSTANCE);
    }

    /**
     * Back-payment photo upload for request codes 102 and 103. The bitmap is encoded to bytes and
     * sent with the last known location, which may be null. doFinally closes the progress dialog
     * on both success and error, after the main-thread switch.
     */
    private void uploadOrderPhoto(final AppCompatActivity activity, Order order, Bitmap bitmap) {
        Dialog dialog = DProgressDialog.show(
                activity,
                null,
                activity.getString(ResSet.progressMessage)
        );
        byte[] bytes = BitmapEncoder.toByteArray(bitmap);
        Location currentCheckInLocation = locationProvider.getLastLocation();
        checkInProvider.uploadBackPaymentPhoto(order.getId(), currentCheckInLocation, bytes)
                .flatMap(checkInResult -> toCheckInSingleForDelivery(activity, checkInResult))
                .observeOn(RxSchedulers.main())
                .doFinally(dialog::dismiss)
                .subscribe((checkInResult) -> onDeliveryCheckInSuccess(activity, checkInResult),
                        throwable -> showPaymentPhotoFailure(activity, throwable))
                .isDisposed();
    }

    /**
     * isIntercom stays true only if the main chat type or the support chat type is INTERCOM. The
     * "abandon requested" dialog is shown when contact is allowed or when neither type is
     * INTERCOM. Otherwise the chat opens with a message naming the order. For example, chat type
     * not INTERCOM, support type INTERCOM and contact not allowed opens the chat.
     */
    private void showContactCourierDialog(Context context, String orderId, ContactOptions contactOptions) {
        boolean isIntercom = true;
        if (appConfig.config().getChatType() != ChatType.INTERCOM) {
            if (appConfig.config().getSupportChatType() != ChatType.INTERCOM) {
                isIntercom = false;
            }
        }
        if (contactOptions.isContactAllowed() || !isIntercom) {
            AlertBuilder alertDialogBuilder = new AlertBuilder(context);
            alertDialogBuilder.setTitle(ResSet.abandonOrderTitle);
            alertDialogBuilder.setMessage(ResSet.abandonOrderRequestedMessage);
            alertDialogBuilder.setPositiveButton(ResSet.ok, (dialog, which) -> {
                openActiveOrders(context, dialog, which);
            });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.create().show(context);
        } else {
            dataProvider.open(context, context.getString(ResSet.abandonOrderChatMessage, orderId));
        }
    }

    /**
     * Check-in with a photo for request code 101. requireNonNull fails before any request is built
     * if the order has no point with this id. Success and error go to the code check-in handlers,
     * so a successful upload marks the point as arrived.
     */
    private void uploadCheckInPhoto(AppCompatActivity activity, Order order, String pointId, Bitmap photo, String recipientPosition, String recipientFullName, Location oldLocation, Integer oldPaidWaitMin) {
        Dialog dialog = DProgressDialog.show(
                activity,
                null,
                activity.getString(ResSet.progressMessage)
        );
        byte[] photoBytes = BitmapEncoder.toByteArray(photo);

        checkInProvider.checkInWithPhoto(
                order.getId(),
                Objects.requireNonNull(order.getPoint(pointId)),
                oldLocation,
                recipientPosition,
                recipientFullName,
                oldPaidWaitMin,
                photoBytes
        )
                .flatMap(checkInResult -> toCheckInSingle(activity, checkInResult))
                .observeOn(RxSchedulers.main())
                .doFinally(dialog::dismiss)
                .subscribe((checkInResult) -> onCodeCheckInSuccess(order, pointId, activity, checkInResult),
                        throwable -> onCodeCheckInError(activity, throwable))
                .isDisposed();
    }

    /**
     * The throwable is ignored; every abandon failure shows the same message.
     */
    private static void showRequestError(Context context, Throwable ignoredThrowable) {
        DAlertDialog.showMessage(context, context.getString(ResSet.errorTitle), context.getString(ResSet.abandonOrderFailedMessage));
    }

    /**
     * Cash-on-delivery payment photo upload for request codes 121 and 122, sent with the last
     * known location. Errors go to showPaymentPhotoError, which tells an invalid photo apart from
     * other failures.
     */
    private void uploadPaymentPhoto(AppCompatActivity activity, Order order, Bitmap photo) {
        Dialog dialog = DProgressDialog.show(activity,
                null,
                activity.getString(ResSet.progressMessage)
        );
        byte[] bytes = BitmapEncoder.toByteArray(photo);
        Location currentCheckInLocation = locationProvider.getLastLocation();
        checkInProvider.uploadCodPaymentPhoto(order.getId(), currentCheckInLocation, bytes)
                .flatMap(checkInResult -> toCheckInSingleAfterPhoto(activity, checkInResult))
                .observeOn(RxSchedulers.main())
                .doFinally(dialog::dismiss)
                .subscribe((checkInResult) -> onPhotoCheckInSuccess(activity, checkInResult),
                        throwable -> showPaymentPhotoError(activity, throwable))
                .isDisposed();
    }

    /**
     * Confirmed abandon. The API answers with ContactOptions, which decide between the "requested"
     * dialog and opening the chat. The progress dialog closes in doFinally after the main-thread
     * switch.
     */
    private void abandonOrder(Context context, String orderId, DialogInterface dialog, int which) {
        Dialog dialog2 = DProgressDialog.show(context, null, context.getString(ResSet.progressMessage));
        OrderAbandonRequest orderAbandonRequest = new OrderAbandonRequest(orderId);
        api.requestOrderAbandon(orderAbandonRequest)
                .observeOn(RxSchedulers.main())
                .doFinally(dialog2::dismiss)
                .subscribe(
                        contactOptions -> showContactCourierDialog(context, orderId, contactOptions),
                        throwable -> OrderActionPresenter.showRequestError(context, throwable)
                );
    }

    /**
     * Used by the simple check-in; it adds the survey step for completed orders.
     */
    private SingleSource<CheckInResult> toCheckInSingleForRoute(AppCompatActivity activity, final CheckInResult viewModel) {
        return completeCheckInSingle(activity, viewModel);
    }

    /**
     * The point captured before the request is the fallback when the result carries no order.
     * Every view is told the point is completed, and any messages are shown afterwards.
     */
    private void onPointCheckInSuccess(Point point, AppCompatActivity activity, CheckInResult viewModel) {
        for (PointActionsView view : getAttachedViews()) {
            view.setPointCompleted(checkedInPoint(point, viewModel), viewModel.getMessages() != null);
        }
        if (viewModel.getMessages() != null) {
            showCheckInMessage(activity, viewModel.getMessages());
        }
    }

    /**
     * Uploads the recipient's signature image together with the name and position entered on the
     * signature screen. The point must exist in the order, as with the photo check-in. On success
     * the point is marked departed.
     */
    private void uploadRecipientCheckIn(AppCompatActivity activity, Bitmap photo, Order order, String pointId, String recipientPosition, String recipientFullName, Location oldLocation, Integer oldPaidWaitMin) {
        Dialog progressDialog = DProgressDialog.show(activity, null, activity.getString(ResSet.progressMessage));
        byte[] photoByteArray = BitmapEncoder.toByteArray(photo);
        checkInProvider.checkInWithSignature(
                order.getId(),
                Objects.requireNonNull(order.getPoint(pointId)),
                oldLocation,
                recipientPosition,
                recipientFullName,
                oldPaidWaitMin,
                photoByteArray)
                .flatMap(checkInViewModel -> this.toCheckInSingleForSignature(activity, checkInViewModel))
                .observeOn(RxSchedulers.main())
                .doFinally(progressDialog::dismiss)
                .subscribe((checkInViewModel) -> onSignatureCheckInSuccess(order, pointId, activity, checkInViewModel),
                        (throwable) -> onSignatureCheckInError(activity, throwable))
                .isDisposed();
    }

    /**
     * Same three-way error handling as the other check-ins: queued, too far from the point, or
     * generic.
     */
    private void onPointCheckInError(AppCompatActivity activity, Throwable throwable) {
        ApiErrorCode apiErrorCode = ApiErrorCode.UNKNOWN_ERROR;
        boolean canReport = false;
        if (throwable instanceof OfflineRequestException) {
            OfflineRequestException offlineException = (OfflineRequestException) throwable;
            canReport = offlineException.getCanBeResent();
            apiErrorCode = offlineException.getApiErrorCode();
        }

        if (canReport) {
            AlertBuilder alertBuilder = new AlertBuilder(activity);
            alertBuilder.setTitle(ResSet.errorTitle);
            alertBuilder.setMessage(ResSet.checkInQueuedMessage);
            alertBuilder.setCancelable(false);
            alertBuilder.setPositiveButton(ResSet.ok, null);
            alertBuilder.create().show(activity);
            for (PointActionsView view : getAttachedViews()) {
                view.onDataChanged();
            }
        } else {
            if (apiErrorCode == ApiErrorCode.FAR_AWAY_FROM_POINT) {
                showFarAwayError(activity);
            } else {
                AlertBuilder alertBuilder = new AlertBuilder(activity);
                alertBuilder.setTitle(ResSet.errorTitle);
                alertBuilder.setMessage(ResSet.checkInFailedMessage);
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton(ResSet.ok, null);
                alertBuilder.create().show(activity);
            }
        }

    }

    /**
     * Only reached from completeCheckInSingle after a completed order was seen, so getOrder is
     * non-null here. A FALSE answer shows nothing.
     */
    private static void showNpsSurvey(CheckInResult result, AppCompatActivity activity, Boolean isSurveyNeeded) {
        if (isSurveyNeeded) {
            NpsSurveyFlowFragment surveyFragment = NpsSurveyFlowFragment.Companion.newInstance(result.getOrder().getId());
            surveyFragment.show(activity.getSupportFragmentManager(), "nps");
        }
    }

    /**
     * Returns the check-in result unchanged so that the survey step does not alter what the
     * success handlers receive.
     */
    private static CheckInResult passCheckInResult(CheckInResult result, Boolean isSurveyOpened) {
        return result;
    }

    /**
     * Showing a DialogFragment after the activity has saved its state would throw an
     * IllegalStateException, so in that case the messages are dropped instead.
     */
    private void showCheckInMessage(AppCompatActivity activity, CheckInResult.CheckInMessages messages) {
        if (activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }

        androidx.fragment.app.DialogFragment dialog = CheckInDialogFragment.Companion.newInstance(
                formatTemplate(messages.getWarning()),
                formatTemplate(messages.getInfo()),
                country.name()
        );

        dialog.show(activity.getSupportFragmentManager(), "CheckInMessage");
    }

    /**
     * When the acceptance started from a dialog flag, pressing OK opens the main screen; otherwise
     * the courier stays where they are.
     */
    private static Unit openMainIfNeeded(boolean fromDialog, AppCompatActivity activity) {
        if (fromDialog) {
            MainActivity.openDefault(activity);
        }
        return Unit.INSTANCE;
    }

    /**
     * Non-cancelable, so the courier must choose between OK, which only closes the dialog, and
     * opening the app settings.
     */
    private void showFarAwayError(Context context) {
        AlertBuilder alertBuilder = new AlertBuilder(context);
        alertBuilder.setTitle(ResSet.farFromPointTitle);
        alertBuilder.setMessage(ResSet.farFromPointMessage);
        alertBuilder.setCancelable(false);
        alertBuilder.setNeutralButton(ResSet.openSettings, (dialog, which) -> {
            onOpenSettingsClicked(context, dialog, which);
        });
        alertBuilder.setPositiveButton(ResSet.ok, (dialog, which) -> {
            ignoreDialogClick(dialog, which);
        });
        alertBuilder.create().show(context);
    }

    private static Unit onAlertPrimaryAction() {
        return Unit.INSTANCE;
    }

    private static Unit onAlertSecondaryAction() {
        return Unit.INSTANCE;
    }

    /**
     * Request code 124 is the one handleActivityResult answers with the "code check-in completed"
     * message.
     */
    private void startCodeCheckInActivity(AppCompatActivity activity, Order order, String pointId, Location location, Integer oldPaidWaitMin) {
        activity.startActivityForResult(CodeCheckInActivity.Companion.createIntent(
                activity,
                order.getId(),
                pointId,
                location,
                oldPaidWaitMin),
                124
        );
    }

    /**
     * Order of steps: track the acceptance, close the progress dialog, show the success popup,
     * invalidate and refresh the order list, and finally hand the order to the callback.
     */
    private void onOrderAccepted(OrderEvents.Source source,
                                 Order order,
                                 DProgressDialog dialog,
                                 AppCompatActivity activity,
                                 boolean fromDialog,
                                 OrderAcceptCallback callback) {
        Analytics.track(new OrderAcceptedEvent(source, order.getId()));
        dialog.dismiss();
        AlertButton cta = new AlertButton(
                activity.getString(ResSet.ok),
                AlertButton.ButtonStyles.PrimaryButtonStyle.INSTANCE,
                () -> openMainIfNeeded(fromDialog, activity)
        );

        AlertDialogUtilsKt.showAlertDialog(
                activity,
                AlertStyle.POPUP_DIALOG,
                AlertConfig.Info.INSTANCE,
                null,
                activity.getString(ResSet.orderAcceptedMessage),
                cta,
                null,
                false,
                OrderActionPresenter::onAlertPrimaryAction,
                OrderActionPresenter::onAlertSecondaryAction
        );
        orderListProvider.invalidate();
        orderListProvider.refresh(OrderListItemsMode.MIXED, OrdersUpdateContext.AUTO_BY_UI);
        CourierWithRelations courier = courierProvider.currentCourier();
        // A courier whose statistics still show zero total orders is counted as accepting a first
        // order. No event is sent when no current courier is known.
        if (courier != null && courier.getStatistics().getTotalOrdersCount() == 0) {
            Analytics.track(new FirstOrderAcceptedEvent(source, order.getId()));
        }
        callback.onAccepted(order);
    }

    /**
     * Dismisses the progress dialog first, then picks one message. The codes list is checked in a
     * fixed order and the first match wins. For example, a list holding both ORDER_NOT_AVAILABLE
     * and NETWORK_ERROR shows the not-available text. Non-API throwables keep the generic
     * accept-failed text.
     */
    private static void showAcceptError(DProgressDialog dialog, AppCompatActivity activity, Throwable throwable) {
        dialog.dismiss();
        int messageRes = ResSet.orderAcceptFailedMessage;

        if (throwable instanceof ApiException) {
            ApiError error = ((ApiException) throwable).getError();
            if (error.getCodes().contains(ApiErrorCode.INVALID_PARAMETERS)) {
                messageRes = ResSet.orderAcceptInvalidParametersMessage;
            } else if (error.getCodes().contains(ApiErrorCode.ORDER_NOT_AVAILABLE)) {
                messageRes = ResSet.orderNotAvailableMessage;
            } else if (error.getCodes().contains(ApiErrorCode.ORDER_CANNOT_ACCEPT_BY_DEDICATED_COURIER)) {
                messageRes = ResSet.orderDedicatedCourierMessage;
            } else if (error.getCodes().contains(ApiErrorCode.ORDER_AUTOCLICKER_FORBIDDEN)) {
                messageRes = ResSet.orderAutoclickerForbiddenMessage;
            } else if (error.getCodes().contains(ApiErrorCode.ORDER_DENIED_BY_ACCEPT_TESTER)) {
                messageRes = ResSet.orderDeniedByAcceptTesterMessage;
            } else if (error.getCodes().contains(ApiErrorCode.NETWORK_ERROR)) {
                messageRes = ResSet.orderAcceptNetworkErrorMessage;
            }
        }

        SnackbarPlus.show(activity, SnackbarPlus.Style.ERROR, activity.getString(messageRes));
    }

    /**
     * Top-up is opened with the order-details source, from the deny-reason dialog for a
     * cash-on-delivery debt.
     */
    private static void openTopUpBalance(AppCompatActivity context, DialogInterface dialog, int which) {
        TopUpBalanceActivity.start(context, TopUpEvents.Source.ORDER_DETAILS);
    }

    /**
     * Accept button of the confirmation dialog; it accepts with fromDialog set to false, so OK on
     * the success popup does not open the main screen.
     */
    private void acceptOrderFromDialog(AppCompatActivity activity, Order order, OrderEvents.Source source, OrderAcceptCallback callback, DialogInterface dialog, int which) {
        acceptOrder(activity, order, false, source, callback);
    }

    /**
     * Used by the back-payment photo upload; it adds the survey step for completed orders.
     */
    private SingleSource<CheckInResult> toCheckInSingleForDelivery(AppCompatActivity activity, final CheckInResult viewModel) {
        return completeCheckInSingle(activity, viewModel);
    }

    /**
     * Shows the back-payment "uploaded" notice when there are no check-in messages, and the
     * messages dialog otherwise.
     */
    private void onDeliveryCheckInSuccess(AppCompatActivity activity, CheckInResult viewModel) {
        if (viewModel.getMessages() == null) {
            AlertBuilder builder = new AlertBuilder(activity);
            builder.setMessage(ResSet.backpaymentPhotoUploadedMessage);
            builder.setCancelable(false);
            builder.setPositiveButton(ResSet.ok, null);
            builder.create().show(activity);
        } else {
            showCheckInMessage(activity, viewModel.getMessages());
        }
    }

    /**
     * Like showPaymentPhotoError, but the fallback text is the back-payment failure text. An
     * invalid photo code still gets the shared invalid-photo message.
     */
    private static void showPaymentPhotoFailure(AppCompatActivity activity, Throwable throwable) {
        ApiErrorCode errorCode = throwable instanceof ApiException ? ((ApiException) throwable).getError().getCode() : null;
        if (errorCode == null) { errorCode = ApiErrorCode.UNKNOWN_ERROR; }

        AlertBuilder builder = new AlertBuilder(activity);
        builder.setTitle(ResSet.errorTitle);
        if (errorCode.equals(ApiErrorCode.COURIER_PAYMENT_PHOTO_IS_INVALID)) {
            builder.setMessage(ResSet.paymentPhotoInvalidMessage);
        } else {
            builder.setMessage(ResSet.backpaymentPhotoUploadFailedMessage);
        }
        builder.setCancelable(false);
        builder.setPositiveButton(ResSet.ok, null);
        builder.create().show(activity);
    }

    /**
     * The abandon action sits on the negative button, with Cancel as the neutral button, and it
     * starts the request only when pressed.
     */
    public void showAbandonConfirm(Context context, String orderId) {
        AlertBuilder builder = new AlertBuilder(context);
        builder.setTitle(ResSet.abandonOrderTitle);
        builder.setMessage(ResSet.abandonOrderConfirmMessage);
        builder.setNegativeButton(context.getString(ResSet.abandonOrderButton), (dialog, which) -> {
            abandonOrder(context, orderId, dialog, which);
        });
        builder.setNeutralButton(ResSet.cancel, null);
        builder.create().show(context);
    }

    /**
     * Returns the Disposable from the reasons request, so the caller can cancel it while it is in
     * flight.
     */
    public Disposable showAbandonReasons(Context context, String orderId, Function3 callback) {
        AbandonReasonResource source = new AbandonReasonResource(api, orderId, resourceManager);
        return AbandonReasonView.requestAbandonReasons(context, source, callback);
    }

    /**
     * The return intent travels through the camera screen and comes back under "returnable_data",
     * where the request 101 branch reads the point id, location and paid wait minutes. The order
     * id is stored too, but that branch uses the order passed to handleActivityResult.
     */
    public void openCameraCheckIn(AppCompatActivity activity, String orderId, String pointId, String checkInCode, Location oldLocation, Integer oldPaidWaitMin) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("order_id", orderId);
        returnIntent.putExtra("address_id", pointId);
        returnIntent.putExtra("courier_location", oldLocation);
        returnIntent.putExtra("paid_wait_minutes", oldPaidWaitMin);

        CameraActivity.Companion.start(
                activity,
                101,
                checkInCode,
                PhotoType.CHECKIN,
                returnIntent
        );
    }

    /**
     * Opens the hand signature screen, not a camera. The same point, location and paid wait keys
     * go into the returnable data, and the signature branch of handleActivityResult reads them
     * back.
     */
    public void openPhotoCheckIn(AppCompatActivity activity, String orderId, String pointId, String recipientTitle, String recipientLastName, Location oldLocation, Integer oldPaidWaitMin) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("order_id", orderId);
        returnIntent.putExtra("address_id", pointId);
        returnIntent.putExtra("courier_location", oldLocation);
        returnIntent.putExtra("paid_wait_minutes", oldPaidWaitMin);

        HandSignatureBaseActivity.startHandSignature(activity, recipientLastName, recipientTitle, returnIntent);
    }

    /**
     * Tap check-in: sends the order, point, location and paid wait minutes with no media.
     * doFinally closes the dialog on both outcomes, and the captured point is the fallback for the
     * views.
     */
    public void checkInAtPoint(AppCompatActivity activity, Order order, final Point point, Location oldLocation, Integer oldPaidWaitMin) {
        Dialog dialog = DProgressDialog.show(
                activity,
                null,
                activity.getString(ResSet.progressMessage)
        );

        checkInProvider.checkInSimple(order.getId(), point, oldLocation, oldPaidWaitMin)
                .flatMap(checkInResult -> toCheckInSingleForRoute(activity, checkInResult))
                .observeOn(RxSchedulers.main())
                .doFinally(dialog::dismiss)
                .subscribe(
                        (checkInResult) -> onPointCheckInSuccess(point, activity, checkInResult),
                        throwable -> onPointCheckInError(activity, throwable))
                .isDisposed();
    }

    /**
     * Returns true when this presenter consumed the result and false for request codes it does not
     * own. -1 is Activity.RESULT_OK; any other result code, such as a cancel, is swallowed as
     * handled without further action.
     */
    public boolean handleActivityResult(AppCompatActivity activity, Order order, int requestCode, int resultCode, Intent data) {
        if (resultCode != -1) {
            return true;
        }

        // Views are asked to refresh, and nothing else is done with the data.
        if (requestCode == 110) {
            for (PointActionsView view : getAttachedViews()) {
                view.refresh();
            }
            return true;
        }

        // Результат экрана ввода кода подтверждения
        if (requestCode == 124) {
            // The completion text is used as the title, and the message body is empty.
            DAlertDialog.showMessage(
                    activity,
                    activity.getString(ResSet.codeCheckInCompletedMessage),
                    ""
            );
            return true;
        }

        // Подпись получателя
        if (requestCode == 123) {
            // A result of OK from the signature screen is expected to carry the returnable data
            // and the recipient fields, because they are read without null checks.
            Intent returnableDataIntent = data.getParcelableExtra("INTENT_PARAM_RETURNABLE_DATA");
            String pointId = returnableDataIntent.getStringExtra("address_id");
            Location oldLocation = returnableDataIntent.getParcelableExtra("courier_location");
            Integer oldPaidWaitMin = (Integer) returnableDataIntent.getSerializableExtra("paid_wait_minutes");
            String recipientFullName = data.getStringExtra("INTENT_PARAM_RECIPIENT_FULL_NAME");
            String recipientPosition = data.getStringExtra("INTENT_PARAM_RECIPIENT_POSITION");

            // The signature screen saved the drawing where the camera flow writes its shot.
            try {
                // The decode failing with IllegalArgumentException shows the image-load error; the
                // result still counts as handled.
                uploadRecipientCheckIn(activity, BitmapDecoder.decodePhotoFile(SelectImageUtils.getCameraOutputFile(activity)), order, pointId, recipientPosition, recipientFullName, oldLocation, oldPaidWaitMin);
            } catch (IllegalArgumentException e) {
                DAlertDialog.showMessage(
                        activity,
                        activity.getString(ResSet.errorTitle),
                        activity.getString(ResSet.imageLoadFailedMessage)
                );
                e.printStackTrace();
            }
            return true;
        }

        // 101 - фото чекина, 102/103 - фото обратной оплаты (камера/галерея), 121/122 - фото оплаты наложенным платежом (камера/галерея)
        if (!(requestCode == 101 ||
                requestCode == 102 ||
                requestCode == 103 ||
                requestCode == 122 ||
                requestCode == 121)) {
            // Any other request code belongs to someone else, so false lets the caller pass it on.
            return false;
        }

        Bitmap bitmap = null;
        try {
            if (requestCode == 103 || requestCode == 122) {
                // Gallery picks (103, 122) are copied where the camera flow writes its shot first,
                // because the decode below always reads that file, whatever the source.
                SelectImageUtils.copyGalleryImage(activity, data.getData());
            }
            // For every accepted code the bitmap comes from the same camera output file, so
            // decoding is shared by the camera, gallery and check-in cases.
            bitmap = BitmapDecoder.decodePhotoFile(SelectImageUtils.getCameraOutputFile(activity));
        } catch (IOException | IllegalArgumentException e2) {
            DAlertDialog.showMessage(
                    activity,
                    activity.getString(ResSet.errorTitle),
                    activity.getString(ResSet.imageLoadFailedMessage)
            );
            return true;
        }
        // A decode that yields no bitmap gets a cancelable "photo missing" notice instead of an
        // upload.
        if (bitmap == null) {
            AlertBuilder builder = new AlertBuilder(activity);
            builder.setMessage(ResSet.photoMissingMessage);
            builder.setCancelable(true);
            builder.create().show(activity);
            return true;
        }

        // Cash-on-delivery codes are routed before the switch, whether the image came from the
        // camera (121) or the gallery (122).
        if (requestCode == 121 || requestCode == 122) {
            uploadPaymentPhoto(activity, order, bitmap);
            return true;
        }

        switch (requestCode) {
            case 101:
                // The camera check-in result uses the "returnable_data" key, unlike the signature
                // result's INTENT_PARAM_RETURNABLE_DATA, matching the extras that
                // openCameraCheckIn set.
                Intent returnableDataIntent = data.getParcelableExtra("returnable_data");
                String pointId = returnableDataIntent.getStringExtra("address_id");
                Location oldLocation = returnableDataIntent.getParcelableExtra("courier_location");
                Integer oldPaidWaitMin = (Integer) returnableDataIntent.getSerializableExtra("paid_wait_minutes");
                String recipientFullName = data.getStringExtra("INTENT_PARAM_RECIPIENT_FULL_NAME");
                String recipientPosition = data.getStringExtra("INTENT_PARAM_RECIPIENT_POSITION");
                uploadCheckInPhoto(activity, order, pointId, bitmap, recipientPosition, recipientFullName, oldLocation, oldPaidWaitMin);
                return true;
            // Back-payment photos from the camera and from the gallery share one upload.
            case 102:
            case 103:
                uploadOrderPhoto(activity, order, bitmap);
                return true;

        }

        return false;
    }


    /**
     * Passes the last known location to the check-in issues screen along with the ids.
     */
    public void openCheckInIssues(AppCompatActivity activity, String orderId, String pointId, Location location) {
        CheckInIssuesActivity.start(activity, orderId, pointId, location);
    }

    /** The help centre, opened from an order. */
    public void openSupport(Context context) {
        HelpActivity.Launcher.start(context, HelpEvents.Source.ORDERS, HelpType.DEFAULT);
    }

    /** The courier's rules: the service's agreement page, in the web view. */
    public void openRules(Context context) {
        WebViewActivity.start(context, appConfig.serverConfig().getEulaUrl(),
                context.getString(ResourceIds.RULES_TITLE), context.getString(ResourceIds.WEB_CLOSE_LABEL));
    }

    /**
     * An order with a deny reason gets an explanation instead of the accept dialog. A
     * cash-on-delivery debt adds a top-up button, an existing cash-on-delivery order gets its own
     * title, and any other reason uses the generic title. The reason text goes into a
     * LinkableTextView in the dialog body.
     */
    public void showDenyReason(AppCompatActivity activity, Order order, OrderEvents.Source source, OrderAcceptCallback callback) {
        if (order.getDenyReason() != null) {
            AlertBuilder builder = new AlertBuilder(activity);
            DenyReasonCode reasonCode = order.getDenyReasonCode();
            if (reasonCode == DenyReasonCode.COD_ORDERS_NOT_ALLOWED_FOR_COURIERS_WITH_COD_DEBT) {
                builder.setTitle(ResSet.denyReasonCodDebtTitle);
                builder.setPositiveButton(ResSet.topUpBalance, (dialog, which) -> {
                    openTopUpBalance(activity, dialog, which);
                });
            } else if (reasonCode == DenyReasonCode.COD_ORDERS_NOT_ALLOWED_FOR_COURIERS_WITH_COD_ORDER) {
                builder.setTitle(ResSet.denyReasonCodOrderTitle);
                builder.setPositiveButton(ResSet.ok, null);
            } else {
                builder.setTitle(ResSet.denyReasonTitle);
                builder.setPositiveButton(ResSet.ok, null);
            }

            LinkableTextView textView = new LinkableTextView(activity);
            textView.setText(order.getDenyReason());
            textView.setTextColor(activity.getResources().getColor(ColorRes.dialogText));
            new DAlertDialog(
                    activity,
                    builder.create(),
                    textView
            ).show();
        } else {
            // No deny reason: ask for confirmation, then accept through acceptOrderFromDialog; the
            // dismiss button does nothing.
            AlertBuilder builder = new AlertBuilder(activity);
            builder.setMessage(ResSet.acceptOrderConfirmMessage);
            builder.setTitle(ResSet.acceptOrderConfirmTitle);
            builder.setPositiveButton(ResSet.acceptOrderButton, (dialog, which) -> {
                acceptOrderFromDialog(activity, order, source, callback, dialog, which);
            });
            builder.setNeutralButton(ResSet.acceptOrderDismissButton, null);
            builder.create().show(activity);
        }
    }

    /**
     * Without a location fix no request is sent, and the far-away dialog is shown instead.
     * Otherwise the fix is sent, and the same fix is kept for the error analytics. The transformer
     * adds a delayed progress dialog around the request.
     */
    public void checkArrival(Context activity, AddressAction addressAction, Location lastLocationUpdate) {
        if (lastLocationUpdate == null) {
            showFarAwayError(activity);
            return;
        }
        orderProvider.confirmArrival(
                addressAction.getOrderId(),
                addressAction.getAddressId(),
                lastLocationUpdate
        )
                .observeOn(RxSchedulers.main())
                .compose(new DelayedProgressSingleDialogTransformer<>(activity))
                .subscribe(
                        pair -> onArrivalStatusLoaded(addressAction, pair),
                        error -> onArrivalStatusError(activity, lastLocationUpdate, addressAction, error)
                );
    }

    /**
     * Sends the point with the last known coordinates, or nulls when there is none, then refreshes
     * the order. The refreshed order feeds the code hint dialog, and failures go to the retry
     * dialog.
     */
    public void executePoint(Context activity, String pointId, String orderId) {
        Double lat = null;
        Double lon = null;
        Location lastLocationUpdate = locationProvider.getLastLocation();
        if (lastLocationUpdate != null) {
            lat = lastLocationUpdate.getLatitude();
            lon = lastLocationUpdate.getLongitude();
        }
        PointExecutionRequest requestModel = new PointExecutionRequest(pointId, lat, lon);
        pointExecutor.startPointExecution(requestModel)
                .andThen(orderProvider.refreshOrder(orderId))
                .observeOn(RxSchedulers.main())
                .compose(new DelayedProgressSingleDialogTransformer<>(activity))
                .subscribe(
                        updatedOrder -> showCodeCheckInDialog(pointId, activity, orderId, updatedOrder),
                        throwable -> showPointLoadError(activity, pointId, orderId, throwable)
                );
    }

    /**
     * Builds the title and message from the arrival status. Durations run from now to the target
     * time, for example now 12:00 and paid waiting at 12:07 gives 7 minutes. ON_TIME mentions paid
     * waiting only when the point has a paid waiting start.
     */
    public void showArrivalStatus(AppCompatActivity activity, Order order, Point point, ArrivalStatus arrivalStatus) {
        AlertBuilder dialogBuilder = new AlertBuilder(activity)
                .setCancelable(false)
                .setPositiveButton(ResSet.ok, null);
        String title = null;
        String message = null;
        switch (arrivalStatus) {
            case ON_TIME:
                title = stringResources.getString(ResSet.arrivalOnTimeTitle);
                if (point.getStartPaidWaitingDateTime() != null) {
                    Duration timeUntilPaidWaiting = new Duration(resourceManager.now(), point.getStartPaidWaitingDateTime());
                    message = stringResources.format(
                            ResSet.arrivalOnTimePaidWaitingMessage,
                            new Pair<>("time_until_paid_waiting", formatDuration(timeUntilPaidWaiting))
                    );
                } else {
                    message = stringResources.getString(ResSet.arrivalOnTimeMessage);
                }
                break;
            case LATE:
                title = stringResources.getString(ResSet.arrivalLateTitle);
                message = stringResources.getString(ResSet.arrivalLateMessage);
                break;
            // EARLY counts down to the courier start time, or to the finish time when no start is
            // set, and adds the paid waiting countdown when one exists.
            case EARLY:
                title = stringResources.getString(ResSet.arrivalEarlyTitle);
                DateTime now = resourceManager.now();
                DateTime pointStart = point.getCourierStartDateTime() != null ? point.getCourierStartDateTime() : point.getCourierFinishDateTime();
                Duration timeUntilCorrectArrival = new Duration(now, pointStart);
                if (point.getStartPaidWaitingDateTime() != null) {
                    Duration timeUntilPaidWaiting = new Duration(now, point.getStartPaidWaitingDateTime());
                    message = stringResources.format(
                            ResSet.arrivalEarlyPaidWaitingMessage,
                            new Pair<>("time_until_correct_arrival", formatDuration(timeUntilCorrectArrival)),
                            new Pair<>("time_until_paid_waiting", formatDuration(timeUntilPaidWaiting))
                    );
                } else {
                    message = stringResources.format(
                            ResSet.arrivalEarlyMessage,
                            new Pair<>("time_until_correct_arrival", formatDuration(timeUntilCorrectArrival))
                    );
                }
                break;
        }
        dialogBuilder.setTitle(title)
                .setMessage(message)
                .create()
                .show(activity);
    }

    /**
     * Nothing is shown for a null point. Contract orders get a fixed info popup. Other orders
     * compare the arrival time, or the visited time when no arrival was recorded, with the courier
     * finish time, or with now when none is set.
     */
    public void showArrivalWarning(Context activity, Order order, Point point) {
        if (point == null) {
            return;
        }
        if (order.isContractOrder()) {
            AlertDialogUtilsKt.showAlertDialog(
                    activity,
                    AlertStyle.POPUP_DIALOG,
                    AlertConfig.Info.INSTANCE,
                    null,
                    stringResources.getString(ResSet.contractOrderArrivalMessage),
                    new AlertButton(
                            stringResources.getString(ResSet.ok),
                            AlertButton.ButtonStyles.PrimaryButtonStyle.INSTANCE,
                            OrderActionPresenter::onContractDialogPositive
                            ),
                    null,
                    true,
                    OrderActionPresenter::onContractDialogNegative,
                    OrderActionPresenter::onContractDialogNeutral
            );
        } else {
            AbstractInstant pointArrival;
            if (point.getArrivalDateTime() != null) {
                pointArrival = point.getArrivalDateTime();
            } else {
                pointArrival = point.getVisitedDateTime();
            }

            DateTime pointAllotment = point.getCourierFinishDateTime();
            if (pointAllotment == null) {
                pointAllotment = new DateTime();
            }

            String title = "";
            String text = "";

            // Late only when arrival is strictly after the allotted time; an equal time counts as
            // on time.
            boolean isConfirmationRequirement = pointArrival.isAfter(pointAllotment);

            if (isConfirmationRequirement) {
                // К целым минутам опоздания добавляется одна минута
                Minutes minutes = Minutes.minutesBetween(pointAllotment, pointArrival);
                title = stringResources.getString(ResSet.arrivalWarningLateTitle);
                text = stringResources.format(
                        ResSet.arrivalWarningLateMessage,
                        (minutes.getMinutes() + 1) + " " + activity.getString(ResSet.minutesShort)
                );
            } else {
                title = stringResources.getString(ResSet.arrivalWarningOnTimeTitle);
                text = stringResources.getString(ResSet.arrivalWarningOnTimeMessage);
            }

            AlertDialogUtilsKt.showAlertDialog(
                    activity,
                    AlertStyle.POPUP_DIALOG,
                    isConfirmationRequirement ? AlertConfig.Caution.INSTANCE : AlertConfig.Info.INSTANCE,
                    title,
                    text,
                    new AlertButton(
                            stringResources.getString(ResSet.ok),
                            AlertButton.ButtonStyles.PrimaryButtonStyle.INSTANCE,
                            OrderActionPresenter::onArrivalDialogPositive
                    ),
                    null,
                    true,
                    OrderActionPresenter::onArrivalDialogNegative,
                    OrderActionPresenter::onArrivalDialogNeutral
            );
        }
    }

    /**
     * Asks the server to send the SMS code for this point with a delayed progress dialog. Success
     * opens code entry, and each failure goes to showCheckInCodeError with the same context, so
     * its retry buttons can still open code entry.
     */
    public void requestCheckInCode(AppCompatActivity activity, Order order, String pointId, Location oldLocation, Integer oldPaidWaitMin) {
        Log.info("start code checkin  addressId:  " + pointId);

        checkInProvider.dispatchSmsCode(order.getId(), pointId)
                .observeOn(RxSchedulers.main())
                .compose(new DelayedProgressCompletableDialogTransformer(activity))
                .subscribe(
                        () -> startCodeCheckIn(activity, order, pointId, oldLocation, oldPaidWaitMin),
                        throwable -> showCheckInCodeError(activity, order, pointId, oldLocation, oldPaidWaitMin, throwable)
                );
    }

    public void showBackpaymentPhotoPicker(final AppCompatActivity activity) {
        showPhotoPicker(activity, PhotoType.BACKPAYMENT);
    }

    public void showCodPhotoPicker(final AppCompatActivity activity) {
        showPhotoPicker(activity, PhotoType.COD);
    }

    /**
     * BACKPAYMENT maps to camera 102 and gallery 103. Any other type, COD included, maps to 121
     * and 122, which handleActivityResult sends to the cash-on-delivery upload.
     */
    public void showPhotoPicker(final AppCompatActivity activity, final PhotoType type) {
        final int cameraRequestCode;
        final int galleryRequestCode;

        if (type == PhotoType.BACKPAYMENT) {
            cameraRequestCode = 102;
            galleryRequestCode = 103;
        } else {
            cameraRequestCode = 121;
            galleryRequestCode = 122;
        }

        AlertDialogUtilsKt.showPhotoSourcePicker(
                activity,
                (photoSource) -> dispatchPhotoSource(
                        activity,
                        cameraRequestCode,
                        type,
                        galleryRequestCode,
                        photoSource
                )
        );
    }

}
