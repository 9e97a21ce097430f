/*
 * Moxy view state for the bank account type field. setItems and setTag each build a command, queue
 * it, forward it to every attached view and mark it applied. Both use AddToEndSingleStrategy, so
 * only the latest item list and the latest tag stay queued and are replayed to views that attach
 * later.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_type;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class BankAccountTypeFieldViewState extends MvpViewState<BankAccountTypeFieldView> implements BankAccountTypeFieldView {
    @Override
    public void setItems(List items) {
        SetItemsCommand command = new SetItemsCommand(items);
        viewCommands.beforeApply(command);

        // Without an attached view the method returns early. The command stays queued and reaches
        // the view once it attaches.
        if (hasNotView()) return;

        for (BankAccountTypeFieldView view : views) {
            view.setItems(items);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setTag(String tag) {
        SetTagCommand command = new SetTagCommand(tag);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BankAccountTypeFieldView view : views) {
            view.setTag(tag);
        }

        viewCommands.afterApply(command);
    }

    public class SetItemsCommand extends ViewCommand<BankAccountTypeFieldView> {
        /**
         * The list reference is stored as given, not copied, so changes the caller later makes to
         * that list appear when the command is replayed.
         */
        public final List value;

        SetItemsCommand(List value) {
            super("setItems", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BankAccountTypeFieldView mvpView) {
            mvpView.setItems(this.value);
        }
    }

    public class SetTagCommand extends ViewCommand<BankAccountTypeFieldView> {
        public final String value;

        SetTagCommand(String value) {
            // A second setTag call replaces the first in the queue rather than adding to it.
            super("setTag", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BankAccountTypeFieldView mvpView) {
            mvpView.setTag(this.value);
        }
    }
}
