/*
 * Picks the handler for each main store message and passes it the message together with the
 * current MainModelState. The handler's result becomes the result of reduce. Each Message subtype
 * has its own handler with a matching on-prefixed name, and no branch shares a handler. No
 * reduction logic sits here, so changes to how a message affects state belong in that handler and
 * not in this dispatch.
 */
package com.zenberel.delivery.ui.main.store

import com.zenberel.delivery.ui.main.store.MainStore.Message as Msg

/**
 * Holds no fields, so one shared instance can reduce messages for any store without keeping
 * anything between calls.
 */
internal object MainStoreReducer : MainReducer() {

    /**
     * The when is the expression body and has no else branch, so the compiler requires it to be
     * exhaustive. A new Message subtype therefore fails to compile until a branch and handler are
     * added here. Branch order has no effect, because each is branch matches exactly one subtype.
     */
    override fun reduce(msg: Msg, state: MainModelState) =
        when (msg) {
            is Msg.ActiveContractUpdated -> onActiveContractUpdated(msg, state)
            is Msg.Started -> onStarted(msg, state)
            is Msg.ServerConfigUpdated -> onServerConfigUpdated(msg, state)
            is Msg.ClientConfigUpdated -> onClientConfigUpdated(msg, state)
            is Msg.SkippedLinksLoaded -> onSkippedLinksLoaded(msg, state)
            is Msg.PopupDisplayed -> onPopupDisplayed(msg, state)
            is Msg.PopupClosed -> onPopupClosed(msg, state)
            is Msg.SkippedLinkAccepted -> onSkippedLinkAccepted(msg, state)
            is Msg.BonusesLoaded -> onBonusesLoaded(msg, state)
            is Msg.ActiveItemsChanged -> onActiveItemsChanged(msg, state)
            is Msg.WaitingPageBecameRequired -> onWaitingPageBecameRequired(msg, state)
            is Msg.RequestMapView -> onRequestMapView(msg, state)
            is Msg.AnnouncementPointReached -> onAnnouncementPointReached(msg, state)
            is Msg.OnboardingClosed -> onOnboardingClosed(msg, state)
            is Msg.OnboardingDisplayed -> onOnboardingDisplayed(msg, state)
            is Msg.OnboardingPointReached -> onOnboardingPointReached(msg, state)
            is Msg.CourierUpdated -> onCourierUpdated(msg, state)
            is Msg.UnreadMessagesCountUpdated -> onUnreadMessagesCountUpdated(msg, state)
            is Msg.ChatClicked -> onChatClicked(msg, state)
            is Msg.HyperLocalFromFunnelAvailable -> onHyperLocalFromFunnelAvailable(msg, state)
            is Msg.WorkingClicked -> onWorkingClicked(msg, state)
            is Msg.WorkingChangeCancelled -> onWorkingChangeCancelled(msg, state)
            is Msg.WorkingChangeComplete -> onWorkingChangeComplete(msg, state)
            is Msg.WorkingChangeFailed -> onWorkingChangeFailed(msg, state)
            is Msg.WorkingChangeStalled -> onWorkingChangeStalled(msg, state)
            is Msg.WorkingHintRequested -> onWorkingHintRequested(msg, state)
            is Msg.WorkingHintDismissed -> onWorkingHintDismissed(msg, state)
            is Msg.RatingChangedNotification -> onRatingChangedNotification(msg, state)
            is Msg.PromoPopupReady -> onPromoPopupReady(msg, state)
            is Msg.TabClicked -> onTabClicked(msg, state)
            is Msg.BackClicked -> onBackClicked(msg, state)
            is Msg.SkippedLinkDeclined -> onSkippedLinkDeclined(msg, state)
            is Msg.SkippedLinkDismissed -> onSkippedLinkDismissed(msg, state)
            is Msg.PromoPopupPositiveButtonClicked -> onPromoPopupPositiveButtonClicked(msg, state)
            is Msg.PromoPopupNegativeButtonClicked -> onPromoPopupNegativeButtonClicked(msg, state)
            is Msg.PromoPopupClickedOutside -> onPromoPopupClickedOutside(msg, state)
            is Msg.NotificationPermissionDenied -> onNotificationPermissionDenied(msg, state)
            is Msg.OpenLink -> onOpenLink(msg, state)
            is Msg.OpenPath -> onOpenPath(msg, state)
        }
}
