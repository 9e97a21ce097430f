/*
 * Lists what the booking presenter may ask of its screen. By default the latest call of each
 * method is kept and replayed when the view attaches again, which restores the slot's texts, the
 * picks and the suggestions.
 */
package com.zenberel.delivery.ui.timeslots.booking

import com.zenberel.delivery.model.timeslots.local.PlaceType
import com.zenberel.delivery.model.timeslots.local.TimeslotPlace
import com.zenberel.delivery.ui.timeslots.booking.places.PlaceItem
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface TimeslotBookingView : MvpView {
    fun setToolbarTitle(title: String)

    fun showTitle(title: String)

    fun showDate(date: String)

    fun showTime(time: String)

    fun showStartPlace(place: TimeslotPlace?)

    fun showFinishPlace(place: TimeslotPlace?)

    /**
     * Replaces the suggestions on screen; the latest list comes back after the view attaches
     * again.
     */
    fun showSuggestions(places: List<PlaceItem>)

    /**
     * This method and every one below runs once and is not replayed; a view that attaches again is
     * rebuilt only from the calls above.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoadingIndicator()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showContent()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSuggestionsLoading()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(error: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPlaceSelection(placeType: PlaceType)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun resetSearchState()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun displayBookingSuccess(title: String, message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideSelectedPlaceViews()
}
