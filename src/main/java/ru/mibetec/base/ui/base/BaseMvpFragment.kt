/*
 * Fragment for the project's own MVP. Injection on attach supplies presenter; the fragment
 * attaches itself as the view in onViewCreated, with onStart as a fallback, and detaches in
 * onDestroyView.
 */
package ru.mibetec.base.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.mibetec.model.analytics.screens.Screen

/**
 * Fragment of the home-grown MVP: the injected [presenter] has this fragment as its view from
 * onViewCreated (at the latest from onStart, for a fragment whose onViewCreated does not call this
 * one's) to onDestroyView.
 */
abstract class BaseMvpFragment<V, P : BasePresenter<V>> : Fragment(), BackPressHandler {

    @Inject
    lateinit var presenter: P

    /** The analytics screen this fragment shows, if it names one. */
    open val screen: Screen?
        get() = null

    override fun onAttach(context: Context) {
        Injection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }

    override fun onStart() {
        super.onStart()
        // This is the fallback for subclasses whose onViewCreated skips super; the null check
        // keeps an attached view from being attached twice.
        @Suppress("UNCHECKED_CAST")
        if (presenter.view == null) presenter.attachView(this as V)
    }

    override fun onDestroyView() {
        // Detaching ends the presenter's view-scoped subscriptions before the fragment's view
        // goes.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean = false
}
