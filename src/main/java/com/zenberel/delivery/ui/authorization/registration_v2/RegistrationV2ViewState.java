/*
 * Queues and forwards RegistrationV2View calls with the same Moxy pattern as
 * RegistrationViewState. Each method builds a ViewCommand, records it, returns early when no view
 * is attached, otherwise calls every attached view, and then lets the strategy finalise the queue.
 * The initial-loading and registration progress pairs use AddToEndSingleStrategy, so a view that
 * attaches later sees the latest show and hide of each. Keyboard, error and alert commands use
 * OneExecutionStateStrategy and are delivered once.
 */
package com.zenberel.delivery.ui.authorization.registration_v2;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import ru.mibetec.base.ui.alerts.AlertMessage;

public class RegistrationV2ViewState extends MvpViewState<RegistrationV2View> implements RegistrationV2View {
    /**
     * Show and hide are separate classes, so the queue keeps one of each and replays them in queue
     * order. For example, show then hide leaves [show, hide] and the view ends hidden; a further
     * show moves show to the end and the view ends shown.
     */
    public class ShowInitialLoadingProgressCommand extends ViewCommand<RegistrationV2View> {
        ShowInitialLoadingProgressCommand() {
            super("showInitialLoadingProgress", AddToEndSingleStrategy.class);
        }

        public void callView(RegistrationV2View view) {
            view.showInitialLoadingProgress();
        }

        @Override
        public void apply(RegistrationV2View view) {
            callView(view);
        }
    }

    @Override
    public void showInitialLoadingProgress() {
        ShowInitialLoadingProgressCommand command = new ShowInitialLoadingProgressCommand();
        // Recorded before the view check, so the command survives when no view is attached.
        viewCommands.beforeApply(command);

        // With no view attached, the command waits in the queue for the next attach and afterApply
        // is not reached.
        if (hasNotView()) {
            return;
        }

        for (RegistrationV2View v : views) {
            v.showInitialLoadingProgress();
        }

        // Under AddToEndSingleStrategy the command stays queued after delivery, so later views
        // replay it.
        viewCommands.afterApply(command);
    }

    public class HideInitialLoadingProgressCommand extends ViewCommand<RegistrationV2View> {
        HideInitialLoadingProgressCommand() {
            super("hideInitialLoadingProgress", AddToEndSingleStrategy.class);
        }

        public void callView(RegistrationV2View view) {
            view.hideInitialLoadingProgress();
        }

        @Override
        public void apply(RegistrationV2View view) {
            callView(view);
        }
    }

    @Override
    public void hideInitialLoadingProgress() {
        HideInitialLoadingProgressCommand command = new HideInitialLoadingProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegistrationV2View v : views) {
            v.hideInitialLoadingProgress();
        }

        viewCommands.afterApply(command);
    }

    public class ShowRegistrationProgressCommand extends ViewCommand<RegistrationV2View> {
        ShowRegistrationProgressCommand() {
            super("showRegistrationProgress", AddToEndSingleStrategy.class);
        }

        public void callView(RegistrationV2View view) {
            view.showRegistrationProgress();
        }

        @Override
        public void apply(RegistrationV2View view) {
            callView(view);
        }
    }

    @Override
    public void showRegistrationProgress() {
        ShowRegistrationProgressCommand command = new ShowRegistrationProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegistrationV2View v : views) {
            v.showRegistrationProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Separate from the initial-loading commands, so hiding registration progress never replaces
     * or reorders a queued initial-loading command.
     */
    public class HideRegistrationProgressCommand extends ViewCommand<RegistrationV2View> {
        HideRegistrationProgressCommand() {
            super("hideRegistrationProgress", AddToEndSingleStrategy.class);
        }

        public void callView(RegistrationV2View view) {
            view.hideRegistrationProgress();
        }

        @Override
        public void apply(RegistrationV2View view) {
            callView(view);
        }
    }

    @Override
    public void hideRegistrationProgress() {
        HideRegistrationProgressCommand command = new HideRegistrationProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegistrationV2View v : views) {
            v.hideRegistrationProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * afterApply removes this command after delivery, so a later view does not hide its keyboard
     * again. If no view was attached, it waits and is applied once on the next attach.
     */
    public class HideKeyboardCommand extends ViewCommand<RegistrationV2View> {
        HideKeyboardCommand() {
            super("hideKeyboard", OneExecutionStateStrategy.class);
        }

        public void callView(RegistrationV2View view) {
            view.hideKeyboard();
        }

        @Override
        public void apply(RegistrationV2View view) {
            callView(view);
        }
    }

    @Override
    public void hideKeyboard() {
        HideKeyboardCommand command = new HideKeyboardCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegistrationV2View v : views) {
            v.hideKeyboard();
        }

        viewCommands.afterApply(command);
    }

    public class DisplayRegistrationErrorCommand extends ViewCommand<RegistrationV2View> {
        public final String title;
        public final String message;

        DisplayRegistrationErrorCommand(String title, String message) {
            // Shares its tag with DisplayRegistrationAlertCommand. OneExecutionStateStrategy
            // tracks each command as its own queue entry, so the shared tag does not make one
            // replace the other.
            super("displayRegistrationError", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
        }

        public void callView(RegistrationV2View view) {
            view.displayRegistrationError(title, message);
        }

        /**
         * Replay from the queue goes through apply and callView, while displayRegistrationError
         * calls the views directly; both pass title and message in the same order.
         */
        @Override
        public void apply(RegistrationV2View view) {
            callView(view);
        }
    }

    @Override
    public void displayRegistrationError(String title, String message) {
        DisplayRegistrationErrorCommand command = new DisplayRegistrationErrorCommand(title, message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        // Every attached view receives the call, so with several views attached each one shows the
        // error.
        for (RegistrationV2View v : views) {
            v.displayRegistrationError(title, message);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Passes the AlertMessage through unchanged and, like the error command, is removed from the
     * queue after its first delivery.
     */
    public class DisplayRegistrationAlertCommand extends ViewCommand<RegistrationV2View> {
        public final AlertMessage alert;

        DisplayRegistrationAlertCommand(AlertMessage alert) {
            super("displayRegistrationError", OneExecutionStateStrategy.class);
            this.alert = alert;
        }

        public void callView(RegistrationV2View view) {
            view.displayRegistrationAlert(alert);
        }

        @Override
        public void apply(RegistrationV2View view) {
            callView(view);
        }
    }

    @Override
    public void displayRegistrationAlert(AlertMessage alert) {
        DisplayRegistrationAlertCommand command = new DisplayRegistrationAlertCommand(alert);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegistrationV2View v : views) {
            v.displayRegistrationAlert(alert);
        }

        viewCommands.afterApply(command);
    }
}
