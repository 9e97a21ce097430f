/*
 * Keeps a queue of the calls a presenter makes on the NPS survey form, so each call reaches every
 * attached view and can be replayed to views that attach later. Each interface method wraps its
 * arguments in a command, queues it through viewCommands.beforeApply, calls the same method on
 * each view in views, then calls afterApply. With no view attached only the queuing happens.
 * Commands are tagged by method name; all but ShowErrorCommand use AddToEndSingleStrategy, which
 * keeps just the newest command per tag, while an error is delivered once.
 */
package ru.mibetec.ui.nps_survey.nps_survey_form;

import java.util.Iterator;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class NpsSurveyFormViewState extends MvpViewState<NpsSurveyFormView> implements NpsSurveyFormView {
    /**
     * Errors use OneExecutionStateStrategy, so a message reaches the attached views, or the next
     * view to attach, once and is then dropped instead of being replayed on later reattachments.
     */
    public void showError(String message) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(message);
        // beforeApply runs even when no view is attached, which is what lets a view that attaches
        // later still receive the command.
        this.viewCommands.beforeApply(showErrorCommand);
        // hasNotView is true when no view is attached; the method then ends after queuing and
        // afterApply is skipped.
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.showError(message);
            }

            // afterApply runs only after every attached view was called; for this strategy it
            // removes the command, so skipping it without views keeps the error waiting for the
            // next view.
            this.viewCommands.afterApply(showErrorCommand);
        }
    }

    /**
     * Only the newest value survives replay: calling true and then false leaves one queued command
     * holding false, so a recreated view starts with progress hidden.
     */
    public void setSubmitProgressVisible(boolean visible) {
        NpsSurveyFormViewState.SetSubmitProgressVisibleCommand setSubmitProgressVisibleCommand = new NpsSurveyFormViewState.SetSubmitProgressVisibleCommand(visible);
        this.viewCommands.beforeApply(setSubmitProgressVisibleCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.setSubmitProgressVisible(visible);
            }

            this.viewCommands.afterApply(setSubmitProgressVisibleCommand);
        }
    }

    /**
     * Same flow as the other setters; the queued command holds the last enabled flag passed in,
     * and that flag is what a recreated view receives.
     */
    public void setSubmitButtonEnabled(boolean enabled) {
        NpsSurveyFormViewState.SetSubmitButtonEnabledCommand setSubmitButtonEnabledCommand = new NpsSurveyFormViewState.SetSubmitButtonEnabledCommand(enabled);
        this.viewCommands.beforeApply(setSubmitButtonEnabledCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.setSubmitButtonEnabled(enabled);
            }

            this.viewCommands.afterApply(setSubmitButtonEnabledCommand);
        }
    }

    /**
     * The caption is stored in the command as given, null included, with no check, and replayed
     * unchanged.
     */
    public void setMaximumRatingCaption(String caption) {
        NpsSurveyFormViewState.SetMaximumRatingCaptionCommand setMaximumRatingCaptionCommand = new NpsSurveyFormViewState.SetMaximumRatingCaptionCommand(caption);
        this.viewCommands.beforeApply(setMaximumRatingCaptionCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.setMaximumRatingCaption(caption);
            }

            this.viewCommands.afterApply(setMaximumRatingCaptionCommand);
        }
    }

    public void setCommentHint(String hint) {
        NpsSurveyFormViewState.SetCommentHintCommand setCommentHintCommand = new NpsSurveyFormViewState.SetCommentHintCommand(hint);
        this.viewCommands.beforeApply(setCommentHintCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.setCommentHint(hint);
            }

            this.viewCommands.afterApply(setCommentHintCommand);
        }
    }

    /**
     * Locking is replayed as well: after setControlsLocked(true) a recreated view comes back
     * locked until a later call passes false.
     */
    public void setControlsLocked(boolean locked) {
        NpsSurveyFormViewState.SetControlsLockedCommand setControlsLockedCommand = new NpsSurveyFormViewState.SetControlsLockedCommand(locked);
        this.viewCommands.beforeApply(setControlsLockedCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.setControlsLocked(locked);
            }

            this.viewCommands.afterApply(setControlsLockedCommand);
        }
    }

    public void setTitle(String title) {
        NpsSurveyFormViewState.SetTitleCommand setTitleCommand = new NpsSurveyFormViewState.SetTitleCommand(title);
        this.viewCommands.beforeApply(setTitleCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.setTitle(title);
            }

            this.viewCommands.afterApply(setTitleCommand);
        }
    }

    /**
     * The minimal and maximum captions have different tags, so setting one never drops the queued
     * command of the other.
     */
    public void setMinimalRatingCaption(String caption) {
        NpsSurveyFormViewState.SetMinimalRatingCaptionCommand setMinimalRatingCaptionCommand = new NpsSurveyFormViewState.SetMinimalRatingCaptionCommand(caption);
        this.viewCommands.beforeApply(setMinimalRatingCaptionCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.setMinimalRatingCaption(caption);
            }

            this.viewCommands.afterApply(setMinimalRatingCaptionCommand);
        }
    }

    public void setSubmitButtonTitle(String title) {
        NpsSurveyFormViewState.SetSubmitButtonTitleCommand setSubmitButtonTitleCommand = new NpsSurveyFormViewState.SetSubmitButtonTitleCommand(title);
        this.viewCommands.beforeApply(setSubmitButtonTitleCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.setSubmitButtonTitle(title);
            }

            this.viewCommands.afterApply(setSubmitButtonTitleCommand);
        }
    }

    /**
     * Visibility and enabled state of the submit button are separate commands with separate tags,
     * so both are replayed independently.
     */
    public void setSubmitButtonVisible(boolean visible) {
        NpsSurveyFormViewState.SetSubmitButtonVisibleCommand setSubmitButtonVisibleCommand = new NpsSurveyFormViewState.SetSubmitButtonVisibleCommand(visible);
        this.viewCommands.beforeApply(setSubmitButtonVisibleCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.setSubmitButtonVisible(visible);
            }

            this.viewCommands.afterApply(setSubmitButtonVisibleCommand);
        }
    }

    /**
     * The rating is forwarded unchanged with no range check; for example selectRating(7) followed
     * by selectRating(3) leaves only the command with 3 for replay.
     */
    public void selectRating(int rating) {
        NpsSurveyFormViewState.SelectRatingCommand selectRatingCommand = new NpsSurveyFormViewState.SelectRatingCommand(rating);
        this.viewCommands.beforeApply(selectRatingCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.selectRating(rating);
            }

            this.viewCommands.afterApply(selectRatingCommand);
        }
    }

    /**
     * Closing the keyboard is queued under AddToEndSingleStrategy too, so the last such call stays
     * queued and is sent again to a view that attaches later.
     */
    public void closeKeyboard() {
        NpsSurveyFormViewState.CloseKeyboardCommand closeKeyboardCommand = new NpsSurveyFormViewState.CloseKeyboardCommand();
        this.viewCommands.beforeApply(closeKeyboardCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NpsSurveyFormView v = (NpsSurveyFormView)iterator.next();
                v.closeKeyboard();
            }

            this.viewCommands.afterApply(closeKeyboardCommand);
        }
    }

    /**
     * The first super argument is the tag AddToEndSingleStrategy matches on when it drops an older
     * queued command, so each command class needs its own tag; the second argument picks the
     * strategy.
     */
    public class SetTitleCommand extends ViewCommand<NpsSurveyFormView> {
        /**
         * Final, so a replay always sends the value captured when setTitle was called.
         */
        public final String title;

        SetTitleCommand(String title) {
            super("setTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        /**
         * call holds the actual view call; apply, which the view state uses when it dispatches the
         * queued command, only delegates here.
         */
        public void call(NpsSurveyFormView v) {
            v.setTitle(this.title);
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }

    public class SetMinimalRatingCaptionCommand extends ViewCommand<NpsSurveyFormView> {
        public final String caption;

        SetMinimalRatingCaptionCommand(String caption) {
            super("setMinimalRatingCaption", AddToEndSingleStrategy.class);
            this.caption = caption;
        }

        public void call(NpsSurveyFormView v) {
            v.setMinimalRatingCaption(this.caption);
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }

    public class SetMaximumRatingCaptionCommand extends ViewCommand<NpsSurveyFormView> {
        public final String caption;

        SetMaximumRatingCaptionCommand(String caption) {
            super("setMaximumRatingCaption", AddToEndSingleStrategy.class);
            this.caption = caption;
        }

        public void call(NpsSurveyFormView v) {
            v.setMaximumRatingCaption(this.caption);
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }

    public class SetCommentHintCommand extends ViewCommand<NpsSurveyFormView> {
        public final String hint;

        SetCommentHintCommand(String hint) {
            super("setCommentHint", AddToEndSingleStrategy.class);
            this.hint = hint;
        }

        public void call(NpsSurveyFormView v) {
            v.setCommentHint(this.hint);
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }

    public class SetSubmitButtonTitleCommand extends ViewCommand<NpsSurveyFormView> {
        public final String title;

        SetSubmitButtonTitleCommand(String title) {
            super("setSubmitButtonTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        public void call(NpsSurveyFormView v) {
            v.setSubmitButtonTitle(this.title);
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }

    public class SelectRatingCommand extends ViewCommand<NpsSurveyFormView> {
        /**
         * Stored as a primitive int, so the replayed rating is fixed once the command is built.
         */
        public final int rating;

        SelectRatingCommand(int rating) {
            super("selectRating", AddToEndSingleStrategy.class);
            this.rating = rating;
        }

        public void call(NpsSurveyFormView v) {
            v.selectRating(this.rating);
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }

    public class CloseKeyboardCommand extends ViewCommand<NpsSurveyFormView> {
        /**
         * Has no fields, so every replay issues the same argument-less call.
         */
        CloseKeyboardCommand() {
            super("closeKeyboard", AddToEndSingleStrategy.class);
        }

        public void call(NpsSurveyFormView v) {
            v.closeKeyboard();
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }

    public class SetSubmitButtonEnabledCommand extends ViewCommand<NpsSurveyFormView> {
        public final boolean enabled;

        SetSubmitButtonEnabledCommand(boolean enabled) {
            super("setSubmitButtonEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        public void call(NpsSurveyFormView v) {
            v.setSubmitButtonEnabled(this.enabled);
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }

    public class SetSubmitButtonVisibleCommand extends ViewCommand<NpsSurveyFormView> {
        public final boolean visible;

        SetSubmitButtonVisibleCommand(boolean visible) {
            super("setSubmitButtonVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        public void call(NpsSurveyFormView v) {
            v.setSubmitButtonVisible(this.visible);
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }

    public class SetSubmitProgressVisibleCommand extends ViewCommand<NpsSurveyFormView> {
        public final boolean visible;

        SetSubmitProgressVisibleCommand(boolean visible) {
            super("setSubmitProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        public void call(NpsSurveyFormView v) {
            v.setSubmitProgressVisible(this.visible);
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }

    /**
     * Carries the lock flag so a replay restores the same locked or unlocked state.
     */
    public class SetControlsLockedCommand extends ViewCommand<NpsSurveyFormView> {
        public final boolean locked;

        SetControlsLockedCommand(boolean locked) {
            super("setControlsLocked", AddToEndSingleStrategy.class);
            this.locked = locked;
        }

        public void call(NpsSurveyFormView v) {
            v.setControlsLocked(this.locked);
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }

    /**
     * The only command in this class created with OneExecutionStateStrategy instead of
     * AddToEndSingleStrategy.
     */
    public class ShowErrorCommand extends ViewCommand<NpsSurveyFormView> {
        public final String message;

        ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        public void call(NpsSurveyFormView v) {
            v.showError(this.message);
        }

        @Override
        public void apply(NpsSurveyFormView v) {
            call(v);
        }
    }
}
