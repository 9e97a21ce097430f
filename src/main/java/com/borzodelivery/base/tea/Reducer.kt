/*
 * The reducer a Store calls. The default helpers wrap a state and a set of effects into the pair
 * that reduce returns.
 */
package com.borzodelivery.base.tea

/**
 * The pure part of a store: for a message and the current state it gives the next state and the
 * effects to run. The helpers build that pair for the common cases.
 */
interface Reducer<Msg : Any, State : Any, Effect : Any> {

    /**
     * Must be pure: the Store calls it under a lock, compares the returned state with the old one
     * and emits the effects right after.
     */
    fun reduce(msg: Msg, state: State): Pair<State, Set<Effect>>

    /** A new state and no effects. */
    fun updateState(block: () -> State): Pair<State, Set<Effect>> = block() to emptySet()

    /** A new state with the effects it brings. */
    fun updateWithEffects(block: () -> Pair<State, Set<Effect>>): Pair<State, Set<Effect>> = block()

    /** The state unchanged and one effect. */
    fun withEffect(state: State, block: () -> Effect): Pair<State, Set<Effect>> = state to setOf(block())

    /** The state unchanged and the given effects. */
    fun withEffects(state: State, block: () -> Set<Effect>): Pair<State, Set<Effect>> = state to block()
}
