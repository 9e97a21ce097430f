/*
 * Declares what the payment-by-code screen can show, and how Moxy replays each call when a view
 * attaches again. By default only the last call of each method is kept and replayed. Each
 * show/hide pair shares a tag, so only the newer of the two survives. The dialog, the error and
 * the finish run once and are never replayed.
 */
package com.zenberel.delivery.ui.checkin.code

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface CodeCheckInView : MvpView {
    fun setTitle(title: String)

    fun setDescription(description: String)

    fun setCode(code: String)

    fun setSubmitText(title: String)

    fun setHelpText(title: String)

    fun setMessageText(text: String?)

    /**
     * The help, timer, message, submit and progress pairs each share a tag. A later hideHelpLink
     * replaces an earlier showHelpLink in the view state, so a recreated view gets only the latest
     * visibility.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "help")
    fun showHelpLink()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "help")
    fun hideHelpLink()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "timer")
    fun showTimer()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "timer")
    fun hideTimer()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "message")
    fun showMessage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "message")
    fun hideMessage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "submit")
    fun showSubmitButton()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "submit")
    fun hideSubmitButton()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "progress")
    fun hideProgress()

    /** The server's messages after the check-in; [url] opens the details. */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCodeCheckInDialog(title: CharSequence?, message: CharSequence?, url: String?)

    /**
     * Runs once, so an error already shown does not pop up again when the view is recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)

    /**
     * Runs once, so a recreated view cannot finish the screen a second time.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun finishWithSuccess()
}
