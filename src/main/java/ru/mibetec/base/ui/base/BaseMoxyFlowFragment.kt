/*
 * Adds inner Cicerone navigation to a Moxy fragment. The navigator is held only while the fragment
 * is resumed, and back goes to the current inner screen first, then steps back within the flow.
 */
package ru.mibetec.base.ui.base

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import moxy.MvpPresenter

/**
 * A Moxy fragment hosting a flow: its screens are shown in [containerId] by the router of
 * [innerNavigation], which the flow presenter is given.
 */
abstract class BaseMoxyFlowFragment<P : MvpPresenter<*>> : BaseMoxyFragment<P>() {

    /** Id of the view in this fragment's layout that holds the inner screens. */
    abstract val containerId: Int

    private val flowNavigation = FlowNavigation(this) { containerId }

    val innerNavigation: Cicerone<Router>
        get() = flowNavigation.cicerone

    override fun onResume() {
        super.onResume()
        flowNavigation.onResume()
    }

    override fun onPause() {
        // The navigator is removed before the fragment pauses, and commands given meanwhile wait
        // in Cicerone until the next resume.
        flowNavigation.onPause()
        super.onPause()
    }

    override fun onBackPressed(): Boolean = flowNavigation.onBackPressed()
}
