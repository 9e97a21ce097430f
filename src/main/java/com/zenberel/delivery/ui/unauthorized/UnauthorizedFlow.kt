/*
 * Supplies the signed-out flow's screens as Cicerone Screens, so code that navigates through it
 * does not depend on the fragments behind them.
 */
package com.zenberel.delivery.ui.unauthorized

import com.github.terrakok.cicerone.Screen

/**
 * The screens of the signed-out flow that UnauthorizedFlowPresenter opens in its container;
 * implemented by navigation/UnauthorizedScreenFactory.
 */
interface UnauthorizedFlow {
    /** Straight to the phone-number login, without restoring a session. */
    fun loginScreen(): Screen

    fun countrySelectionScreen(): Screen

    fun languageSelectionScreen(): Screen

    /** The first screen once country and language are known. */
    fun startScreen(isGlobalApp: Boolean): Screen
}
