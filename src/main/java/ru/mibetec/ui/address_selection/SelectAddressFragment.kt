/*
 * Lets the user pick an address either by dragging a map under a fixed pin or by typing into a
 * search field whose suggestions list sits in a draggable bottom panel. The fragment is a passive
 * view: map camera events, touches, text edits, clicks and panel moves are forwarded to
 * SelectAddressPresenter, which answers through the SelectAddressView setters to change titles,
 * fades, pin state, camera and keyboard. searchActive and keyboardStatePending are shared between
 * the keyboard requests (onSearchFocused, hideKeyboard) and a global layout listener that measures
 * the keyboard, so the two never fight over search mode. A second layout listener turns the header
 * and footer heights into the panel's minimum height, map padding, pin offset and reset button
 * margin, and onStart/onStop swap the window's soft input mode and restore it.
 */
package ru.mibetec.ui.address_selection

import com.zenberel.delivery.R

import android.Manifest
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.borzodelivery.base.permissions.PermissionToken
import com.borzodelivery.base.permissions.PermissionsHelper
import com.borzodelivery.base.permissions.PermissionListener
import com.borzodelivery.base.permissions.PermissionsReport
import com.google.android.gms.maps.model.LatLng
import com.zenberel.utils.ViewTouchUtils

import adapters.SuggestionsAdapter
import items.SuggestionItem

import kotlinx.parcelize.Parcelize

import moxy.ktx.moxyPresenter

import ru.mibetec.base.ui.alerts.AlertMessageBuilder
import ru.mibetec.base.ui.alerts.DAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.bottom_panel.BottomPanel
import ru.mibetec.base.utils.TextChangedWatcher
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.hideKeyboard
import ru.mibetec.base.utils.openAppSettings
import ru.mibetec.base.utils.PointDistance
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.setPaddingValues
import ru.mibetec.base.utils.showKeyboard
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.map.base.BaseMapWrapperFragment
import ru.mibetec.model.shared.AddressSelectionMode
import com.zenberel.delivery.databinding.SelectAddressFragmentBinding

