package ru.mibetec.base.ui.base

import android.content.Context
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Provider

/**
 * Fragment of the TEA screens: [store] comes from the injected [storeProvider] and is what child
 * screens report to ([coordinator]). What [addDisposable] gets ends with the fragment.
 */
abstract class BaseTeaFragment<S : Any> : Fragment(), BackPressHandler {

    @Inject
    lateinit var storeProvider: Provider<S>

    val store: S by lazy { storeProvider.get() }

    private val disposables = CompositeDisposable()

    /** What child screens report to: this screen's store. */
    open val coordinator: Any?
        get() = store

    fun provideCoordinator(): Any? = coordinator

    override fun onAttach(context: Context) {
        Injection.inject(this)
        super.onAttach(context)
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
