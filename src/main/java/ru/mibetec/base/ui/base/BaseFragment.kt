/*
 * Gives plain fragments members injection on attach and one subscription bin. Subscriptions added
 * with addDisposable are cleared on stop and the bin is disposed on destroy, so they belong in
 * onStart and are made again on each start.
 */
package ru.mibetec.base.ui.base

import android.content.Context
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Plain fragment with members injection and one subscription scope: what [addDisposable] gets is
 * disposed when the fragment stops (subscriptions are made in onStart). [router] opens the screens
 * after it.
 */
abstract class BaseFragment : Fragment(), BackPressHandler {

    private val disposables = CompositeDisposable()

    val router: ScreenNavigator
        get() = getScreenNavigator()

    override fun onAttach(context: Context) {
        Injection.inject(this)
        super.onAttach(context)
    }

    override fun onStop() {
        // The bin is cleared rather than disposed, so it takes new subscriptions at the next
        // start.
        disposables.clear()
        super.onStop()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onBackPressed(): Boolean = false
}
