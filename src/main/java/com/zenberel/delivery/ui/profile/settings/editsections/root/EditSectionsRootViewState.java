/*
 * Implements the view interface by recording each call as a Moxy command before forwarding it to
 * every attached view, so a view that attaches later gets the stored state replayed. Each method
 * follows the same order: beforeApply queues the command under its strategy, the call goes to each
 * attached view, and afterApply lets the strategy update the queue. The enabled and progress
 * toggles use AddToEndSingleStrategy and keep only their latest value. The alert and keyboard
 * commands use OneExecutionStateStrategy and are delivered once.
 */
package com.zenberel.delivery.ui.profile.settings.editsections.root;

import java.util.Iterator;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.mibetec.base.ui.alerts.AlertMessage;

public class EditSectionsRootViewState extends MvpViewState implements EditSectionsRootView {

    /**
     * Under AddToEndSingleStrategy a newer enabled state replaces any earlier queued one, so only
     * the latest value is replayed to a view that attaches later.
     */
    public class SetActionEnabledCommand extends ViewCommand {
        public final boolean enabled;

        SetActionEnabledCommand(boolean enabled) {
            super("setActionEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        public void call(EditSectionsRootView editSectionsRootView) {
            editSectionsRootView.setActionEnabled(this.enabled);
        }

        /**
         * Moxy calls this when it replays the stored command to a newly attached view.
         */
        @Override
        public void apply(MvpView mvpView) {
            ((EditSectionsRootView) mvpView).setActionEnabled(this.enabled);
        }
    }

    @Override // com.zenberel.delivery.ui.profile.settings.editsections.root.EditSectionsRootView
    public void setActionEnabled(boolean enabled) {
        SetActionEnabledCommand setActionEnabledCommand = new SetActionEnabledCommand(enabled);
        // The command is queued before forwarding, so a call made while no view is attached is
        // kept and replayed on attach. The early return then skips afterApply and leaves the
        // command in the queue.
        this.viewCommands.beforeApply(setActionEnabledCommand);
        if (hasNotView()) {
            return;
        }
        // Every attached view receives the same value; with two views, both are updated before
        // afterApply runs.
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((EditSectionsRootView) it.next()).setActionEnabled(enabled);
        }
        this.viewCommands.afterApply(setActionEnabledCommand);
    }

    /**
     * Uses the same single-entry strategy: if progress is shown and then hidden while no view is
     * attached, only the hidden state is replayed.
     */
    public class SetFullScreenProgressVisibleCommand extends ViewCommand {
        public final boolean visible;

        SetFullScreenProgressVisibleCommand(boolean visible) {
            super("setFullScreenProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        public void call(EditSectionsRootView editSectionsRootView) {
            editSectionsRootView.setFullScreenProgressVisible(this.visible);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((EditSectionsRootView) mvpView).setFullScreenProgressVisible(this.visible);
        }
    }

    @Override // com.zenberel.delivery.ui.profile.settings.editsections.root.EditSectionsRootView
    public void setFullScreenProgressVisible(boolean visible) {
        SetFullScreenProgressVisibleCommand setFullScreenProgressVisibleCommand = new SetFullScreenProgressVisibleCommand(visible);
        this.viewCommands.beforeApply(setFullScreenProgressVisibleCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((EditSectionsRootView) it.next()).setFullScreenProgressVisible(visible);
        }
        this.viewCommands.afterApply(setFullScreenProgressVisibleCommand);
    }

    /**
     * Under OneExecutionStateStrategy the alert stays queued only until it has been shown once, so
     * it does not appear again when a view attaches afterwards.
     */
    public class ShowAlertMessageCommand extends ViewCommand {
        public final AlertMessage alert;

        ShowAlertMessageCommand(AlertMessage alertMessage) {
            super("showAlertMessage", OneExecutionStateStrategy.class);
            this.alert = alertMessage;
        }

        public void call(EditSectionsRootView editSectionsRootView) {
            editSectionsRootView.showAlertMessage(this.alert);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((EditSectionsRootView) mvpView).showAlertMessage(this.alert);
        }
    }

    @Override // com.zenberel.delivery.ui.profile.settings.editsections.root.EditSectionsRootView
    public void showAlertMessage(AlertMessage alertMessage) {
        ShowAlertMessageCommand showAlertMessageCommand = new ShowAlertMessageCommand(alertMessage);
        this.viewCommands.beforeApply(showAlertMessageCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((EditSectionsRootView) it.next()).showAlertMessage(alertMessage);
        }
        // For this strategy afterApply removes the command from the queue, which stops the alert
        // from being displayed a second time.
        this.viewCommands.afterApply(showAlertMessageCommand);
    }

    /**
     * One-shot like the alert: a keyboard hide requested while no view is attached runs once at
     * the next attach and is then dropped.
     */
    public class HideKeyBoardCommand extends ViewCommand {
        HideKeyBoardCommand() {
            super("hideKeyBoard", OneExecutionStateStrategy.class);
        }

        public void call(EditSectionsRootView editSectionsRootView) {
            editSectionsRootView.hideKeyboard();
        }

        @Override
        public void apply(MvpView mvpView) {
            ((EditSectionsRootView) mvpView).hideKeyboard();
        }
    }

    @Override // com.zenberel.delivery.ui.profile.settings.editsections.root.EditSectionsRootView
    public void hideKeyboard() {
        HideKeyBoardCommand hideKeyBoardCommand = new HideKeyBoardCommand();
        this.viewCommands.beforeApply(hideKeyBoardCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((EditSectionsRootView) it.next()).hideKeyboard();
        }
        this.viewCommands.afterApply(hideKeyBoardCommand);
    }
}
