package com.zenberel.delivery.ui.profile.bonuses.viewmodel;

import routing.RouterCommand;

/**
 * Both methods take a source string and return a RouterCommand. BonusesViewModelFactory receives
 * this type under the name navigator.
 */
public interface BonusesRequestFactory {
    RouterCommand buildPrimaryRequest(final String source);
    RouterCommand buildSecondaryRequest(final String source);
}
