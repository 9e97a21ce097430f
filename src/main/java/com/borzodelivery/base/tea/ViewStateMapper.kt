/*
 * Mapping that Store.observeViewStates applies to each distinct state.
 */
package com.borzodelivery.base.tea

/** Turns a store's model state into what its view shows. */
interface ViewStateMapper<State : Any, ViewState : Any> {
    fun toViewState(state: State): ViewState
}
