/*
 * Moxy view state for the bank account number field. Each call is wrapped in a command, recorded
 * in the command queue, forwarded to every attached view and then marked applied. Commands
 * recorded while no view is attached stay queued, so a view that attaches later receives them.
 * Hint, error, visibility and both maximum lengths use AddToEndSingleStrategy, which keeps only
 * the latest command of each kind for replay. The two text parts use OneExecutionStateStrategy, so
 * each text value is delivered once and never replayed.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_number;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class BankAccountNumberFieldViewState extends MvpViewState<BankAccountNumberFieldView>
        implements BankAccountNumberFieldView {
    @Override
    public void setAccountNumberMaxLengthPart2(int maxLength) {
        SetAccountNumberMaxLengthPart2Command command = new SetAccountNumberMaxLengthPart2Command(maxLength);
        // beforeApply must come before forwarding so the strategy can update the queue first. For
        // AddToEndSingleStrategy it removes any earlier command of the same class and appends this
        // one, so replay sees only the newest maximum length.
        viewCommands.beforeApply(command);

        // With no attached view the method returns before afterApply. The command therefore stays
        // queued and is applied once a view attaches.
        if (hasNotView()) return;

        for (BankAccountNumberFieldView view : views) {
            view.setAccountNumberMaxLengthPart2(maxLength);
        }

        // afterApply lets the strategy finish. AddToEndSingleStrategy keeps the command for later
        // views, while OneExecutionStateStrategy removes it after delivery.
        viewCommands.afterApply(command);
    }

    @Override
    public void setAccountNumberPart1(String text) {
        SetAccountNumberPart1Command command = new SetAccountNumberPart1Command(text);
        viewCommands.beforeApply(command);

        // If no view is attached, this part-1 text waits in the queue until one attaches. It is
        // then delivered once and dropped, so views attached afterwards never receive it again.
        if (hasNotView()) return;

        for (BankAccountNumberFieldView view : views) {
            view.setAccountNumberPart1(text);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setAccountNumberFieldVisible(boolean visible) {
        SetAccountNumberFieldVisibleCommand command = new SetAccountNumberFieldVisibleCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BankAccountNumberFieldView view : views) {
            view.setAccountNumberFieldVisible(visible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setAccountNumberHint(String hint) {
        SetAccountNumberHintCommand command = new SetAccountNumberHintCommand(hint);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BankAccountNumberFieldView view : views) {
            view.setAccountNumberHint(hint);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setAccountNumberMaxLengthPart1(int maxLength) {
        SetAccountNumberMaxLengthPart1Command command = new SetAccountNumberMaxLengthPart1Command(maxLength);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BankAccountNumberFieldView view : views) {
            view.setAccountNumberMaxLengthPart1(maxLength);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setAccountNumberError(String error) {
        SetAccountNumberErrorCommand command = new SetAccountNumberErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BankAccountNumberFieldView view : views) {
            view.setAccountNumberError(error);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setAccountNumberPart2(String text) {
        SetAccountNumberPart2Command command = new SetAccountNumberPart2Command(text);
        viewCommands.beforeApply(command);

        // The part-2 text follows the same once-only rule as part 1: it is queued until a view
        // exists, then removed after that first delivery.
        if (hasNotView()) return;

        for (BankAccountNumberFieldView view : views) {
            view.setAccountNumberPart2(text);
        }

        viewCommands.afterApply(command);
    }

    public class SetAccountNumberMaxLengthPart2Command extends ViewCommand<BankAccountNumberFieldView> {
        /**
         * Kept on the command so replay to a newly attached view passes the same maximum length
         * that was originally requested.
         */
        public final int value;

        SetAccountNumberMaxLengthPart2Command(int value) {
            super("setAccountNumberMaxLengthPart2", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BankAccountNumberFieldView mvpView) {
            mvpView.setAccountNumberMaxLengthPart2(this.value);
        }
    }

    public class SetAccountNumberPart1Command extends ViewCommand<BankAccountNumberFieldView> {
        public final String value;

        SetAccountNumberPart1Command(String value) {
            // OneExecutionStateStrategy removes this command after it has been applied once, so
            // restoring a view's state never re-sends part-1 text.
            super("setAccountNumberPart1", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BankAccountNumberFieldView mvpView) {
            mvpView.setAccountNumberPart1(this.value);
        }
    }

    public class SetAccountNumberFieldVisibleCommand extends ViewCommand<BankAccountNumberFieldView> {
        public final boolean value;

        SetAccountNumberFieldVisibleCommand(boolean value) {
            // With AddToEndSingleStrategy, calling visible true then false leaves only the false
            // command queued, so a view attaching later is simply hidden.
            super("setAccountNumberFieldVisible", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BankAccountNumberFieldView mvpView) {
            mvpView.setAccountNumberFieldVisible(this.value);
        }
    }

    public class SetAccountNumberHintCommand extends ViewCommand<BankAccountNumberFieldView> {
        public final String value;

        SetAccountNumberHintCommand(String value) {
            super("setAccountNumberHint", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BankAccountNumberFieldView mvpView) {
            mvpView.setAccountNumberHint(this.value);
        }
    }

    public class SetAccountNumberMaxLengthPart1Command extends ViewCommand<BankAccountNumberFieldView> {
        public final int value;

        SetAccountNumberMaxLengthPart1Command(int value) {
            super("setAccountNumberMaxLengthPart1", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BankAccountNumberFieldView mvpView) {
            mvpView.setAccountNumberMaxLengthPart1(this.value);
        }
    }

    public class SetAccountNumberErrorCommand extends ViewCommand<BankAccountNumberFieldView> {
        public final String value;

        SetAccountNumberErrorCommand(String value) {
            // A newer error command replaces the older one in the queue, so only the most recent
            // error text is restored to a reattached view.
            super("setAccountNumberError", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BankAccountNumberFieldView mvpView) {
            mvpView.setAccountNumberError(this.value);
        }
    }

    public class SetAccountNumberPart2Command extends ViewCommand<BankAccountNumberFieldView> {
        public final String value;

        SetAccountNumberPart2Command(String value) {
            // Same once-only strategy as part 1, so both text parts behave alike on replay.
            super("setAccountNumberPart2", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BankAccountNumberFieldView mvpView) {
            mvpView.setAccountNumberPart2(this.value);
        }
    }
}
