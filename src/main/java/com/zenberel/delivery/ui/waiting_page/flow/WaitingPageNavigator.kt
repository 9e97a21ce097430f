/*
 * Builds the Cicerone screens of the waiting-page flow: its root, a block for re-entering one
 * rejected requisite, and the e-mail confirmation for a given address. Callers hand each result to
 * a router.
 */
package com.zenberel.delivery.ui.waiting_page.flow

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.model.user.requisites.structure.Requisite

/** The screens of the waiting page's flow. */
interface WaitingPageNavigator {
    fun createWaitingPageRootScreen(): Screen

    /** The block in which the courier gives [requisite] again. */
    fun createRequisiteScreen(requisite: Requisite): Screen

    fun createConfirmEmailScreen(email: String): Screen
}
