/*
 * Moxy view state for the video onboarding screen. Each view method wraps the call in a command
 * and records it in the command queue under that command's strategy. It then forwards the call to
 * every attached view and lets the strategy keep or drop the command. Commands kept in the queue
 * are replayed to views that attach later, which is how playback and error state outlast a
 * recreated view.
 */
package com.zenberel.delivery.ui.onboarding.video;

import java.util.Iterator;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class OnboardingVideoScreenViewState extends MvpViewState implements OnboardingVideoScreenView {

	@Override
	public void resumePlayback() {
		OnboardingVideoScreenViewState.ResumePlaybackCommand resumePlaybackCommand = new OnboardingVideoScreenViewState.ResumePlaybackCommand();
		// The command is queued before the view check, so a call made while no view is attached is
		// not lost.
		viewCommands.beforeApply(resumePlaybackCommand);

		// hasNotView is true when no view is attached. The queued command then waits for the next
		// attach, and afterApply is skipped.
		if (hasNotView()) return;

		// The loop body is empty: each attached view receives resumePlayback from the loop's
		// update clause as the iterator advances.
		Iterator onboardingVideoScreenViewIterator;

		// Apply
		for (onboardingVideoScreenViewIterator = views.iterator(); onboardingVideoScreenViewIterator.hasNext(); ((OnboardingVideoScreenView) onboardingVideoScreenViewIterator.next()).resumePlayback()) {
		}

		// Under OneExecutionStateStrategy this removes the command again, so resumePlayback
		// reaches the views once and is not replayed later.
		viewCommands.afterApply(resumePlaybackCommand);
	}

	@Override
	public void pausePlayback() {
		OnboardingVideoScreenViewState.PausePlaybackCommand pausePlaybackCommand = new OnboardingVideoScreenViewState.PausePlaybackCommand();
		viewCommands.beforeApply(pausePlaybackCommand);

		if (hasNotView()) return;

		Iterator onboardingVideoScreenViewIterator;

		// Apply
		for (onboardingVideoScreenViewIterator = views.iterator(); onboardingVideoScreenViewIterator.hasNext(); ((OnboardingVideoScreenView) onboardingVideoScreenViewIterator.next()).pausePlayback()) {
		}

		viewCommands.afterApply(pausePlaybackCommand);
	}

	@Override
	public void rewind() {
		OnboardingVideoScreenViewState.RewindCommand rewindCommand = new OnboardingVideoScreenViewState.RewindCommand();
		viewCommands.beforeApply(rewindCommand);

		if (hasNotView()) return;

		Iterator onboardingVideoScreenViewIterator;

		// Apply
		for (onboardingVideoScreenViewIterator = views.iterator(); onboardingVideoScreenViewIterator.hasNext(); ((OnboardingVideoScreenView) onboardingVideoScreenViewIterator.next()).rewind()) {
		}

		viewCommands.afterApply(rewindCommand);
	}

	@Override
	public void hideError() {
		OnboardingVideoScreenViewState.HideErrorCommand hideErrorCommand = new OnboardingVideoScreenViewState.HideErrorCommand();
		viewCommands.beforeApply(hideErrorCommand);

		if (hasNotView()) return;

		Iterator onboardingVideoScreenViewIterator;

		// Apply
		for (onboardingVideoScreenViewIterator = views.iterator(); onboardingVideoScreenViewIterator.hasNext(); ((OnboardingVideoScreenView) onboardingVideoScreenViewIterator.next()).hideError()) {
		}

		viewCommands.afterApply(hideErrorCommand);
	}

	@Override
	public void displayError() {
		OnboardingVideoScreenViewState.DisplayErrorCommand displayErrorCommand = new OnboardingVideoScreenViewState.DisplayErrorCommand();
		viewCommands.beforeApply(displayErrorCommand);

		if (hasNotView()) return;

		Iterator onboardingVideoScreenViewIterator;

		// Apply
		for (onboardingVideoScreenViewIterator = views.iterator(); onboardingVideoScreenViewIterator.hasNext(); ((OnboardingVideoScreenView) onboardingVideoScreenViewIterator.next()).displayError()) {
		}

		viewCommands.afterApply(displayErrorCommand);
	}

	public class ResumePlaybackCommand extends ViewCommand<OnboardingVideoScreenView> {

		ResumePlaybackCommand() {
			// OneExecutionStateStrategy keeps the command only until it has been applied, so the
			// playback action never repeats when a view reattaches.
			super("resumePlayback", OneExecutionStateStrategy.class);
		}

		public void apply(OnboardingVideoScreenView mvpView) {
			mvpView.resumePlayback();
		}
	}

	public class PausePlaybackCommand extends ViewCommand<OnboardingVideoScreenView> {

		PausePlaybackCommand() {
			super("pausePlayback", OneExecutionStateStrategy.class);
		}

		public void apply(OnboardingVideoScreenView mvpView) {
			mvpView.pausePlayback();
		}
	}

	public class RewindCommand extends ViewCommand<OnboardingVideoScreenView> {

		RewindCommand() {
			super("rewind", OneExecutionStateStrategy.class);
		}

		public void apply(OnboardingVideoScreenView mvpView) {
			mvpView.rewind();
		}
	}

	public class DisplayErrorCommand extends ViewCommand<OnboardingVideoScreenView> {

		DisplayErrorCommand() {
			// AddToEndSingleStrategy drops any earlier DisplayErrorCommand and appends this one.
			// Because it matches by command class, the calls display, hide, display leave the
			// queue as hide then display, so a reattached view ends with the error shown.
			super("displayError", AddToEndSingleStrategy.class);
		}

		public void apply(OnboardingVideoScreenView mvpView) {
			mvpView.displayError();
		}
	}

	public class HideErrorCommand extends ViewCommand<OnboardingVideoScreenView> {

		HideErrorCommand() {
			super("hideError", AddToEndSingleStrategy.class);
		}

		public void apply(OnboardingVideoScreenView mvpView) {
			mvpView.hideError();
		}
	}
}
