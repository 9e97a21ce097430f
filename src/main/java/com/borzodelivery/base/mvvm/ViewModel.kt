/*
 * Base view model holding a StateFlow of state, a channel of one-off effects and an Rx disposable
 * bag, all tied to the androidx ViewModel's lifetime. Subclasses change state through setState,
 * send effects through sendEffect and start coroutines through launch. onFirstAttach runs once,
 * however many times a view attaches.
 */
package com.borzodelivery.base.mvvm

import androidx.lifecycle.viewModelScope
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch as launchIn

/**
 * View model of the MVVM screens: a state [S] the view renders from [stateFlow] and one-off
 * effects [E] the view handles once each ([effects]). Work started by [launch] and subscriptions
 * in [disposables] end when the view model is cleared.
 */
abstract class ViewModel<S, E> : androidx.lifecycle.ViewModel() {

    /**
     * Lazy, so createInitialState runs on first access, after the subclass's own fields are set,
     * and not during this constructor.
     */
    private val mutableState: MutableStateFlow<S> by lazy { MutableStateFlow(createInitialState()) }
    private val effectChannel = Channel<E>(Channel.BUFFERED)
    private var attached = false

    protected val disposables = CompositeDisposable()

    val stateFlow: StateFlow<S>
        get() = mutableState

    val state: S
        get() = mutableState.value

    /**
     * receiveAsFlow hands each effect to one collector only, so two collectors split the effects
     * between them.
     */
    val effects: Flow<E> = effectChannel.receiveAsFlow()

    protected abstract fun createInitialState(): S

    protected fun setState(reducer: S.() -> S) {
        mutableState.value = mutableState.value.reducer()
    }

    /**
     * trySend never suspends. An effect is dropped when the buffer is full or after onCleared has
     * closed the channel.
     */
    protected fun sendEffect(effect: E) {
        effectChannel.trySend(effect)
    }

    /** Runs [block] in this view model's scope. */
    protected fun launch(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launchIn(block = block)

    /** Called when a view attaches for the first time. */
    protected open fun onFirstAttach() {}

    /** Told by the view on each attach; the first one leads to [onFirstAttach]. */
    fun onViewAttached() {
        if (!attached) {
            attached = true
            onFirstAttach()
        }
    }

    override fun onCleared() {
        disposables.dispose()
        effectChannel.close()
        super.onCleared()
    }
}
