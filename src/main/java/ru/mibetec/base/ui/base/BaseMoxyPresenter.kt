/*
 * Moxy presenter with two subscription bins. One is cleared each time a view detaches, for work
 * that feeds the view; the other is disposed with the presenter. The hooks and helpers choose
 * which bin a subscription goes in.
 */
package ru.mibetec.base.ui.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import moxy.MvpPresenter
import moxy.MvpView

/**
 * Moxy presenter with two subscription scopes: subscriptions made for an attached view are
 * disposed when that view detaches, the others when the presenter is destroyed.
 */
abstract class BaseMoxyPresenter<V : MvpView> : MvpPresenter<V>() {

    private val viewDisposables = CompositeDisposable()
    private val presenterDisposables = CompositeDisposable()

    /** Called after each attach of [view]; its subscriptions belong in [disposeOnDetach]. */
    open fun onAttachView(view: V) {}

    override fun attachView(view: V) {
        // Moxy's attach runs first, so onAttachView sees the view already attached.
        super.attachView(view)
        onAttachView(view)
    }

    override fun detachView(view: V) {
        // The bin is cleared rather than disposed, so the next attach can fill it again.
        viewDisposables.clear()
        super.detachView(view)
    }

    override fun onDestroy() {
        viewDisposables.dispose()
        presenterDisposables.dispose()
        super.onDestroy()
    }

    fun disposeOnDetach(disposable: Disposable) {
        viewDisposables.add(disposable)
    }

    fun disposeOnDestroy(disposable: Disposable) {
        presenterDisposables.add(disposable)
    }

    /** Same as [disposeOnDestroy]. */
    fun addDisposable(disposable: Disposable) = disposeOnDestroy(disposable)

    /**
     * Returns the same disposable, so a subscribe chain can end with .disposeOnDetach().
     */
    fun Disposable.disposeOnDetach(): Disposable = also { viewDisposables.add(it) }

    fun Disposable.disposeOnDestroy(): Disposable = also { presenterDisposables.add(it) }
}
