/*
 * Base for Moxy fragments. Members injection on attach fills presenterProvider before later
 * lifecycle steps build the presenter, and each resume reports the analytics screen the subclass
 * names.
 */
package ru.mibetec.base.ui.base

import android.content.Context
import javax.inject.Inject
import javax.inject.Provider
import moxy.MvpAppCompatFragment
import moxy.MvpPresenter
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.screens.Screen

/**
 * Moxy fragment whose presenter is built by the injected [presenterProvider], typically
 * `override val presenter by moxyPresenter { presenterProvider.get() }`.
 */
abstract class BaseMoxyFragment<P : MvpPresenter<*>> : MvpAppCompatFragment(), BackPressHandler {

    @Inject
    lateinit var presenterProvider: Provider<P>

    abstract val presenter: P

    /** What child screens report to: this screen's presenter. */
    open val coordinator: Any?
        get() = presenter

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so the provider is set before any later step
        // needs the presenter.
        Injection.inject(this)
        super.onAttach(context)
    }

    /** The screen as analytics names it, reported each time it shows; null: not reported. */
    open fun getScreen(): Screen? = null

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the screen reports it again.
        getScreen()?.let(Analytics::trackScreen)
    }

    override fun onBackPressed(): Boolean = false
}
