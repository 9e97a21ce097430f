/*
 * Moxy view state that sits between the store-details presenter and its attached views. It records
 * each StoreDetailsView call as a ViewCommand so the call can be replayed when a view attaches
 * later. Every interface method takes the same path: build the command, pass it to
 * viewCommands.beforeApply, return if no view is attached, otherwise call the method on every
 * attached view, then pass the command to viewCommands.afterApply. Commands under
 * AddToEndSingleStrategy carry lasting screen state such as buttons, texts, containers, camera and
 * marker, and only the newest of each kind is kept. Commands under OneExecutionStateStrategy are
 * one-off actions: permission requests, rationales, alerts, snackbars and route display.
 */
package ru.mibetec.ui.in_store_assignment.store_details;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import navigation.NavigatorProvider;

import com.borzodelivery.base.permissions.PermissionToken;

import ru.mibetec.base.ui.alerts.AlertMessage;
import ru.mibetec.base.utils.GeoLocation;
import ru.mibetec.model.location.LocationTrackingProvider;
import ru.mibetec.model.region.RegionProviderContract;

public class StoreDetailsViewState extends MvpViewState<StoreDetailsView> implements StoreDetailsView {
    @Override
    public void setActionContainerVisible(boolean visible) {
        // The command captures the argument so the same call can be replayed on a view that
        // attaches later.
        SetActionContainerVisibilityCommand command = new SetActionContainerVisibilityCommand(visible);
        // This must run before the view check so the command is queued even while no view is
        // attached. For example, setActionContainerVisible(false) sent while detached is stored,
        // and a later setActionContainerVisible(true) replaces it, so only true is replayed on
        // attach.
        viewCommands.beforeApply(command);

        // Returning here also skips afterApply, so a one-shot command is not removed before any
        // view has received it.
        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.setActionContainerVisible(visible);
        }
        // Runs once after all views are updated, not once per view, so a one-shot command is
        // dropped only after every attached view has executed it.
        viewCommands.afterApply(command);
    }

    @Override
    public void showRouteToStore(String address, GeoLocation location, LocationTrackingProvider trackingProvider, NavigatorProvider routeProvider, RegionProviderContract regionProvider) {
        // The trackingProvider, routeProvider and regionProvider references are stored inside the
        // command, so a replay uses the same provider objects as the original call.
        ShowRouteToStoreCommand command = new ShowRouteToStoreCommand(address, location, trackingProvider, routeProvider, regionProvider);
        viewCommands.beforeApply(command);

        // If no view is attached, the one-shot route command waits in the queue, runs on the next
        // attach and is then removed, so the route is not shown again on later re-attaches.
        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.showRouteToStore(address, location, trackingProvider, routeProvider, regionProvider);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorSnackbar(String message) {
        // Sent while detached, the message is shown once when a view attaches and is then dropped.
        ShowErrorSnackbarCommand command = new ShowErrorSnackbarCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.showErrorSnackbar(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void requestLocationPermissions() {
        // The command captures no arguments; its one-shot strategy still makes a request issued
        // while detached reach the next attached view once.
        RequestLocationPermissionsCommand command = new RequestLocationPermissionsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.requestLocationPermissions();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setActionInstructions(String instructions) {
        // Lasting state: the newest instructions text replaces any earlier queued one and is
        // reapplied to each view that attaches later.
        SetActionInstructionsCommand command = new SetActionInstructionsCommand(instructions);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.setActionInstructions(instructions);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setProcessingContainerVisible(boolean visible) {
        // Replayed on attach like the action container, so a recreated view shows the current
        // processing indicator state.
        SetProcessingContainerVisibilityCommand command = new SetProcessingContainerVisibilityCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.setProcessingContainerVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showCameraPermissionRationale(String title, String description, String no, String yes) {
        // One-shot, so the rationale dialog is not reopened every time the view is recreated.
        ShowCameraPermissionRationaleCommand command = new ShowCameraPermissionRationaleCommand(title, description, no, yes);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.showCameraPermissionRationale(title, description, no, yes);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void ensureCameraPermissionGranted() {
        // One-shot, like the location request, so the camera permission check runs once per call
        // rather than on each re-attach.
        EnsureCameraPermissionGrantedCommand command = new EnsureCameraPermissionGrantedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.ensureCameraPermissionGranted();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void centerCameraOnStores(List stores, boolean animated) {
        // Only the list reference is stored, not a copy, so a replay sees the list's contents as
        // they are at replay time.
        CenterCameraOnStoresCommand command = new CenterCameraOnStoresCommand(stores, animated);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.centerCameraOnStores(stores, animated);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setActionButtonScanImageVisible(boolean visible) {
        // Lasting state, kept in step with the button title and enabled flag that other commands
        // set.
        SetActionButtonScanImageVisibleCommand command = new SetActionButtonScanImageVisibleCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.setActionButtonScanImageVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showLocationPermissionRationale(String title, String description, String no, String yes, PermissionToken helper) {
        // The PermissionToken travels inside the one-shot command, so a view that attaches later
        // receives the same token the presenter passed in.
        ShowLocationPermissionRationaleCommand command = new ShowLocationPermissionRationaleCommand(title, description, no, yes, helper);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.showLocationPermissionRationale(title, description, no, yes, helper);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setActionButtonTitle(String title) {
        // Lasting state: the newest title wins on replay.
        SetActionButtonTitleCommand command = new SetActionButtonTitleCommand(title);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.setActionButtonTitle(title);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void centerCameraAt(double latitude, double longitude, float zoom, boolean animated) {
        // Lasting state: only the newest centerCameraAt call is replayed, with its own animated
        // flag, so an animated move is animated again on a recreated view.
        CenterCameraAtCommand command = new CenterCameraAtCommand(latitude, longitude, zoom, animated);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.centerCameraAt(latitude, longitude, zoom, animated);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void addStoreMarker(GeoLocation location) {
        // Because the strategy keeps one command of this kind, a newly attached view gets only the
        // most recently passed marker location from the queue.
        AddStoreMarkerCommand command = new AddStoreMarkerCommand(location);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.addStoreMarker(location);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setRefreshProgressVisible(boolean visible) {
        // Lasting state, so a refresh spinner left visible while detached is still visible on the
        // next attached view until a call with false replaces it.
        SetRefreshProgressVisibleCommand command = new SetRefreshProgressVisibleCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.setRefreshProgressVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setActionButtonEnabled(boolean enabled) {
        // Lasting state, so a recreated view restores whether the main button can be tapped.
        SetActionButtonEnabledCommand command = new SetActionButtonEnabledCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.setActionButtonEnabled(enabled);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setProcessingTitle(String title) {
        // The newest processing title replaces any earlier queued one.
        SetProcessingTitleCommand command = new SetProcessingTitleCommand(title);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.setProcessingTitle(title);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setActionButtonLoading(boolean loading) {
        // Lasting state: a loading flag set to true must later be set to false by another call, or
        // replay keeps the spinner on.
        SetActionButtonLoadingCommand command = new SetActionButtonLoadingCommand(loading);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.setActionButtonLoading(loading);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setStoreAddress(String text) {
        // The newest address replaces any earlier queued one.
        SetStoreAddressCommand command = new SetStoreAddressCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.setStoreAddress(text);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showAlert(AlertMessage alert) {
        // One-shot, so an alert raised while detached is shown once on the next attach and not on
        // later re-attaches.
        ShowAlertCommand command = new ShowAlertCommand(alert);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StoreDetailsView view : views) {
            view.showAlert(alert);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Holds the camera arguments so apply can repeat the exact call. Its tag "centerCamera" is
     * also used by CenterCameraOnStoresCommand.
     */
    public class CenterCameraAtCommand extends ViewCommand<StoreDetailsView> {
        public final double latitude;
        public final double longitude;
        public final float zoom;
        public final boolean animate;

        CenterCameraAtCommand(double latitude, double longitude, float zoom, boolean animate) {
            // The string is the command's tag, and the class chooses how the queue treats repeated
            // commands.
            super("centerCamera", AddToEndSingleStrategy.class);
            this.latitude = latitude;
            this.longitude = longitude;
            this.zoom = zoom;
            this.animate = animate;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.centerCameraAt(latitude, longitude, zoom, animate);
        }
    }

    /**
     * Carries the raw store list and the animation flag for camera replay.
     */
    public class CenterCameraOnStoresCommand extends ViewCommand<StoreDetailsView> {
        public final List stores;
        public final boolean animate;

        CenterCameraOnStoresCommand(List stores, boolean animate) {
            super("centerCamera", AddToEndSingleStrategy.class);
            this.stores = stores;
            this.animate = animate;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.centerCameraOnStores(stores, animate);
        }
    }

    /**
     * One-shot command with no captured arguments; apply simply repeats the request.
     */
    public class RequestLocationPermissionsCommand extends ViewCommand<StoreDetailsView> {
        RequestLocationPermissionsCommand() {
            super("requestLocationPermissions", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.requestLocationPermissions();
        }
    }

    /**
     * Carries the four dialog texts and the PermissionToken so apply can rebuild the rationale on
     * whichever view receives it.
     */
    public class ShowLocationPermissionRationaleCommand extends ViewCommand<StoreDetailsView> {
        public final String title;
        public final String description;
        public final String no;
        public final String yes;
        public final PermissionToken helper;

        ShowLocationPermissionRationaleCommand(String title, String description, String no, String yes, PermissionToken helper) {
            super("showLocationPermissionRationale", OneExecutionStateStrategy.class);
            this.title = title;
            this.description = description;
            this.no = no;
            this.yes = yes;
            this.helper = helper;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.showLocationPermissionRationale(title, description, no, yes, helper);
        }
    }

    /**
     * Lasting marker command; apply re-adds the single captured location to the view.
     */
    public class AddStoreMarkerCommand extends ViewCommand<StoreDetailsView> {
        public final GeoLocation location;

        AddStoreMarkerCommand(GeoLocation location) {
            super("addStoreMarker", AddToEndSingleStrategy.class);
            this.location = location;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.addStoreMarker(location);
        }
    }

    public class SetStoreAddressCommand extends ViewCommand<StoreDetailsView> {
        public final String address;

        SetStoreAddressCommand(String address) {
            super("setStoreAddress", AddToEndSingleStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.setStoreAddress(address);
        }
    }

    /**
     * One-shot command holding the address, the location and three provider references needed to
     * draw the route.
     */
    public class ShowRouteToStoreCommand extends ViewCommand<StoreDetailsView> {
        public final String address;
        public final GeoLocation location;
        public final LocationTrackingProvider provider;
        public final NavigatorProvider navigatorProvider;
        public final RegionProviderContract regionProvider;

        ShowRouteToStoreCommand(String address, GeoLocation location, LocationTrackingProvider provider, NavigatorProvider navigatorProvider, RegionProviderContract regionProvider) {
            super("showRouteToStore", OneExecutionStateStrategy.class);
            this.address = address;
            this.location = location;
            this.provider = provider;
            this.navigatorProvider = navigatorProvider;
            this.regionProvider = regionProvider;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.showRouteToStore(address, location, provider, navigatorProvider, regionProvider);
        }
    }

    /**
     * Lasting state: apply restores the captured visibility flag.
     */
    public class SetActionContainerVisibilityCommand extends ViewCommand<StoreDetailsView> {
        public final boolean visible;

        SetActionContainerVisibilityCommand(boolean visible) {
            super("setActionContainerVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.setActionContainerVisible(visible);
        }
    }

    /**
     * Lasting command holding the instructions text.
     */
    public class SetActionInstructionsCommand extends ViewCommand<StoreDetailsView> {
        public final String instructions;

        SetActionInstructionsCommand(String instructions) {
            super("setActionInstructions", AddToEndSingleStrategy.class);
            this.instructions = instructions;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.setActionInstructions(instructions);
        }
    }

    public class SetActionButtonTitleCommand extends ViewCommand<StoreDetailsView> {
        public final String title;

        SetActionButtonTitleCommand(String title) {
            super("setActionButtonTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.setActionButtonTitle(title);
        }
    }

    /**
     * Lasting loading flag for the main button.
     */
    public class SetActionButtonLoadingCommand extends ViewCommand<StoreDetailsView> {
        public final boolean loading;

        SetActionButtonLoadingCommand(boolean loading) {
            super("setActionButtonLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.setActionButtonLoading(loading);
        }
    }

    public class SetActionButtonScanImageVisibleCommand extends ViewCommand<StoreDetailsView> {
        public final boolean visible;

        SetActionButtonScanImageVisibleCommand(boolean visible) {
            super("setActionButtonScanImageVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.setActionButtonScanImageVisible(visible);
        }
    }

    public class SetActionButtonEnabledCommand extends ViewCommand<StoreDetailsView> {
        public final boolean enabled;

        SetActionButtonEnabledCommand(boolean enabled) {
            super("setActionButtonEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.setActionButtonEnabled(enabled);
        }
    }

    /**
     * Lasting visibility flag for the processing container.
     */
    public class SetProcessingContainerVisibilityCommand extends ViewCommand<StoreDetailsView> {
        public final boolean visible;

        SetProcessingContainerVisibilityCommand(boolean visible) {
            super("setProcessingContainerVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.setProcessingContainerVisible(visible);
        }
    }

    public class SetProcessingTitleCommand extends ViewCommand<StoreDetailsView> {
        public final String title;

        SetProcessingTitleCommand(String title) {
            super("setProcessingTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.setProcessingTitle(title);
        }
    }

    /**
     * One-shot command; the captured AlertMessage reference is passed unchanged to the view.
     */
    public class ShowAlertCommand extends ViewCommand<StoreDetailsView> {
        public final AlertMessage alert;

        ShowAlertCommand(AlertMessage alert) {
            super("showAlert", OneExecutionStateStrategy.class);
            this.alert = alert;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.showAlert(alert);
        }
    }

    /**
     * One-shot command; the field name differs from the interface parameter, but apply passes the
     * same string through.
     */
    public class ShowErrorSnackbarCommand extends ViewCommand<StoreDetailsView> {
        public final String errorMessage;

        ShowErrorSnackbarCommand(String errorMessage) {
            super("showErrorSnackbar", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.showErrorSnackbar(errorMessage);
        }
    }

    /**
     * One-shot command with no captured arguments, like the location permission request.
     */
    public class EnsureCameraPermissionGrantedCommand extends ViewCommand<StoreDetailsView> {
        EnsureCameraPermissionGrantedCommand() {
            super("ensureCameraPermissionGranted", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.ensureCameraPermissionGranted();
        }
    }

    /**
     * One-shot command holding only the four dialog texts; unlike the location rationale, it
     * carries no PermissionToken.
     */
    public class ShowCameraPermissionRationaleCommand extends ViewCommand<StoreDetailsView> {
        public final String title;
        public final String description;
        public final String no;
        public final String yes;

        ShowCameraPermissionRationaleCommand(String title, String description, String no, String yes) {
            super("showCameraPermissionRationale", OneExecutionStateStrategy.class);
            this.title = title;
            this.description = description;
            this.no = no;
            this.yes = yes;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.showCameraPermissionRationale(title, description, no, yes);
        }
    }

    /**
     * Lasting command holding the refresh spinner's visibility flag.
     */
    public class SetRefreshProgressVisibleCommand extends ViewCommand<StoreDetailsView> {
        public final boolean visible;

        SetRefreshProgressVisibleCommand(boolean visible) {
            super("setRefreshProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(StoreDetailsView mvpView) {
            mvpView.setRefreshProgressVisible(visible);
        }
    }
}
