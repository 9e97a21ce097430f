/*
 * Declares the commands for the single-tap booking screen, which Moxy keeps in a view state.
 */
package com.zenberel.delivery.ui.orders.available.booking

import chat.ChatNavigator
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.SingleState

/** Single-tap booking: the times a route can be built until, loading or a message, then the chat. */
interface SingleTapBookingView : MvpView {
    /**
     * These three are SingleState, so each clears the queued commands: a view attaching again gets
     * only the latest of loading, message or variants, plus the title and button text.
     */
    @SingleState
    fun showLoading()

    @SingleState
    fun showMessage(message: String)

    @SingleState
    fun showVariants(variants: List<String>)

    @AddToEndSingle
    fun setTitle(title: String)

    @AddToEndSingle
    fun setButtonText(text: String)

    @OneExecution
    fun openChat(chat: ChatNavigator, initialMessage: String)
}
