/*
 * Stands between the presenter and any attached ContractDetailsViews, recording every call as a
 * command object in Moxy's command queue before forwarding it. Each interface method wraps its
 * arguments in a matching nested ViewCommand and lets the command's strategy update the queue. It
 * then forwards the call to every attached view and lets the strategy finish. When no view is
 * attached the call only updates the queue, and queued commands are replayed when a view attaches,
 * so the presenter can call these methods at any point in its lifecycle.
 */
package com.zenberel.delivery.ui.contract.details;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.mibetec.base.ui.alerts.AlertMessage;

/**
 * views and viewCommands come from MvpViewState. Every method below follows the same four steps,
 * so a new view method needs both a method here and a nested command whose strategy matches the
 * interface annotation.
 */
public class ContractDetailsViewState
extends MvpViewState<ContractDetailsView>
implements ContractDetailsView {
    @Override
    public void showMessage(String title, String message) {
        ShowMessageCommand showMessageCommand = new ShowMessageCommand(title, message);
        // beforeApply runs before the view check so the command is queued even with no view
        // attached; under OneExecutionStateStrategy it is appended and waits until delivered.
        viewCommands.beforeApply(showMessageCommand);

        // With no attached view the method returns early and skips afterApply, so the queued
        // command is not dropped before a view has received it.
        if (hasNotView()) {
            return;
        }

        // Every attached view gets the same call; with two views attached, the message appears on
        // both.
        for (ContractDetailsView view : views) {
            view.showMessage(title, message);
        }

        // For a one-execution command, afterApply removes it from the queue, so a view attaching
        // later does not receive this message a second time.
        viewCommands.afterApply(showMessageCommand);
    }

    @Override
    public void showConnectionError() {
        ShowConnectionErrorCommand showConnectionErrorCommand = new ShowConnectionErrorCommand();
        viewCommands.beforeApply(showConnectionErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ContractDetailsView view : views) {
            view.showConnectionError();
        }

        viewCommands.afterApply(showConnectionErrorCommand);
    }

    @Override
    public void showErrorSnackbar(String message) {
        ShowErrorSnackbarCommand showErrorSnackbarCommand = new ShowErrorSnackbarCommand(message);
        viewCommands.beforeApply(showErrorSnackbarCommand);

        if (hasNotView()) {
            return;
        }

        for (ContractDetailsView view : views) {
            view.showErrorSnackbar(message);
        }

        viewCommands.afterApply(showErrorSnackbarCommand);
    }

    @Override
    public void showContractDetails(List contracts) {
        ShowContractDetailsCommand showContractDetailsCommand = new ShowContractDetailsCommand(contracts);
        // AddToEndSingleStrategy replaces any earlier queued showContractDetails command with this
        // one and keeps it after delivery, so the queue holds at most one contract list, the
        // latest.
        viewCommands.beforeApply(showContractDetailsCommand);

        if (hasNotView()) {
            return;
        }

        for (ContractDetailsView view : views) {
            view.showContractDetails(contracts);
        }

        viewCommands.afterApply(showContractDetailsCommand);
    }

    @Override
    public void showCancellationWarning(String message, long delayInMillis) {
        ShowCancellationWarningCommand showCancellationWarningCommand = new ShowCancellationWarningCommand(message, delayInMillis);
        // Both the message and the delay are captured, so a replay after attach passes the same
        // delayInMillis value that was given here.
        viewCommands.beforeApply(showCancellationWarningCommand);

        if (hasNotView()) {
            return;
        }

        for (ContractDetailsView view : views) {
            view.showCancellationWarning(message, delayInMillis);
        }

        viewCommands.afterApply(showCancellationWarningCommand);
    }

    @Override
    public void showImportantNotification(String text) {
        ShowImportantNotificationCommand showImportantNotificationCommand = new ShowImportantNotificationCommand(text);
        viewCommands.beforeApply(showImportantNotificationCommand);

        if (hasNotView()) {
            return;
        }

        for (ContractDetailsView view : views) {
            view.showImportantNotification(text);
        }

        viewCommands.afterApply(showImportantNotificationCommand);
    }

    @Override
    public void showCameraPermissionRationale(String text, String description, String ok, String cancel) {
        // The four strings are stored in call order, and apply passes them back in that same
        // order.
        ShowCameraPermissionRationaleCommand showCameraPermissionRationaleCommand = new ShowCameraPermissionRationaleCommand(text, description, ok, cancel);
        viewCommands.beforeApply(showCameraPermissionRationaleCommand);

        if (hasNotView()) {
            return;
        }

        for (ContractDetailsView view : views) {
            view.showCameraPermissionRationale(text, description, ok, cancel);
        }

        viewCommands.afterApply(showCameraPermissionRationaleCommand);
    }

    @Override
    public void ensureCameraPermissionGranted() {
        EnsureCameraPermissionGrantedCommand ensureCameraPermissionGrantedCommand = new EnsureCameraPermissionGrantedCommand();
        // Takes no arguments, so the command only records that a permission check was requested;
        // if it is sent while detached, it runs once a view attaches.
        viewCommands.beforeApply(ensureCameraPermissionGrantedCommand);

        if (hasNotView()) {
            return;
        }

        for (ContractDetailsView view : views) {
            view.ensureCameraPermissionGranted();
        }

        viewCommands.afterApply(ensureCameraPermissionGrantedCommand);
    }

    @Override
    public void showProgressView(boolean visible) {
        ShowProgressViewCommand showProgressViewCommand = new ShowProgressViewCommand(visible);
        // Worked case: showProgressView(true) then showProgressView(false) while detached leaves
        // only the false command queued, so a newly attached view gets a single call with false.
        viewCommands.beforeApply(showProgressViewCommand);

        if (hasNotView()) {
            return;
        }

        for (ContractDetailsView view : views) {
            view.showProgressView(visible);
        }

        viewCommands.afterApply(showProgressViewCommand);
    }

    @Override
    public void showArrivalSuccess() {
        ShowArrivalSuccessCommand showArrivalSuccessCommand = new ShowArrivalSuccessCommand();
        // Success and failure are separate one-execution commands, so if both are called while
        // detached, both are queued and replayed in call order.
        viewCommands.beforeApply(showArrivalSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (ContractDetailsView view : views) {
            view.showArrivalSuccess();
        }

        viewCommands.afterApply(showArrivalSuccessCommand);
    }

    @Override
    public void showArrivalFailure(String error) {
        ShowArrivalFailureCommand showArrivalFailureCommand = new ShowArrivalFailureCommand(error);
        viewCommands.beforeApply(showArrivalFailureCommand);

        if (hasNotView()) {
            return;
        }

        for (ContractDetailsView view : views) {
            view.showArrivalFailure(error);
        }

        viewCommands.afterApply(showArrivalFailureCommand);
    }

    @Override
    public void showAlert(AlertMessage msg) {
        ShowAlertCommand showAlertCommand = new ShowAlertCommand(msg);
        // The AlertMessage object is kept by reference in the command until it is delivered.
        viewCommands.beforeApply(showAlertCommand);

        if (hasNotView()) {
            return;
        }

        for (ContractDetailsView view : views) {
            view.showAlert(msg);
        }

        viewCommands.afterApply(showAlertCommand);
    }

    /**
     * Each nested command keeps the arguments of one call and re-sends them through apply, which
     * the queue also uses when replaying to a view.
     */
    public class ShowContractDetailsCommand extends ViewCommand<ContractDetailsView> {
        public final List contracts;

        ShowContractDetailsCommand(List contracts) {
            // The tag and the strategy class are passed to ViewCommand; the strategy here is the
            // same one the interface declares for showContractDetails.
            super("showContractDetails", AddToEndSingleStrategy.class);

            this.contracts = contracts;
        }

        @Override
        public void apply(ContractDetailsView view) {
            view.showContractDetails(contracts);
        }
    }

    public class ShowMessageCommand extends ViewCommand<ContractDetailsView> {
        public final String title;
        public final String message;

        ShowMessageCommand(String title, String message) {
            // Two successive showMessage calls produce two separate commands, and each is kept
            // until it is delivered.
            super("showMessage", OneExecutionStateStrategy.class);

            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(ContractDetailsView view) {
            view.showMessage(title, message);
        }
    }

    public class ShowCancellationWarningCommand extends ViewCommand<ContractDetailsView> {
        public final String reason;
        public final long timeMillis;

        ShowCancellationWarningCommand(String reason, long timeMillis) {
            // The fields reason and timeMillis hold the message and delayInMillis arguments of
            // showCancellationWarning.
            super("showCancellationWarning", OneExecutionStateStrategy.class);

            this.reason = reason;
            this.timeMillis = timeMillis;
        }

        @Override
        public void apply(ContractDetailsView view) {
            view.showCancellationWarning(reason, timeMillis);
        }
    }

    public class ShowConnectionErrorCommand extends ViewCommand<ContractDetailsView> {
        /**
         * Carries no data; each queued instance produces one showConnectionError call.
         */
        ShowConnectionErrorCommand() {
            super("showConnectionError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ContractDetailsView view) {
            view.showConnectionError();
        }
    }

    public class ShowArrivalSuccessCommand extends ViewCommand<ContractDetailsView> {
        ShowArrivalSuccessCommand() {
            super("showArrivalSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ContractDetailsView view) {
            view.showArrivalSuccess();
        }
    }

    public class ShowArrivalFailureCommand extends ViewCommand<ContractDetailsView> {
        public final String message;

        ShowArrivalFailureCommand(String message) {
            super("showArrivalFailure", OneExecutionStateStrategy.class);

            this.message = message;
        }

        @Override
        public void apply(ContractDetailsView view) {
            view.showArrivalFailure(message);
        }
    }

    public class ShowAlertCommand extends ViewCommand<ContractDetailsView> {
        public final AlertMessage alert;

        ShowAlertCommand(AlertMessage alert) {
            super("showAlert", OneExecutionStateStrategy.class);

            this.alert = alert;
        }

        @Override
        public void apply(ContractDetailsView view) {
            view.showAlert(alert);
        }
    }

    public class ShowErrorSnackbarCommand extends ViewCommand<ContractDetailsView> {
        public final String message;

        ShowErrorSnackbarCommand(String message) {
            super("showErrorSnackbar", OneExecutionStateStrategy.class);

            this.message = message;
        }

        @Override
        public void apply(ContractDetailsView view) {
            view.showErrorSnackbar(message);
        }
    }

    public class ShowProgressViewCommand extends ViewCommand<ContractDetailsView> {
        public final boolean visible;

        ShowProgressViewCommand(boolean visible) {
            // Uses the same replace-on-add strategy as the contract list, so only the last
            // visibility flag is kept.
            super("showProgressView", AddToEndSingleStrategy.class);

            this.visible = visible;
        }

        @Override
        public void apply(ContractDetailsView view) {
            view.showProgressView(visible);
        }
    }

    public class ShowImportantNotificationCommand extends ViewCommand<ContractDetailsView> {
        public final String message;

        ShowImportantNotificationCommand(String message) {
            super("showImportantNotification", OneExecutionStateStrategy.class);

            this.message = message;
        }

        @Override
        public void apply(ContractDetailsView view) {
            view.showImportantNotification(message);
        }
    }

    /**
     * Like the connection-error command, it holds no data and produces one call for each queued
     * instance.
     */
    public class EnsureCameraPermissionGrantedCommand extends ViewCommand<ContractDetailsView> {
        EnsureCameraPermissionGrantedCommand() {
            super("ensureCameraPermissionGranted", OneExecutionStateStrategy.class);

        }

        @Override
        public void apply(ContractDetailsView view) {
            view.ensureCameraPermissionGranted();
        }
    }

    public class ShowCameraPermissionRationaleCommand extends ViewCommand<ContractDetailsView> {
        public final String title;
        public final String message;
        public final String positiveText;
        public final String negativeText;

        /**
         * The constructor parameters map, in order, to the view method's title, description, ok
         * and cancel arguments.
         */
        ShowCameraPermissionRationaleCommand(String title, String message, String positiveText, String negativeText) {
            super("showCameraPermissionRationale", OneExecutionStateStrategy.class);

            this.title = title;
            this.message = message;
            this.positiveText = positiveText;
            this.negativeText = negativeText;
        }

        @Override
        public void apply(ContractDetailsView view) {
            view.showCameraPermissionRationale(title, message, positiveText, negativeText);
        }
    }
}
