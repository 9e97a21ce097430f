/*
 * Routes the waiting-page flow. On first view attach it resets the stack to the waiting root
 * screen. After that it handles callbacks from child screens by pushing confirm-email or requisite
 * screens, or by leaving the flow. All screens come from the navigator.
 */
package com.zenberel.delivery.ui.waiting_page.flow

import com.zenberel.delivery.model.user.requisites.structure.Requisite
import com.zenberel.delivery.ui.profile.confirmemail.ConfirmEmailCoordinator
import com.zenberel.delivery.ui.profile.confirmemail.ConfirmEmailListener
import com.zenberel.delivery.ui.waiting_page.waiting.WaitingCoordinator
import com.github.terrakok.cicerone.Router
import moxy.MvpView
import requisites.RequisiteCoordinator
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter

class WaitingPageFlowPresenter(
    private val screenFactory: WaitingPageNavigator,
    router: Router
) : BaseMoxyFlowPresenter<MvpView>(router), ConfirmEmailCoordinator, WaitingCoordinator,
    RequisiteCoordinator, ConfirmEmailListener {

    override fun openConfirmEmail(email: String) {
        router.navigateTo(screenFactory.createConfirmEmailScreen(email))
    }

    override fun closeFlow() {
        // Cicerone's exit closes the current screen of this router's stack.
        router.exit()
    }

    override fun onSurgeIndicatorShown() {
        // Kotlin's error throws IllegalStateException, so any child screen that reports a surge
        // indicator here crashes the app.
        error("Surge indicator should not be visible anywhere while the courier is in waiting state")
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // onFirstViewAttach runs once per presenter, so the root is not reset again after a
        // configuration change.
        router.newRootScreen(screenFactory.createWaitingPageRootScreen())
    }

    override fun openRequisite(requisite: Requisite) {
        router.navigateTo(screenFactory.createRequisiteScreen(requisite))
    }
}
