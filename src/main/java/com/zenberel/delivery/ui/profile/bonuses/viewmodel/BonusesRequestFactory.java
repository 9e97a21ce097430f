package com.zenberel.delivery.ui.profile.bonuses.viewmodel;

import com.github.terrakok.cicerone.Screen;
/**
 * Both methods take a source string and return a Screen. BonusesViewModelFactory receives
 * this type under the name navigator.
 */
public interface BonusesRequestFactory {
    Screen buildPrimaryRequest(final String source);
    Screen buildSecondaryRequest(final String source);
}
