/*
 * Keeps one selection, the address and position under the pin, which exists only while the map
 * rests on a resolved spot: a move clears it, a reverse lookup or a picked suggestion sets it, and
 * a submit needs it. Two subscriptions are held so that only the newest reverse lookup and the
 * newest suggestion search can answer. Each new request disposes the one before it, and onDestroy
 * disposes both. The panel's slide cross-fades the pin against the search field.
 */
package ru.mibetec.ui.address_selection

import com.borzodelivery.base.permissions.PermissionToken
import com.zenberel.delivery.R
import gn.AddContractPointFlowListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import items.SuggestionItem
import moxy.MvpPresenter
import ru.mibetec.base.logging.Log
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.geocoder.GeocoderProvider
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.shared.AddressSelectionMode

/**
 * Choosing an address: the address under the map's pin comes from the geocoder each time the map
 * comes to rest; typing asks the geocoder for suggestions, and picking one moves the map there.
 * The chosen address goes to [listener]; so does leaving.
 */
class SelectAddressPresenter(
    private val geocoderProvider: GeocoderProvider,
    private val locationTrackingProvider: LocationTrackingProvider,
    private val strings: StringResources,
    private val listener: AddContractPointFlowListener,
    private val parameters: SelectAddressFragment.Parameters,
) : MvpPresenter<SelectAddressView>() {

    /** The address under the pin, and where; null while none is known. */
    private var selected: Pair<String, GeoLocation>? = null
    /**
     * Holds the pending reverse lookup for the last spot where the map came to rest.
     */
    private var lookup: Disposable? = null
    /**
     * Holds the pending suggestion search for the latest typed text.
     */
    private var search: Disposable? = null

    override fun onFirstViewAttach() {
        viewState.setTitleText(parameters.title)
        viewState.setSearchText(parameters.initialAddress)
        viewState.setConfirmEnabled(false)
        viewState.setPinAlpha(1f)
        viewState.setSearchAlpha(0f)
        // The pin stays MOVING and confirm stays off until the first reverse lookup answers.
        viewState.setMapPinState(MapPinState.MOVING)
        viewState.setCurrentLocationEnabled(true)
        when (parameters.initialSelectionMode) {
            // In MAP mode the map jumps to the courier's last known position, or the permission is
            // asked for when none is known.
            AddressSelectionMode.MAP -> moveToCurrentLocation()
            AddressSelectionMode.SEARCH -> {
                viewState.setPanelExpandable(true)
                viewState.onSearchFocused()
                if (parameters.initialAddress.isNotBlank()) onSearchTextChanged(parameters.initialAddress)
            }
        }
    }

    override fun onDestroy() {
        lookup?.dispose()
        search?.dispose()
        super.onDestroy()
    }

    // region Map

    fun onMapMoved() {
        // Dropping the pending lookup keeps its late answer from selecting the spot the map has
        // left. Clearing the selection makes a submit during the move ask the courier to choose.
        lookup?.dispose()
        selected = null
        viewState.setMapPinState(MapPinState.MOVING)
        viewState.setConfirmEnabled(false)
        viewState.hideInputError()
    }

    fun onMapIdle(latitude: Double, longitude: Double) {
        val location = GeoLocation(latitude, longitude)
        viewState.setMapPinState(MapPinState.LOADING)
        lookup?.dispose()
        // An error and an empty completion both end in the not-found state, so confirm stays off
        // until a later rest finds an address.
        lookup = geocoderProvider.findAddress(location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { found -> select(found.address, location) },
                { error ->
                    Log.error(TAG, "reverse geocoding failed", error)
                    showNoAddress()
                },
                { showNoAddress() }
            )
    }

    fun onMapTouched() = viewState.hideKeyboard()

    fun onCurrentLocationClicked() = moveToCurrentLocation()

    private fun moveToCurrentLocation() {
        val location = locationTrackingProvider.lastLocation
        if (location == null) {
            viewState.requestLocationPermission()
        } else {
            viewState.moveMap(location.latitude, location.longitude, MAP_ZOOM, true)
        }
    }

    private fun select(address: String, location: GeoLocation) {
        selected = address to location
        viewState.setMapPinState(MapPinState.IDLE)
        viewState.setTitle(address)
        viewState.setSearchText(address)
        viewState.setConfirmEnabled(true)
        viewState.hideInputError()
    }

    private fun showNoAddress() {
        selected = null
        viewState.setMapPinState(MapPinState.ERROR)
        viewState.setConfirmEnabled(false)
        viewState.showInputError(strings.getString(R.string.address_selection_not_found))
    }

    // endregion

    // region Search

    fun onSearchTextChanged(text: String) {
        search?.dispose()
        viewState.hideSuggestionsError()
        // Trimmed text shorter than MIN_QUERY_LENGTH clears the list without asking the geocoder.
        // For example, ' ab ' trims to 'ab', two characters, and shows nothing, while 'abc' sends
        // a request.
        if (text.trim().length < MIN_QUERY_LENGTH) {
            viewState.hideSuggestionsProgress()
            viewState.showSuggestions(emptyList())
            return
        }
        viewState.showSuggestionsProgress()
        search = geocoderProvider.findAddresses(text.trim())
            .applySchedulers()
            .doFinally { viewState.hideSuggestionsProgress() }
            .subscribe(
                { found ->
                    viewState.showSuggestions(found.map { SuggestionItem(it.address, it.location) })
                    // An empty result still replaces the list, with an empty one, and adds the
                    // not-found message.
                    if (found.isEmpty()) viewState.showSuggestionsError(strings.getString(R.string.address_selection_not_found))
                },
                { error ->
                    Log.error(TAG, "geocoding failed", error)
                    // On failure the previous suggestions stay as they were, and only the error
                    // text is shown.
                    viewState.showSuggestionsError(strings.getString(R.string.address_selection_search_failed))
                }
            )
    }

    fun onSuggestionClicked(item: SuggestionItem) {
        viewState.hideKeyboard()
        viewState.moveMap(item.location.latitude, item.location.longitude, MAP_ZOOM, false)
        // The suggestion already carries its address and position, so it is selected directly
        // rather than through a reverse lookup.
        select(item.address, item.location)
    }

    /** The chosen address goes to the flow; without one the courier is told to choose. */
    fun onSearchSubmitted() {
        // Nothing is sent while no address is selected, for example while the map moves or after a
        // lookup found none.
        val (address, location) = selected ?: run {
            viewState.showInputError(strings.getString(R.string.address_selection_choose))
            return
        }
        viewState.hideKeyboard()
        listener.onAddressSelected(address, location)
    }

    /** The map's button that takes the address under the pin. */
    fun onResetClicked() = onSearchSubmitted()

    /** Done with typing: back to the map. */
    fun onDoneClicked() = viewState.hideKeyboard()

    // endregion

    // region Panel

    fun onPanelCollapsed() {
        viewState.setPinAlpha(1f)
        viewState.setSearchAlpha(0f)
    }

    fun onPanelExpanded() {
        viewState.setPinAlpha(0f)
        viewState.setSearchAlpha(1f)
        viewState.onSearchFocused()
    }

    /**
     * percentage runs from 0 (collapsed) to 1 (expanded). At 0.25 the pin shows at 0.75 and the
     * search at 0.25.
     */
    fun onPanelScrolled(percentage: Float) {
        viewState.setPinAlpha(1f - percentage)
        viewState.setSearchAlpha(percentage)
    }

    // endregion

    fun onCancel() {
        viewState.hideKeyboard()
        listener.onAddressSelectionClosed()
    }

    fun onScreenShown() = Unit

    fun onScreenHidden() = viewState.hideKeyboard()

    // region Location permission

    fun onLocationPermissionGranted() {
        // If there is no last location yet, granting the permission moves nothing.
        locationTrackingProvider.lastLocation?.let { viewState.moveMap(it.latitude, it.longitude, MAP_ZOOM, true) }
    }

    /**
     * Nothing in this presenter turns the current-location button back on after a denial, since
     * only first attach enables it.
     */
    fun onLocationPermissionDenied() = viewState.setCurrentLocationEnabled(false)

    /** The system suggests explaining why the location is asked for: the courier decides through [token]. */
    fun onLocationPermissionRationale(token: PermissionToken) = viewState.showPermissionDialog(
        strings.getString(R.string.address_selection_permission_title),
        strings.getString(R.string.address_selection_permission_message),
        strings.getString(R.string.permission_dialog_positive_button),
        strings.getString(R.string.permission_dialog_negative_button),
        token,
    )

    // endregion

    private companion object {
        const val TAG = "SelectAddressPresenter"
        const val MAP_ZOOM = 16f
        const val MIN_QUERY_LENGTH = 3
    }
}
