/*
 * Presenter for flow screens, holding the router of the flow's inner navigation.
 */
package ru.mibetec.base.ui.base

import com.github.terrakok.cicerone.Router
import moxy.MvpView

/**
 * Presenter of a flow screen: [router] moves between the screens inside the flow's own container
 * (the router of the fragment's [BaseMoxyFlowFragment.innerNavigation]).
 */
abstract class BaseMoxyFlowPresenter<V : MvpView>(
    protected val router: Router
) : BaseMoxyPresenter<V>() {

    /** The flow's back step: closes the current inner screen. */
    open fun onBackPressed() {
        // On the flow's first screen, exit leaves the flow through FlowNavigation's activityBack.
        router.exit()
    }
}
