/*
 * Presenter for the project's own MVP screens. It holds the view between attach and detach, clears
 * its subscription bin on detach, and calls the subclass hooks around each step.
 */
package ru.mibetec.base.ui.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Presenter of the home-grown MVP screens ([BaseMvpFragment], [BaseMvpDialogFragment]). It holds
 * [view] between [attachView] and [detachView]; subscriptions given to [addDisposable] end with
 * the view.
 */
abstract class BasePresenter<V> {

    var view: V? = null
        private set

    private val disposables = CompositeDisposable()

    fun attachView(view: V) {
        this.view = view
        onViewAttached(view)
    }

    fun detachView() {
        // The hook runs first, while view is still set; then subscriptions end, then the view is
        // dropped. Clearing keeps the bin usable for the next attach.
        onViewDetached()
        disposables.clear()
        view = null
    }

    /** Called after [view] has been set. */
    protected open fun onViewAttached(view: V) {}

    /** Called while [view] is still set. */
    protected open fun onViewDetached() {}

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun Disposable.addDisposable(): Disposable = also { disposables.add(it) }
}
