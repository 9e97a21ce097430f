/*
 * Base for TEA screens: the store is built lazily from the provider injected on attach and serves
 * as the coordinator for child screens.
 */
package ru.mibetec.base.ui.base

import javax.inject.Inject
import javax.inject.Provider

/**
 * Fragment of the TEA screens: [store] comes from the injected [storeProvider] and is what child
 * screens report to ([coordinator]). Its subscriptions are made in onStart ([BaseFragment]).
 */
abstract class BaseTeaFragment<S : Any> : BaseFragment() {

    @Inject
    lateinit var storeProvider: Provider<S>

    val store: S by lazy { storeProvider.get() }

    /** What child screens report to: this screen's store. */
    open val coordinator: Any?
        get() = store

    fun provideCoordinator(): Any? = coordinator
}
