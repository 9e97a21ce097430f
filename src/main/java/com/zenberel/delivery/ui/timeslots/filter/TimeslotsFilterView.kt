/*
 * Moxy view contract of the filter screen. AddToEndSingleStrategy replays the checkboxes, title,
 * hours text and map points to a re-attached view. Zooming, fitting the points and opening the
 * picker run once, so recreating the view neither moves the map nor reopens the picker.
 */
package com.zenberel.delivery.ui.timeslots.filter

import filters.TimeslotFilter
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import org.joda.time.LocalTime
import ru.mibetec.base.model.location.LocationArea
import ru.mibetec.model.geokeypoint.local.GeoKeyPoint

@StateStrategyType(AddToEndSingleStrategy::class)
interface TimeslotsFilterView : MvpView {
    /** The tags' checkboxes. */
    fun setFilters(filters: List<TimeslotFilter>)

    fun setTitle(title: String)

    /** The hours the filter keeps, as text. */
    fun setInterval(interval: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun zoomToArea(bounds: LocationArea)

    /** Opens the hours' picker at [from]–[until]. */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTimeRange(from: LocalTime, until: LocalTime)

    /** Where the day's slots start. */
    fun showMapPoints(points: List<GeoKeyPoint>)

    /**
     * Fits the map to these points when the filter has no saved area.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPointsOnMap(points: List<GeoKeyPoint>)
}
