/*
 * Rx store: accept runs the reducer under the instance lock and pushes the results into a
 * BehaviorSubject of states and a PublishSubject of effects.
 */
package com.borzodelivery.base.tea

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Holds a state, runs each accepted message through [reducer] and publishes the new state and
 * every effect the step produced, in that order. Messages are reduced one at a time.
 */
open class Store<Msg : Any, State : Any, Effect : Any>(
    initialState: State,
    private val reducer: Reducer<Msg, State, Effect>,
) {
    private val states = BehaviorSubject.createDefault(initialState)
    private val effects = PublishSubject.create<Effect>()

    val state: State
        get() = states.value!!

    @Synchronized
    fun accept(msg: Msg) {
        val (newState, newEffects) = reducer.reduce(msg, state)
        // A state equal to the old one is not emitted. For example, a reducer that returns an
        // equal copy yields only its effects; observeStates also filters repeats.
        if (newState != state) {
            states.onNext(newState)
        }
        // Effects go to current subscribers only; none are kept for later ones.
        newEffects.forEach { effects.onNext(it) }
    }

    /** The current state first, then every change. */
    fun observeStates(): Observable<State> = states.distinctUntilChanged()

    fun observeEffects(): Observable<Effect> = effects

    /** The states as [mapper] shows them. */
    fun <ViewState : Any> observeViewStates(mapper: ViewStateMapper<State, ViewState>): Observable<ViewState> =
        observeStates().map { mapper.toViewState(it) }
}
