/*
 * Sits between the presenter and any attached RegistrationView. Each interface method wraps its
 * arguments in a ViewCommand, records it in the Moxy command queue, and forwards the call to every
 * attached view, so a view that attaches later can be brought up to date from the queue. Every
 * method follows the same order: beforeApply, return if no view is attached, call each view, then
 * afterApply. The strategy class given to each command decides what stays queued: step and
 * progress commands keep their latest state, while keyboard, error and alert commands are dropped
 * once delivered.
 */
package com.zenberel.delivery.ui.authorization.registration;

import com.zenberel.delivery.model.registration.form.structure.RegistrationField;
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import ru.mibetec.base.ui.alerts.AlertMessage;

public class RegistrationViewState extends MvpViewState<RegistrationView> implements RegistrationView {
    /**
     * Under AddToEndSingleStrategy a new step command replaces the earlier queued one. A view that
     * attaches later therefore receives only the latest step, replayed with the animated value it
     * was first sent with.
     */
    public class DisplayRegistrationStepCommand extends ViewCommand<RegistrationView> {
        public final RegistrationStep step;
        public final boolean animated;

        DisplayRegistrationStepCommand(RegistrationStep step, boolean animated) {
            super("displayRegistrationStep", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.step = step;
            this.animated = animated;
        }

        public void callView(RegistrationView view) {
            view.displayRegistrationStep(step, animated);
        }

        /**
         * Moxy calls apply when it replays a queued command, and that path goes through callView.
         * The live path in displayRegistrationStep calls the views directly, so both paths must
         * pass the same arguments.
         */
        @Override
        public void apply(RegistrationView view) {
            callView(view);
        }
    }

    @Override
    public void displayRegistrationStep(RegistrationStep step, boolean animated) {
        DisplayRegistrationStepCommand command = new DisplayRegistrationStepCommand(step, animated);
        // Queued before any view is called, so the command is kept even when no view is attached
        // and the method returns early below.
        viewCommands.beforeApply(command);

        // With no attached view, the command stays in the queue for the next attach and afterApply
        // is skipped.
        if (hasNotView()) {
            return;
        }

        // Calls each attached view directly with the raw arguments, not through the command
        // object.
        for (RegistrationView v : views) {
            v.displayRegistrationStep(step, animated);
        }

        // afterApply lets the strategy finish. Under AddToEndSingleStrategy the command stays
        // queued for later views; under OneExecutionStateStrategy it is removed once delivered.
        viewCommands.afterApply(command);
    }

    /**
     * This is a separate class from DisplayRegistrationProgressCommand, so both can be queued and
     * their order decides the replayed state. After display, hide, display, the older display is
     * replaced and the queue reads hide, display, so progress is shown on replay.
     */
    public class HideRegistrationProgressCommand extends ViewCommand<RegistrationView> {
        HideRegistrationProgressCommand() {
            super("hideRegistrationProgress", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
        }

        public void callView(RegistrationView view) {
            view.hideRegistrationProgress();
        }

        @Override
        public void apply(RegistrationView view) {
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

        for (RegistrationView v : views) {
            v.hideRegistrationProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * If no view is attached, the request waits in the queue for the next view. Once delivered it
     * is removed and is not replayed again.
     */
    public class HideKeyboardCommand extends ViewCommand<RegistrationView> {
        HideKeyboardCommand() {
            super("hideKeyboard", OneExecutionStateStrategy.class);
        }

        public void callView(RegistrationView view) {
            view.hideKeyboard();
        }

        @Override
        public void apply(RegistrationView view) {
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

        for (RegistrationView v : views) {
            v.hideKeyboard();
        }

        viewCommands.afterApply(command);
    }

    public class DisplayRegistrationProgressCommand extends ViewCommand<RegistrationView> {
        DisplayRegistrationProgressCommand() {
            super("displayRegistrationProgress", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
        }

        public void callView(RegistrationView view) {
            view.displayRegistrationProgress();
        }

        @Override
        public void apply(RegistrationView view) {
            callView(view);
        }
    }

    @Override
    public void displayRegistrationProgress() {
        DisplayRegistrationProgressCommand command = new DisplayRegistrationProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegistrationView v : views) {
            v.displayRegistrationProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Shares the tag displayRegistrationError with the validation-error and alert commands.
     * OneExecutionStateStrategy adds and removes each command as its own entry, so none of them
     * replaces another in the queue.
     */
    public class DisplayRegistrationErrorMessageCommand extends ViewCommand<RegistrationView> {
        public final String message;

        DisplayRegistrationErrorMessageCommand(String message) {
            super("displayRegistrationError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        public void callView(RegistrationView view) {
            view.displayRegistrationErrorMessage(message);
        }

        @Override
        public void apply(RegistrationView view) {
            callView(view);
        }
    }

    @Override
    public void displayRegistrationErrorMessage(String message) {
        DisplayRegistrationErrorMessageCommand command = new DisplayRegistrationErrorMessageCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegistrationView v : views) {
            v.displayRegistrationErrorMessage(message);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Same delivery rules as the message command, but passes the field's ValidationError object
     * through unchanged.
     */
    public class DisplayRegistrationValidationErrorCommand extends ViewCommand<RegistrationView> {
        public final RegistrationField.ValidationError error;

        DisplayRegistrationValidationErrorCommand(RegistrationField.ValidationError error) {
            super("displayRegistrationError", OneExecutionStateStrategy.class);
            this.error = error;
        }

        public void callView(RegistrationView view) {
            view.displayRegistrationValidationError(error);
        }

        @Override
        public void apply(RegistrationView view) {
            callView(view);
        }
    }

    @Override
    public void displayRegistrationValidationError(RegistrationField.ValidationError error) {
        DisplayRegistrationValidationErrorCommand command = new DisplayRegistrationValidationErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegistrationView v : views) {
            v.displayRegistrationValidationError(error);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Passes the AlertMessage through unchanged and, like the two error commands, is delivered
     * once and then dropped from the queue.
     */
    public class DisplayRegistrationAlertCommand extends ViewCommand<RegistrationView> {
        public final AlertMessage alert;

        DisplayRegistrationAlertCommand(AlertMessage alert) {
            super("displayRegistrationError", OneExecutionStateStrategy.class);
            this.alert = alert;
        }

        public void callView(RegistrationView view) {
            view.displayRegistrationAlert(alert);
        }

        @Override
        public void apply(RegistrationView view) {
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

        for (RegistrationView v : views) {
            v.displayRegistrationAlert(alert);
        }

        viewCommands.afterApply(command);
    }
}
