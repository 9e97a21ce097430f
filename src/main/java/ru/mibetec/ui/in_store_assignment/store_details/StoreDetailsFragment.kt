/*
 * Shows one store's details: a map with the store marker and a bottom sheet with the address,
 * instructions and an action button. The Moxy presenter drives it through the StoreDetailsView
 * methods, and button clicks and permission results are passed back to the presenter. Camera moves
 * wait in pendingActions until the first global layout pass has set the map padding from the
 * bottom sheet height. The PendingActionsDelegate behind isInitialPaddingAdjustmentDone runs that
 * queue whenever the flag is set to true. The store comes from the arguments that newInstance
 * writes.
 */
package ru.mibetec.ui.in_store_assignment.store_details

import android.content.res.ColorStateList
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.borzodelivery.base.permissions.PermissionListener
import com.borzodelivery.base.permissions.PermissionToken
import com.borzodelivery.base.permissions.PermissionsReport
import com.borzodelivery.base.permissions.PermissionsHelper
import com.google.android.gms.maps.model.LatLng

import java.util.LinkedList

import moxy.ktx.moxyPresenter

import navigation.NavigatorProvider

import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.AlertMessageBuilder
import ru.mibetec.base.ui.alerts.DAlertDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.ui.snackbar.showSnackbar
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.getBitmap
import ru.mibetec.base.utils.openAppSettings
import ru.mibetec.base.utils.getColorCompat
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.map.base.BaseMapWrapperFragment
import ru.mibetec.map.base.MapMarker
import ru.mibetec.map.base.MarkerImage
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.navigator.local.DirectionPoint
import ru.mibetec.model.region.RegionProviderContract
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.StoreDetailsFragmentBinding
import ru.mibetec.ui.navigator.ShowOnMapDialog

