/*
 * Gives the waiting-page flow its screens: the root, created with no arguments, a screen for the
 * requisite passed in, and an e-mail confirmation screen for the given address.
 */
package com.zenberel.delivery.navigation

import bj.RequisiteScreen
import com.zenberel.delivery.model.user.requisites.structure.Requisite
import com.zenberel.delivery.ui.profile.confirmemail.ConfirmEmailScreen
import com.zenberel.delivery.ui.waiting_page.flow.WaitingPageNavigator
import com.zenberel.delivery.ui.waiting_page.root.WaitingPageRootFragmentFactory

class WaitingPageFlowNavigation : WaitingPageNavigator {
    override fun createWaitingPageRootScreen(): WaitingPageRootFragmentFactory = WaitingPageRootFragmentFactory()

    override fun createRequisiteScreen(requisite: Requisite): RequisiteScreen =
        RequisiteScreen(requisite)

    override fun createConfirmEmailScreen(email: String): ConfirmEmailScreen = ConfirmEmailScreen(email)
}
