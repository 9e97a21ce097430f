/*
 * Commands for the code-entry screen: the resend timer, progress for sending and for the next
 * step, the code and its hint, and errors.
 */
package com.zenberel.delivery.ui.authorization.verify

import codeinput.CodeInput
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * By default each command keeps only its latest call for replay, so a re-attached view shows the
 * last timer, code and progress.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface VerifyView : MvpView {
    /** The time left until a new code may be asked for; null: it may be now. */
    fun showResendTimer(message: String?)

    fun showSendCodeProgress()

    fun hideSendCodeProgress()

    fun hideCodeError()

    fun setNextStepEnabled(enabled: Boolean)

    fun setCode(code: CodeInput.Code)

    /** How the code comes, naming the phone it goes to. */
    fun setTransportHint(hint: String)

    fun showNextStepProgress()

    fun hideNextStepProgress()

    /**
     * A send-code error is shown once and not replayed. showError, which keeps the interface
     * default, is replayed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSendCodeError(message: String)

    fun showError(message: String)
}
