/*
 * Holds the address screen's view commands, split by Moxy strategy. AddToEndSingle commands keep
 * the last call of each method and replay it on re-attach, so the screen comes back as it was.
 * OneExecution commands (keyboard, focus, map moves, permission requests) run once and are not
 * repeated. Show and hide pairs are separate methods, so a replay holds the last call of each in
 * call order and the later one wins.
 */
package ru.mibetec.ui.address_selection

import com.borzodelivery.base.permissions.PermissionToken
import items.SuggestionItem
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The pin's look: the map moving, at rest on an address, looking the address up, or none found. */
enum class MapPinState { MOVING, IDLE, ERROR, LOADING }

/** Choosing an address: a map with a pin, and a panel to search by text. */
interface SelectAddressView : MvpView {
    /** The address under the pin, on the button that chooses it. */
    @AddToEndSingle fun setTitle(title: String)
    /**
     * Sets the screen's heading from the parameters, unlike setTitle.
     */
    @AddToEndSingle fun setTitleText(title: String)
    @AddToEndSingle fun setCurrentLocationEnabled(isEnabled: Boolean)
    /**
     * Runs once, so a re-attached view is not told again.
     */
    @OneExecution fun setPanelExpandable(isExpandable: Boolean)
    @AddToEndSingle fun setPanelDraggable(isDraggable: Boolean)
    @AddToEndSingle fun setConfirmEnabled(isEnabled: Boolean)
    @AddToEndSingle fun setSearchText(searchString: String)
    @AddToEndSingle fun setPinAlpha(alpha: Float)
    @AddToEndSingle fun setSearchAlpha(alpha: Float)
    @AddToEndSingle fun showSuggestionsProgress()
    @AddToEndSingle fun hideSuggestionsProgress()
    @AddToEndSingle fun showSuggestionsError(errorText: String)
    @AddToEndSingle fun hideSuggestionsError()
    @AddToEndSingle fun showSuggestions(suggestions: List<SuggestionItem>)
    @OneExecution fun onSearchFocused()
    @OneExecution fun hideKeyboard()
    @AddToEndSingle fun setMapPinState(state: MapPinState)
    @OneExecution fun moveMap(latitude: Double, longitude: Double, zoom: Float, animated: Boolean)
    @AddToEndSingle fun showInputError(errorText: String)
    @AddToEndSingle fun hideInputError()
    @OneExecution fun requestLocationPermission()
    @OneExecution fun showPermissionDialog(title: String, message: String, positiveButton: String, negativeButton: String, token: PermissionToken?)
}