class SelectAddressFragment :
    BaseMoxyFragment<SelectAddressPresenter>(),
    SelectAddressView {

    /**
     * Stored in the arguments under the key "parameters": newInstance writes it and the lazy
     * parameters property reads it back.
     */
    @Parcelize
    data class Parameters(
        val title: String,
        val emptyQueryHint: String,
        val initialSelectionMode: AddressSelectionMode,
        val initialAddress: String
    ) : Parcelable

    companion object {
        fun newInstance(title: String, emptyQueryHint: String, initialSelectionMode: AddressSelectionMode, initialAddress: String): SelectAddressFragment {
            return SelectAddressFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("parameters", Parameters(title, emptyQueryHint, initialSelectionMode, initialAddress))
                }
            }
        }
    }

    /** Who hears the address chosen, when the screen that opened this one gave a callback (return options). */
    var onAddressSelected: ((String, String?) -> Unit)? = null

    /**
     * Throws IllegalStateException when the bundle has no "parameters" entry, so the fragment must
     * be created through newInstance; lazy means the lookup happens on first access, not at
     * construction.
     */
    val parameters: Parameters by lazy {
        requireArguments().getParcelable<Parameters>("parameters")
            ?: throw IllegalStateException("arg 'parameters' should not be null")
    }
    /**
     * Looked up lazily in the child fragment manager, so it is only usable once the layout
     * containing R.id.map_fragment is inflated; the cast fails if another fragment type sits
     * there.
     */
    private val mapFragment by lazy {
        childFragmentManager.findFragmentById(R.id.map_fragment) as BaseMapWrapperFragment
    }
    /**
     * Built at construction time, but the lambda reads presenter only when a suggestion is
     * clicked.
     */
    private val suggestionsAdapter = SuggestionsAdapter { presenter.onSuggestionClicked(it) }
    private val binding by viewBinding(SelectAddressFragmentBinding::inflate)
    /**
     * Saved in onStart and restored in onStop; the restore uses !!, so it relies on onStart having
     * run first.
     */
    private var originalSoftInputMode: Int? = null
    /**
     * Touch-down coordinates recorded in onSuggestionsTouch, used to measure how far a finger has
     * dragged.
     */
    private var touchDownX: Float = 0F
    private var touchDownY: Float = 0F
    /**
     * True only while setSearchText writes the field, so the text watcher does not echo
     * presenter-set text back as a user edit.
     */
    private var isSettingText = false
    private var searchActive = false
    /**
     * Set when the fragment itself asks the keyboard to open or close; while set,
     * onKeyboardLayoutChanged waits for the measured keyboard state to match searchActive instead
     * of overwriting it.
     */
    private var keyboardStatePending = false
    /**
     * Last camera target requested by the presenter while the camera was still; used by
     * onPanelHeightLayout when the map view is not yet available.
     */
    private var lastLocation: LatLng? = null

    override val presenter: SelectAddressPresenter by moxyPresenter { presenterProvider.get() }

    // region SelectAddressView
    override fun setTitle(title: String) {
        // The same title is written both to the confirm title text and to the current-location
        // button.
        binding.confirmTitleText.text = title
        binding.currentLocationButton.text = title
    }

    override fun setTitleText(title: String) {
        binding.titleText.text = title
    }

    override fun setCurrentLocationEnabled(isEnabled: Boolean) {
        binding.currentLocationButton.isEnabled = isEnabled
    }

    override fun setPanelExpandable(isExpandable: Boolean) {
        binding.bottomPanel.expand(isExpandable)
    }

    override fun setPanelDraggable(isDraggable: Boolean) {
        binding.bottomPanel.setDraggable(isDraggable)
    }

    override fun setConfirmEnabled(isEnabled: Boolean) {
        // The flag is applied to resetButton.
        binding.resetButton.isEnabled = isEnabled
    }

    override fun setSearchText(searchString: String) {
        // The flag is raised before setText and lowered right after; the watcher runs
        // synchronously in between and skips the change. The cursor is then placed at the end of
        // the new text.
        isSettingText = true
        binding.searchInput.setText(searchString, TextView.BufferType.EDITABLE)
        binding.searchInput.setSelection(searchString.length)
        isSettingText = false
    }

    override fun setPinAlpha(alpha: Float) {
        binding.cancelButton.alpha = alpha
        binding.headerContainer.alpha = alpha
        // Below 0.05 the header is taken out of layout as well as faded, e.g. alpha 0.03 gives
        // GONE while 0.5 keeps it VISIBLE.
        if (alpha < 0.05f) {
            binding.headerContainer.visibility = View.GONE
        } else {
            binding.headerContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Fades the search-mode controls; unlike setPinAlpha it never changes visibility.
     */
    override fun setSearchAlpha(alpha: Float) {
        binding.backButton.alpha = alpha
        binding.suggestionsRecyclerView.alpha = alpha
        binding.doneButton.alpha = alpha
        binding.confirmTitleText.alpha = alpha
    }

    override fun showSuggestionsProgress() {
        binding.suggestionsProgress.visibility = View.VISIBLE
    }

    override fun hideSuggestionsProgress() {
        binding.suggestionsProgress.visibility = View.GONE
    }

    override fun showSuggestionsError(errorText: String) {
        binding.suggestionsErrorView.setHtmlTextOrHide(errorText)
    }

    override fun hideSuggestionsError() {
        binding.suggestionsErrorView.visibility = View.GONE
    }

    override fun showSuggestions(suggestions: List<SuggestionItem>) {
        suggestionsAdapter.submit(suggestions)
    }

    override fun onSearchFocused() {
        // Acts only on the switch from inactive to active. Marking the state pending stops the
        // layout listener from resetting searchActive before the keyboard appears, and the
        // keyboard is shown 100 ms later on the main thread.
        if (!searchActive) {
            searchActive = true
            keyboardStatePending = true
            Handler(Looper.getMainLooper())
                .postDelayed({ focusSearchInput() }, 100)
        }
    }

    override fun hideKeyboard() {
        // Acts only while search is active; the pending flag again keeps the layout listener from
        // reading the closing keyboard as a user action.
        if (searchActive) {
            searchActive = false
            keyboardStatePending = true
            binding.searchInput.hideKeyboard()
        }
    }

    override fun setMapPinState(state: MapPinState) {
        // Each state swaps the pin drawable, and only LOADING shows the progress indicator over
        // the pin.
        when (state) {
            MapPinState.MOVING -> {
                binding.mapPinImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.map_pin_moving))
                binding.mapPinProgress.visibility = View.GONE
            }
            MapPinState.IDLE -> {
                binding.mapPinImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.map_pin_idle))
                binding.mapPinProgress.visibility = View.GONE
            }
            MapPinState.ERROR -> {
                binding.mapPinImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.map_pin_error))
                binding.mapPinProgress.visibility = View.GONE
            }
            MapPinState.LOADING -> {
                binding.mapPinImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.map_pin_loading))
                binding.mapPinProgress.visibility = View.VISIBLE
            }
        }
    }

    override fun moveMap(latitude: Double, longitude: Double, zoom: Float, animated: Boolean) {
        // lastLocation is updated only when the camera is not already moving, but the camera is
        // moved in every case.
        if (!mapFragment.isCameraMoving) {
            lastLocation = LatLng(latitude, longitude)
        }
        mapFragment.moveCamera(latitude, longitude, zoom, animated)
    }

    override fun showInputError(errorText: String) {
        binding.inputErrorTextView.setHtmlTextOrHide(errorText)
    }

    override fun hideInputError() {
        binding.inputErrorTextView.visibility = View.GONE
    }

    override fun requestLocationPermission() {
        // Routes each permission outcome (granted, denied, rationale needed) to the matching
        // presenter callback.
        PermissionsHelper.requestPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION, object : PermissionListener {
            override fun onPermissionGranted() = presenter.onLocationPermissionGranted()
            override fun onPermissionDenied(report: PermissionsReport) = presenter.onLocationPermissionDenied()
            override fun onRationaleRequested(permissionToken: PermissionToken) = presenter.onLocationPermissionRationale(permissionToken)
        })
    }

    /**
     * With a token the positive button resumes the pending permission request; without one it
     * opens the app's system settings. The negative button and dismissal cancel the request when a
     * token exists.
     */
    override fun showPermissionDialog(title: String, message: String, positiveButton: String, negativeButton: String, token: PermissionToken?) {
        DAlertDialog(requireContext(), AlertMessageBuilder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(R.string.permission_dialog_positive_button) { _, _ ->
                if (token != null) {
                    token.continuePermissionRequest()
                } else {
                    requireActivity().openAppSettings()
                }
            }
            .setNegativeButton(R.string.permission_dialog_negative_button) { _, _ ->
                token?.cancelPermissionRequest()
            }
            .setOnDismissListener { token?.cancelPermissionRequest() }
            .create())
            .show()
    }

    /**
     * Always consumes the back press; the presenter decides what cancelling means.
     */
    override fun onBackPressed(): Boolean {
        presenter.onCancel()
        return true
    }
    // endregion

    // region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    /**
     * Pause and resume tell the presenter when the screen stops or starts being visible.
     */
    override fun onPause() {
        super.onPause()
        presenter.onScreenHidden()
    }

    override fun onResume() {
        super.onResume()
        presenter.onScreenShown()
    }

    override fun onStart() {
        super.onStart()
        // The current mode is saved before switching to SOFT_INPUT_ADJUST_PAN, so the keyboard
        // pans the window here and the previous mode is put back in onStop.
        originalSoftInputMode = requireActivity().window.attributes.softInputMode
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun onStop() {
        super.onStop()
        requireActivity().window.setSoftInputMode(originalSoftInputMode!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both listeners run on each layout pass of the root layout, which is how keyboard and
        // panel size changes are noticed.
        binding.rootLayout.viewTreeObserver.addOnGlobalLayoutListener { onKeyboardLayoutChanged() }
        binding.rootLayout.viewTreeObserver.addOnGlobalLayoutListener { onPanelHeightLayout() }
        binding.closeButton.setOnClickListener { presenter.onCancel() }
        binding.cancelButton.setOnClickListener { presenter.onCancel() }
        binding.confirmTitleText.setOnClickListener { presenter.onSearchSubmitted() }
        binding.bottomPanel.setMiddlePositionEnabled(false)
        // The panel treats a drag as list scrolling only when the touch is on the suggestions list
        // and the list is not at its top, so dragging the list back up does not move the panel.
        binding.bottomPanel.setCanChildScrollUpCallback { _, ev -> canSuggestionsScrollUp(ev) }
        // Only the fully collapsed and fully expanded end positions are reported; other positions
        // are ignored.
        binding.bottomPanel.setOnPositionChangeAnimationEndedCallback { position ->
            when (position) {
                BottomPanel.Position.COLLAPSED -> presenter.onPanelCollapsed()
                BottomPanel.Position.EXPANDED -> presenter.onPanelExpanded()
                else -> {}
            }
        }
        binding.bottomPanel.setOnScrollPercentageChange { presenter.onPanelScrolled(it) }
        mapFragment.onCameraStartedMoving { presenter.onMapMoved() }
        mapFragment.onCameraIdle { presenter.onMapIdle(it.latitude, it.longitude) }
        // Returning false lets the touch pass through the overlay to the map beneath.
        binding.mapTouchOverlay.setOnTouchListener { _, _ -> presenter.onMapTouched(); false }
        binding.suggestionsRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.suggestionsRecyclerView.adapter = suggestionsAdapter
        binding.suggestionsRecyclerView.setOnTouchListener { _, ev -> onSuggestionsTouch(ev) }
        binding.searchInput.addTextChangedListener(TextChangedWatcher { if (!isSettingText) presenter.onSearchTextChanged(it) })
        // The keyboard's Done action submits the search; any other action returns false and keeps
        // its default handling.
        binding.searchInput.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    presenter.onSearchSubmitted()
                    true
                }
                else -> false
            }
        }
        binding.currentLocationArea.setOnClickListener { presenter.onCurrentLocationClicked() }
        binding.doneButton.setOnClickListener { presenter.onDoneClicked() }
        binding.resetButton.setOnClickListener { presenter.onResetClicked() }
        binding.confirmTitleText.setOnClickListener { presenter.onSearchSubmitted() }
        binding.currentLocationButton.setOnClickListener { presenter.onCurrentLocationClicked() }
    }

    /**
     * Keyboard height is the root view height minus the bottom of the visible frame, counted as
     * open above 15% of that height. Example: height 2000 and frame bottom 1200 give 800 > 300, so
     * open; frame bottom 1900 gives 100, so closed. While a request is pending, the listener only
     * clears the flag once the measured state matches searchActive. Otherwise the measured state
     * becomes searchActive, and an open keyboard expands the panel.
     */
    private fun onKeyboardLayoutChanged() {
        if (view == null) {
            return
        }
        val rect = Rect()
        binding.rootLayout.getWindowVisibleDisplayFrame(rect)
        val screenHeight = binding.rootLayout.rootView.height

        val keyboardHeight = screenHeight - rect.bottom

        val isKeyboardOpened = keyboardHeight > screenHeight * 0.15

        if (keyboardStatePending) {
            if (isKeyboardOpened == searchActive) {
                keyboardStatePending = false
            }
        } else {
            searchActive = keyboardHeight > screenHeight * 0.15
            if (searchActive == true) {
                binding.bottomPanel.expand(true)
            }
        }
    }

    /**
     * Called with a delay from onSearchFocused.
     */
    private fun focusSearchInput() = binding.searchInput.showKeyboard()

    /**
     * The minimum panel height is the header height plus the footer height, and the work runs only
     * when that sum changes. It is passed to the panel, the reset button margin, the map padding
     * (alongside 8 dp) and the pin container's bottom padding. The camera is then moved again,
     * without animation, to the position it had before.
     */
    private fun onPanelHeightLayout() {
        view ?: return
        val newHeight = binding.headerContainer.height + binding.footerContainer.height
        if (binding.bottomPanel.getMinHeight() != newHeight) {
            // Prefer the map's own position once it is available, otherwise the last requested one
            val currentCameraPositionLatLng = if (mapFragment.view != null) mapFragment.currentLatLng else lastLocation
            binding.bottomPanel.setMinHeight(newHeight)
            applyBottomMargin(newHeight)
            mapFragment.updatePadding(dpToPxInt(8), newHeight)
            binding.mapPinContainer.setPaddingValues(bottom = newHeight)
            // Null only when the map view does not exist yet and the presenter has never moved the
            // map, so the camera is left alone.
            if (currentCameraPositionLatLng != null) {
                mapFragment.moveCamera(
                    currentCameraPositionLatLng.latitude,
                    currentCameraPositionLatLng.longitude,
                    false
                )
            }
        }
    }

    /**
     * Keeps the reset button 16 dp above the panel, e.g. height 300 px at density 2 gives a bottom
     * margin of 332 px.
     */
    private fun applyBottomMargin(height: Int) {
        val marginParams = binding.resetButton.layoutParams as ViewGroup.MarginLayoutParams
        marginParams.bottomMargin = height + dpToPxInt(16)
        binding.resetButton.requestLayout()
    }

    private fun canSuggestionsScrollUp(event: MotionEvent): Boolean =
        ViewTouchUtils.isEventOnView(event, binding.suggestionsRecyclerView) &&
                binding.suggestionsRecyclerView.canScrollVertically(-1)

    /**
     * A press records its start point. Once a move gets more than 8 dp away (24 px at density 3),
     * the keyboard is hidden, which does nothing if search is not active. Returning false leaves
     * scrolling to the RecyclerView.
     */
    private fun onSuggestionsTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                touchDownY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (PointDistance.INSTANCE.distance(touchDownX, touchDownY, event.x, event.y) > dpToPxInt(8)) {
                    hideKeyboard()
                }
            }
        }
        return false
    }
    // endregion
}
