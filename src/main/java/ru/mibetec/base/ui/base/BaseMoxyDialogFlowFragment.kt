/*
 * A Moxy dialog fragment that runs its own inner Cicerone navigation through FlowNavigation. The
 * navigator is attached between onResume and onPause, and back presses go to the inner screens
 * first. Members injection on attach supplies the presenter provider.
 */
package ru.mibetec.base.ui.base

import android.content.Context
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import javax.inject.Provider
import moxy.MvpAppCompatDialogFragment
import moxy.MvpPresenter

/**
 * A Moxy dialog fragment hosting a flow, like [BaseMoxyFlowFragment]: its screens are shown in
 * [containerId] by the router of [innerNavigation]; the presenter comes from [presenterProvider].
 */
abstract class BaseMoxyDialogFlowFragment<P : MvpPresenter<*>> : MvpAppCompatDialogFragment(), BackPressHandler {

    @Inject
    lateinit var presenterProvider: Provider<P>

    abstract val presenter: P

    /** Id of the view in this fragment's layout that holds the inner screens. */
    abstract val containerId: Int

    /** What child screens report to: this flow's presenter. */
    open val coordinator: Any?
        get() = presenter

    fun provideCoordinator(): Any? = coordinator

    /**
     * containerId is read through a lambda, only when the navigator is set or back is pressed. A
     * subclass's override is not yet initialised while this field is built.
     */
    private val flowNavigation = FlowNavigation(this) { containerId }

    val innerNavigation: Cicerone<Router>
        get() = flowNavigation.cicerone

    override fun onAttach(context: Context) {
        Injection.inject(this)
        super.onAttach(context)
    }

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
