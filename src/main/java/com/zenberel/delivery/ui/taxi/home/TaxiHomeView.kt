/*
 * Declares what the taxi home presenter may ask of its screen, using Moxy view-state strategies.
 * With AddToEndSingle, only the latest call of each method is kept and replayed when a view
 * attaches again, so the screen is rebuilt from its last known state. OneExecution calls, such as
 * errors, alerts, tooltips, camera moves and the permission request, are delivered once and never
 * replayed, so a rotation does not repeat them.
 */
package com.zenberel.delivery.ui.taxi.home

import legend.MapLegend
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.model.courier.local.models.MapLayer

/**
 * The taxi mode's home: the courier's name and online switch, the map with its content modes
 * (the orders, the heat maps and their legend), the auto-assignment button and the active order.
 */
interface TaxiHomeView : MvpView {
    /** Areas drawn on the map (the heat map's cells); they replace those shown before. */
    @AddToEndSingle
    fun showMapItems(items: List<*>)

    /** Points marked on the map and joined by a route (the active orders' points). */
    @AddToEndSingle
    fun showItemsList(items: List<*>)

    @AddToEndSingle
    fun hideMapRoute()

    /**
     * Runs once, so attaching a view again does not move the map back to this point.
     */
    @OneExecution
    fun setMapPosition(point: GeoPoint, zoom: Float, animate: Boolean)

    @AddToEndSingle
    fun setAutoAssignTint(active: Boolean)

    @AddToEndSingle
    fun setAutoAssignVisible(isVisible: Boolean)

    @AddToEndSingle
    fun setHeatMapVisible(isVisible: Boolean)

    @OneExecution
    fun showError(message: String)

    @OneExecution
    fun showAlert(text: String)

    @AddToEndSingle
    fun acquireWakeLock()

    @AddToEndSingle
    fun releaseWakeLock()

    /**
     * selectedIdx indexes into modes; highlightMapMode later moves the highlight without sending
     * the list again.
     */
    @AddToEndSingle
    fun setMapModes(modes: List<MapLayer>, selectedIdx: Int, isHeatMapEnabled: Boolean)

    @AddToEndSingle
    fun highlightMapMode(selectedIdx: Int)

    @OneExecution
    fun requestLocationPermissions()

    /**
     * The callback is kept with the pop-up, so a view that attaches again shows it with the same
     * onPopUpDismissed.
     */
    @AddToEndSingle
    fun showPopUp(
        iconResId: Int,
        titleText: CharSequence,
        bodyText: CharSequence,
        buttonText: CharSequence,
        onPopUpDismissed: () -> Unit
    )

    @AddToEndSingle
    fun hidePointer()

    @AddToEndSingle
    fun hideLegend()

    @AddToEndSingle
    fun showLegend(legend: MapLegend)

    @AddToEndSingle
    fun setOnlineChecked(checked: Boolean)

    @AddToEndSingle
    fun setRefreshing(refreshing: Boolean)

    @AddToEndSingle
    fun setCourierGreetingVisible(isVisible: Boolean)

    @AddToEndSingle
    fun setActiveOrderVisible(isVisible: Boolean)

    @AddToEndSingle
    fun setMessagesUnreadVisible(isVisible: Boolean)

    @AddToEndSingle
    fun setName(name: CharSequence)

    @AddToEndSingle
    fun setOnlineEnabled(enable: Boolean)

    @OneExecution
    fun showTooltip(message: String)

    @OneExecution
    fun hideTooltip()
}