internal class StoreDetailsFragment :
    BaseMoxyFragment<StoreDetailsPresenter>(),
    StoreDetailsView {
    /**
     * Read lazily from the "store" argument written by newInstance; the !! throws if the fragment
     * was created without those arguments.
     */
    val store: InStoreAssignment.Store by lazy { requireArguments().getParcelable("store")!! }

    override val presenter: StoreDetailsPresenter by moxyPresenter { presenterProvider.get() }

    override fun getScreen(): Screen = Screens.STORE_DETAILS

    private val binding by viewBinding(StoreDetailsFragmentBinding::inflate)

    /**
     * Looked up once, on first use, among the child fragments; the cast throws if the view under
     * R.id.map is not a BaseMapWrapperFragment.
     */
    private val map by lazy {
        childFragmentManager.findFragmentById(R.id.map) as BaseMapWrapperFragment
    }

    /**
     * The pivot puts the marker's anchor at the horizontal centre and 90% of the way down the
     * image. The bitmap is built once and shared by every marker this fragment adds.
     */
    private val storeMarkerImage: MarkerImage by lazy {
        val bitmap = getBitmap(R.drawable.ic_store_marker)!!
        val pivot = PointF(0.5f, 0.9f)
        MarkerImage(bitmap, pivot)
    }

    /**
     * A first-in, first-out queue of camera actions that arrived before the padding was applied.
     * PendingActionsDelegate takes them off the front and runs them in the order they were added.
     */
    internal val pendingActions = LinkedList<Runnable>()

    /**
     * Initial map padding adjustment is done during the layout pass.
     * We need to wait for it before attempting to change camera position.
     */
    private var isInitialPaddingAdjustmentDone by PendingActionsDelegate(false, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the flag makes camera calls made while the view is rebuilt wait for the new
        // layout pass. Setting it to false runs nothing, because the delegate only drains the
        // queue on true.
        isInitialPaddingAdjustmentDone = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backButton.setOnClickListener { presenter.navigateBack() }
        binding.confirmButton.setOnClickListener { presenter.showStoreOnMap() }
        binding.skipButton.setOnClickListener { presenter.centerOnCourier() }
        binding.nextButton.setOnClickListener { presenter.onRefreshClicked() }
        binding.actionButton.setOnClickListener { presenter.onActionButtonClicked() }
        map.setMyLocationEnabled(true)
        // The listener fires on every layout pass of the container, so the padding follows later
        // changes in the sheet height. The isAdded check skips callbacks that arrive after detach.
        // Each pass sets the flag to true again, and the delegate then drains whatever has been
        // queued since.
        binding.contentContainer.viewTreeObserver.addOnGlobalLayoutListener {
            if (isAdded) {
                updateMapPadding()
                isInitialPaddingAdjustmentDone = true
            }
        }
    }

    private fun updateMapPadding() {
        // Uses the bottom sheet's measured height in pixels, which is why this must run after
        // layout; before the first pass the height is 0.
        map.setMapPadding(0, binding.bottomSheet.height)
    }

    /**
     * Runs the action at once if padding is already applied; otherwise it is queued. For example,
     * a centerCameraAt call made in onViewCreated is queued and runs on the first layout pass.
     */
    private fun runWhenReady(runnable: Runnable) {
        if (isInitialPaddingAdjustmentDone) {
            runnable.run()
        } else pendingActions.add(runnable)
    }

    override fun setProcessingTitle(text: String) {
        binding.processingTitle.text = text
    }

    override fun setActionButtonLoading(loading: Boolean) {
        binding.actionButtonProgress.setVisible(loading)
    }

    override fun setStoreAddress(address: String) {
        binding.addressText.text = address
    }

    override fun showAlert(alert: AlertMessage) {
        showAlertDialog(alert)
    }

    override fun setActionInstructions(instructions: String) {
        binding.instructionsText.text = instructions
    }

    override fun setActionContainerVisible(visible: Boolean) {
        binding.actionContainer.setVisible(visible)
    }

    override fun setProcessingContainerVisible(visible: Boolean) {
        binding.processingContainer.setVisible(visible)
    }

    override fun addStoreMarker(coordinates: GeoLocation) {
        val markerOptions =
            MapMarker(storeMarkerImage, coordinates.latitude, coordinates.longitude)
        map.addMarker(markerOptions)
    }

    override fun setActionButtonScanImageVisible(visible: Boolean) {
        binding.actionButtonScanIcon.setVisible(visible)
    }

    override fun showRouteToStore(
        address: String,
        location: GeoLocation,
        locationTrackingProvider: LocationTrackingProvider,
        navigatorProvider: NavigatorProvider,
        regionProvider: RegionProviderContract
    ) {
        ShowOnMapDialog.showMapActionDialog(
            requireActivity(),
            null,
            navigatorProvider,
            regionProvider,
            DirectionPoint(address, location.latitude, location.longitude),
            locationTrackingProvider
        )
    }

    /**
     * The spinner and the refresh icon are shown in turn, never both at once.
     */
    override fun setRefreshProgressVisible(visible: Boolean) {
        binding.refreshProgress.setVisible(visible)
        binding.refreshIcon.setVisible(!visible)
    }

    override fun setActionButtonTitle(title: String) {
        binding.actionButtonTitle.text = title
    }

    /**
     * The enabled state, the title colour and the spinner tint always change together, so a
     * disabled button also looks disabled.
     */
    override fun setActionButtonEnabled(enabled: Boolean) {
        if (enabled) {
            binding.actionButton.setEnabled(true)
            binding.actionButtonTitle.setTextColor(getColorCompat(R.color.action_button_enabled))
            binding.actionButtonProgress.setIndeterminateTintList(ColorStateList.valueOf(getColorCompat(R.color.action_button_enabled)))
        } else {
            binding.actionButton.setEnabled(false)
            binding.actionButtonTitle.setTextColor(getColorCompat(R.color.action_button_disabled))
            binding.actionButtonProgress.setIndeterminateTintList(ColorStateList.valueOf(getColorCompat(R.color.action_button_disabled)))
        }
    }

    /**
     * Returning true consumes the back press; the presenter decides where to navigate.
     */
    override fun onBackPressed(): Boolean {
        presenter.navigateBack()
        return true
    }

    override fun showErrorSnackbar(message: String) {
        showSnackbar(message, SnackbarPlus.Style.ERROR)
    }

    override fun centerCameraAt(latitude: Double, longitude: Double, zoom: Float, animate: Boolean) {
        runWhenReady { map.moveCamera(latitude, longitude, zoom, animate) }
    }

    /**
     * The list is untyped, so elements that are not GeoLocation are dropped without notice. The 64
     * dp margin is converted to pixels before it reaches zoomToPoints.
     */
    override fun centerCameraOnStores(points: List<*>, animate: Boolean) {
        runWhenReady {
            map.zoomToPoints(points.filterIsInstance<GeoLocation>().map { LatLng(it.latitude, it.longitude) }, dpToPxInt(64), animate)
        }
    }

    /**
     * The rationale token goes to the presenter, which decides what to show. A grant turns the
     * my-location layer back on, and a denial changes nothing.
     */
    override fun requestLocationPermissions() {
        PermissionsHelper.requestPermission(requireActivity(), "android.permission.ACCESS_FINE_LOCATION", object : PermissionListener {
            override fun onRationaleRequested(token: PermissionToken) {
                presenter.requestLocationPermission(token)
            }

            override fun onPermissionGranted() {
                map.setMyLocationEnabled(true)
            }

            override fun onPermissionDenied(report: PermissionsReport) {
            }
        })
    }

    override fun ensureCameraPermissionGranted() {
        // Unlike the location request, this one continues past the rationale step with no UI. A
        // grant opens the acquire-order flow, and a denial asks the presenter for its confirmation
        // dialog.
        PermissionsHelper.requestPermission(requireActivity(), "android.permission.CAMERA", object : PermissionListener {
            override fun onRationaleRequested(permissionToken: PermissionToken) {
                permissionToken.continuePermissionRequest()
            }

            override fun onPermissionGranted() {
                presenter.openAcquireOrder()
            }

            override fun onPermissionDenied(report: PermissionsReport) {
                presenter.showConfirmationDialog()
            }
        })
    }

    override fun showLocationPermissionRationale(
        title: String,
        message: String,
        positiveButton: String,
        negativeButton: String,
        token: PermissionToken?
    ) {
        val context = requireContext()
        // The positiveButton and negativeButton arguments are not used; the button labels come
        // from string resources.
        val builder = AlertMessageBuilder(requireContext())
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(true)
        // With a token the pending system request continues; without one, the only way forward is
        // the app settings screen.
        builder.setPositiveButton(R.string.open_settings) { _, _ ->
            if (token != null) {
                token.continuePermissionRequest()
            } else {
                requireActivity().openAppSettings()
            }
        }
        builder.setNegativeButton(R.string.cancel) { _, _ -> token?.cancelPermissionRequest() }
        // Both the negative button and a dismissal cancel the pending request, so the permission
        // flow does not hang.
        builder.setOnDismissListener { token?.cancelPermissionRequest() }
        val alert = builder.create()
        DAlertDialog(context, alert).show()
    }

    override fun showCameraPermissionRationale(title: String, message: String, positiveButton: String, negativeButton: String) {
        // The dialog cannot be cancelled, so the user must choose: the first button opens app
        // settings, and the second only closes the dialog.
        showAlertDialog(AlertMessage(
            body = message,
            title = title,
            firstButton = AlertButton(
                title = positiveButton,
                style = AlertButton.ButtonStyles.PrimaryButtonStyle,
                onClick = { requireActivity().openAppSettings() }
            ),
            secondButton = AlertButton(
                title = negativeButton,
                style = AlertButton.ButtonStyles.SecondaryButtonStyle,
                onClick = null
            ),
            isCancelable = false
        ))
    }

    companion object {
        /**
         * Puts the store under the same "store" key that the lazy store property reads.
         */
        fun newInstance(store: InStoreAssignment.Store): StoreDetailsFragment {
            val fragment = StoreDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable("store", store)
            fragment.arguments = bundle
            return fragment
        }
    }
}
