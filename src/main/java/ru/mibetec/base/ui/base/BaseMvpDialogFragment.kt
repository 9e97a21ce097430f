/*
 * Dialog fragment for the project's own MVP. Injection fills presenter on attach; the fragment
 * attaches itself as the view once its activity is created and detaches in onDestroyView.
 */
package ru.mibetec.base.ui.base

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import javax.inject.Inject

/**
 * Dialog fragment of the home-grown MVP: the injected [presenter] has this fragment as its view
 * while the fragment is started (a dialog built in onCreateDialog may have no fragment view).
 */
abstract class BaseMvpDialogFragment<V, P : BasePresenter<V>> : DialogFragment() {

    @Inject
    lateinit var presenter: P

    override fun onAttach(context: Context) {
        Injection.inject(this)
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast is unchecked: a subclass must implement V itself.
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }
}
