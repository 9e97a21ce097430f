/*
 * Drives the add-point panel through two states, which isResultShown switches between. Before a
 * result, the two buttons open the camera or skip the photo; both lead to addPoint. addPoint
 * resolves a location, sends the point with or without a photo, and always ends in showResult.
 * After that, both buttons only ask the coordinator to finish. Every attempt, whether it succeeds
 * or fails, is reported to the coordinator through onResult.
 */
package com.zenberel.delivery.ui.contract.add_contract_point

import android.graphics.Bitmap
import com.zenberel.delivery.R
import gn.AddContractPointCoordinator
import io.reactivex.Maybe
import ru.mibetec.base.logging.Log
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.base.utils.Optional
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.add_contract_point.AddContractPointProvider
import ru.mibetec.model.geocoder.GeocoderProvider
import ru.mibetec.model.location.LocationTrackingProvider

/**
 * Adds [address] to the contract's route: the courier takes a photo of the place (or skips it),
 * the point goes to the backend (placed by the geocoder when [addressLocation] is unknown), and
 * the result goes to the [coordinator].
 */
class AddContractPointPresenter(
    private val addContractPointProvider: AddContractPointProvider,
    private val geocoderProvider: GeocoderProvider,
    private val locationTrackingProvider: LocationTrackingProvider,
    private val address: String,
    private val addressLocation: GeoLocation?,
    private val coordinator: AddContractPointCoordinator,
    private val strings: StringResources,
) : BaseMoxyPresenter<AddContractPointView>() {

    /**
     * Stays false until the first result arrives and is never reset, so each panel sends its point
     * at most once.
     */
    private var isResultShown = false

    /**
     * Sets the starting state: the photo prompt with its buttons, with no result, progress or
     * warning. Passing null clears the warning.
     */
    override fun onFirstViewAttach() {
        viewState.setTitle(address)
        viewState.setMessage(strings.getString(R.string.add_point_photo_message))
        viewState.setConfirmButtonTitle(strings.getString(R.string.add_point_take_photo))
        viewState.setSkipButtonTitle(strings.getString(R.string.add_point_skip_photo))
        viewState.setCloseButtonTitle(strings.getString(R.string.add_point_close))
        viewState.setPointAddedWarning(null)
        viewState.hideResult()
        viewState.hideProgress()
        viewState.showContent()
        viewState.showButtons()
    }

    /**
     * Before a result this opens the camera, and onPhotoTaken then sends the point. After a result
     * it only finishes.
     */
    fun onConfirmClicked() {
        if (isResultShown) coordinator.onFinishRequested() else viewState.openCamera()
    }

    /** Skip (before a result: the point goes without a photo) or close (after one). */
    fun onCloseClicked() {
        if (isResultShown) coordinator.onFinishRequested() else addPoint(null)
    }

    fun onPhotoTaken(photo: Bitmap) = addPoint(photo)

    /**
     * The buttons hide first, so no second tap can start another request while this one runs.
     */
    private fun addPoint(photo: Bitmap?) {
        viewState.hideButtons()
        viewState.hideContent()
        viewState.showProgress()
        // A known location is used as is. Otherwise the geocoder's first match is taken. If it
        // finds no addresses, the Maybe completes empty.
        val location = addressLocation?.let { Maybe.just(it) }
            ?: geocoderProvider.findAddresses(address).flatMapMaybe { found ->
                found.firstOrNull()?.let { Maybe.just(it.location) } ?: Maybe.empty()
            }
        // defaultIfEmpty keeps the empty case going as a value. For example, when the geocoder
        // finds nothing, the point is still sent with a null location instead of being dropped.
        location.map { Optional(it) }
            .defaultIfEmpty(Optional(null))
            .flatMapCompletable { place -> addContractPointProvider.addContractPoint(address, place.value, photo) }
            .applySchedulers()
            .subscribe({ showResult(true) }, { error ->
                Log.error(TAG, "failed to add a contract point", error)
                // A geocoder error lands here too, as does a backend error. Each is logged and
                // shown as a failed result.
                showResult(false)
            })
            .disposeOnDestroy()
    }

    /**
     * The flag is set first, so the buttons shown below already finish instead of adding. Both
     * buttons read "close" from then on, and the coordinator learns of every outcome, including
     * failures.
     */
    private fun showResult(isAdded: Boolean) {
        isResultShown = true
        viewState.hideProgress()
        viewState.showResult()
        if (isAdded) viewState.showSuccessIcon() else viewState.hideSuccessIcon()
        viewState.setResultTitle(strings.getString(if (isAdded) R.string.add_point_added_title else R.string.add_point_failed_title))
        viewState.setResultMessage(strings.getString(if (isAdded) R.string.add_point_added_message else R.string.add_point_failed_message))
        viewState.setConfirmButtonTitle(strings.getString(R.string.add_point_close))
        viewState.setSkipButtonTitle(strings.getString(R.string.add_point_close))
        viewState.showButtons()
        coordinator.onResult(isAdded)
    }

    private companion object {
        const val TAG = "AddContractPointPresenter"
    }
}
