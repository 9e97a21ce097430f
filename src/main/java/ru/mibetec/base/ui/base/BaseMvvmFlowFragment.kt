/*
 * Adds inner Cicerone navigation to an MVVM fragment. The navigator is held only while the
 * fragment is resumed, and back goes to the current inner screen first, then steps back inside the
 * flow.
 */
package ru.mibetec.base.ui.base

import com.borzodelivery.base.mvvm.ViewModel
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router

/**
 * An MVVM fragment hosting a flow: its screens are shown in [containerId] by the router of
 * [innerNavigation], which the flow view model is given.
 */
abstract class BaseMvvmFlowFragment<VM : ViewModel<*, E>, E> : BaseMvvmFragment<VM, E>() {

    /** Id of the view in this fragment's layout that holds the inner screens. */
    abstract val containerId: Int

    /**
     * containerId is read through a lambda because it is overridden in the subclass and is unset
     * while this field is initialised.
     */
    private val flowNavigation = FlowNavigation(this) { containerId }

    val innerNavigation: Cicerone<Router>
        get() = flowNavigation.cicerone

    override fun onResume() {
        super.onResume()
        flowNavigation.onResume()
    }

    override fun onPause() {
        flowNavigation.onPause()
        super.onPause()
    }

    override fun onBackPressed(): Boolean = flowNavigation.onBackPressed()
}
