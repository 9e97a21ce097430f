/*
 * A TEA fragment that runs its own inner Cicerone navigation and passes its store's effects to
 * handleEffect. Effects are subscribed on each start and, through BaseFragment, dropped on each
 * stop; the navigator is held only while the fragment is resumed.
 */
package ru.mibetec.base.ui.base

import com.borzodelivery.base.tea.Store
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A TEA fragment hosting a flow: its screens are shown in the view [layoutId] by the router of
 * [innerNavigation], which the flow's store is given; the store's effects reach [handleEffect].
 */
abstract class BaseTeaFlowFragment<S : Store<*, *, E>, E : Any> : BaseTeaFragment<S>() {

    /** Id of the view in this fragment's layout that holds the inner screens. */
    abstract val layoutId: Int

    private val flowNavigation = FlowNavigation(this) { layoutId }

    val innerNavigation: Cicerone<Router>
        get() = flowNavigation.cicerone

    abstract fun handleEffect(eff: E)

    override fun onStart() {
        super.onStart()
        // observeOn keeps handleEffect on the main thread, whatever thread the store emits on.
        addDisposable(store.observeEffects().observeOn(AndroidSchedulers.mainThread()).subscribe(::handleEffect))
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
