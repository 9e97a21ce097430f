/*
 * Moxy view contract of the details screen. The interface's AddToEndSingleStrategy replays the
 * latest details, progress and map point to a re-attached view. Errors and dialogs use
 * OneExecutionStateStrategy, so each shows once and does not return after the view is recreated.
 */
package com.zenberel.delivery.ui.timeslots.details

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.ui.adapter.AdapterItem

@StateStrategyType(AddToEndSingleStrategy::class)
interface TimeslotDetailsView : MvpView {

    /** What the details show: the rows, the buttons under them and a note below the buttons. */
    data class Model(val items: List<AdapterItem>, val buttons: List<ActionButton>, val message: String?)

    fun showDetails(model: Model)

    fun showProgress(show: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showGenericError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showErrorMessage(message: CharSequence)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showContractCancelledMessage()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openBookingConfirmationDialog(title: CharSequence, message: CharSequence, positiveButton: CharSequence, negativeButton: CharSequence)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openBookingConfirmationRules(title: CharSequence, message: CharSequence, positiveButton: CharSequence, negativeButton: CharSequence)

    /**
     * id is a contract id, which the view passes back to onCancellationConfirmed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCancellationConfirmationDialog(message: CharSequence, id: Long)

    /**
     * showPoint moves to the point again after a padding change; showPointOnMap is sent when the
     * details first show.
     */
    fun showPoint(point: GeoPoint)

    fun showPointOnMap(point: GeoPoint)
}
