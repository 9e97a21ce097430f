/*
 * Shows the courier's available orders on a map and acts as the Moxy view for
 * AvailableOrdersMapPresenter. Button and map clicks go to the presenter, and the presenter calls
 * back here to draw markers, overlays and dialogs. Order and cluster marker bitmaps come from one
 * shared inflated marker layout, which each cache fills in and renders to a bitmap, with equal
 * keys sharing one image. When the map is zoomed out, orders are grouped with OrderClusterer.
 * Otherwise they are grouped only by identical coordinates. The only timer state is
 * animationDisposable, which links the pop-down completion message to the fragment's lifecycle.
 */
package com.zenberel.delivery.ui.orders.available.map

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import clustering.OrderClusterer
import com.google.android.gms.maps.model.LatLng
import com.zenberel.delivery.databinding.AvailableOrdersMapFragmentBinding
import com.zenberel.delivery.databinding.AvailableOrdersMapMarkerBinding
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsSection
import com.zenberel.delivery.ui.order_batch.OrderBatchDetailsActivity
import com.zenberel.delivery.ui.orders.OrderAcceptCallback
import com.zenberel.delivery.ui.orders.OrderActionPresenter
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.orders.available.cluster_list.ClusterOrdersListScreen
import com.zenberel.delivery.ui.profile.settings.editsections.EditSectionsActivity
import com.zenberel.utils.notifyRefreshed
import com.zenberel.utils.renderToBitmap
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import legend.MapLegend
import moxy.ktx.moxyPresenter
import org.joda.time.Duration
import overlays.OverlayCircle
import overlays.OverlayMarker
import com.zenberel.delivery.R
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertStyle
import ru.mibetec.base.ui.alerts.DProgressDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.ui.snackbar.showSnackbar
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowFragment
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.base.utils.dpToPx
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.getColorCompat
import ru.mibetec.base.utils.setPadding
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.map.base.BaseMapWrapperFragment
import ru.mibetec.map.base.MapMarker
import ru.mibetec.map.base.MapPolyline
import ru.mibetec.map.base.MarkerImage
import ru.mibetec.map.base.MarkerImageCache
import ru.mibetec.map.base.mapFragmentById
import ru.mibetec.model.analytics.events.OrderEvents.Source
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.order_list.local.RefreshId
import ru.mibetec.model.shared.order_list.OrderListItem
import schedulers.RxSchedulers

class AvailableOrdersMapFragment : BaseMoxyFragment<AvailableOrdersMapPresenter>(), AvailableOrdersMapView {

    /**
     * The map fragment is found by the R.id.map_container id and read lazily through the
     * mapWrapper getter, so it is used only after the view exists.
     */
    private val mapWrapperDelegate = mapFragmentById(R.id.map_container)

    /**
     * Holds the dialog opened by showProgress so that hideProgress can dismiss it. It is null
     * while no progress dialog is tracked.
     */
    private var progressDialog: DProgressDialog? = null

    /**
     * This is lateinit and has no default, so it must be assigned before startOrderExecution runs.
     * Otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var orderExecutionManager: OrderActionPresenter

    /**
     * Needed by addClusterMarker to build the max-earnings text, so it must be assigned before any
     * cluster is drawn.
     */
    lateinit var strings: StringResources

    /**
     * Formats onMapAmount for both marker caches and must be assigned before the first marker
     * image is built.
     */
    lateinit var currencyFormatUtils: CurrencyFormatUtils

    /**
     * A single marker layout shared by both caches. Each render changes its views in place, so
     * every cache lambda must set every view it relies on.
     */
    private val markerBindingDelegate = viewBinding(AvailableOrdersMapMarkerBinding::inflate)

    /**
     * The views keep whatever the last render left in them, which is why the order cache hides the
     * count container that a cluster render may have shown.
     */
    private val markerBinding: AvailableOrdersMapMarkerBinding by markerBindingDelegate

    /**
     * Builds an order marker bitmap from a MarkerData key. The destructuring skips isSelected, so
     * two keys that differ only in that flag render the same way.
     */
    private val orderMarkerCache = MarkerImageCache<MarkerData> { (priceText, _, isDenied) ->
        markerBinding.run {
            // reset cluster related views
            countContainer.visibility = View.GONE

            // update order view
            priceLabel.text = priceText
            // A denied order gets the denied background and the warning text color. Any other
            // order gets the normal background and the secondary text color.
            rootContainer.setBackgroundResource(if (isDenied) R.drawable.bg_map_marker_denied else R.drawable.bg_map_marker)
            // Android can replace a view's padding with the new background drawable's padding, so
            // the 3 dp padding is set again after the background.
            rootContainer.setPadding(dpToPxInt(3))
            priceLabel.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (isDenied) R.color.dv_text_warning else R.color.dv_text_secondary
                )
            )
        }

        // Renders the filled-in shared layout to a bitmap. The anchor (0.5, 1) puts the bottom
        // center of the image on the map coordinate.
        val bitmap = renderToBitmap(markerBinding.root)
        MarkerImage(bitmap, PointF(0.5f, 1f))
    }

    /**
     * Builds a cluster bubble from ClusterMarkerData. It uses the same layout as single orders,
     * with the count container shown.
     */
    private val clusterMarkerCache = MarkerImageCache<ClusterMarkerData> {
        markerBinding.run {
            // update cluster views
            countContainer.visibility = View.VISIBLE
            // The count text goes into both the background view and the label, so they always show
            // the same number, such as "3" or "10+".
            countBackground.text = it.orderCount
            countLabel.text = it.orderCount

            // update order view
            priceLabel.text = it.maxPrice
            // This flag is true only when every item in the cluster is a denied Order, as computed
            // in addClusterMarker.
            val isDenied = it.isDenied
            rootContainer.setBackgroundResource(if (isDenied) R.drawable.bg_map_marker_denied else R.drawable.bg_map_marker)
            rootContainer.setPadding(dpToPxInt(3))
            priceLabel.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (isDenied) R.color.dv_text_warning else R.color.dv_text_secondary
                )
            )
            // The count label changes color on the same denial flag as the price label, so a
            // denied cluster is styled the same way throughout.
            countLabel.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (isDenied) R.color.dv_negative_primary_on_primary else R.color.dv_text_primary
                )
            )
        }

        val bitmap = renderToBitmap(markerBinding.root)
        MarkerImage(bitmap, PointF(0.5f, 1f))
    }

    /**
     * Built on first use and then reused for every address overlay marker. The !! throws if the
     * drawable resource cannot be loaded.
     */
    private val addressMarkerImage by lazy {
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_address_marker)!!.also {
            // The drawable is drawn only inside its bounds, so they are set to its intrinsic size
            // to fill the bitmap of that same size.
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        }
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        // The anchor (0.5, 0.5) centers the address icon on its coordinate, unlike order markers,
        // which stand on their bottom edge.
        MarkerImage(bitmap, PointF(0.5f, 0.5f))
    }

    /**
     * Only an Order can be marked denied. An OrderBatch is never denied, isSelected is always
     * false, and any other OrderListItem subtype throws a RuntimeException.
     */
    private fun createMarkerData(orderListItem: OrderListItem): MarkerData {
        return when (orderListItem) {
            is Order -> MarkerData(
                currencyFormatUtils.format(orderListItem.onMapAmount),
                false,
                orderListItem.isDenied
            )

            is OrderBatch -> MarkerData(currencyFormatUtils.format(orderListItem.onMapAmount), false, false)

            else -> throw RuntimeException("Unknown item: " + orderListItem.javaClass.simpleName)
        }
    }

    private val binding by viewBinding(AvailableOrdersMapFragmentBinding::inflate)

    /**
     * The one-second timer that hides the completion message. It is disposed in onPause and before
     * a new message is shown.
     */
    private var animationDisposable: Disposable? = null

    override val presenter: AvailableOrdersMapPresenter by moxyPresenter { presenterProvider.get() }

    private val mapWrapper: BaseMapWrapperFragment
        get() = mapWrapperDelegate.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        binding.root

    /**
     * Connects each button to its presenter action. The refresh spinner starts hidden, so the
     * refresh icon shows until setRefreshing(true) is called.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.refreshButton.setOnClickListener { presenter.refreshOrders() }
        binding.refreshProgress.hide()
        binding.chooseYourOrderButton.setOnClickListener { presenter.acceptAllOrders() }
        binding.chooseYourOrderButton.scaleType = ImageView.ScaleType.CENTER
        binding.showOrderListButton.setOnClickListener { presenter.openOrdersList() }
        binding.clusterOrdersButton.setOnClickListener { presenter.acceptClusterOrder() }
        binding.hexagonsLayerBtn.setOnClickListener { presenter.toggleHexagonsVisibility() }
        binding.ordersLayerBtn.setOnClickListener { presenter.toggleOrdersVisibility() }
        binding.ordersClusterizationBtn.setOnClickListener { presenter.toggleClusterizationVisibility() }
        // Marker taps are sorted by marker class in onMarkerPressed.
        mapWrapper.setOnMarkerClickListener(::onMarkerPressed)
        // A tap on empty map sends the presenter the tapped point along with the visible bounds,
        // camera position and zoom.
        mapWrapper.setOnMapClickListener { latLng: LatLng ->
            presenter.onMapPressed(
                latLng,
                mapWrapper.visibleBounds(),
                mapWrapper.currentLatLng,
                mapWrapper.getZoom()
            )
        }
        mapWrapper.setMapPadding(0, dpToPxInt(72))
    }

    /**
     * Only cluster and order markers react to taps. Address markers match no branch, so tapping
     * one does nothing.
     */
    private fun onMarkerPressed(marker: MapMarker) {
        when (marker) {
            is ClusterMarker -> presenter.onClusterMarkerClicked(marker.items)
            is OrderMarker -> presenter.onOrderMarkerClicked(marker.item)
        }
    }

    /**
     * Disposing here stops the hide timer from firing while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        animationDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Any completion message left over from before the pause is hidden at once when the screen
        // returns.
        binding.completeMessageContainer.visibility = View.INVISIBLE
    }

    /**
     * The refresh icon and the progress spinner swap places, so exactly one of the two is visible.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        binding.refreshIcon.setVisible(isRefreshing.not())
        binding.refreshProgress.setVisible(isRefreshing)
    }

    /**
     * Places one bubble for a group of orders. The items must not be empty, because first() and
     * maxBy both throw on an empty list.
     */
    private fun addClusterMarker(items: List<OrderListItem>) {
        // The center starts at the first item and is then averaged with each item in turn, the
        // first one included. For latitudes 10 and 20 this gives 10, then 10, then 15. For
        // latitudes 0, 0 and 12 it gives 6.
        var centerLat = items.first().lat
        var centerLon = items.first().lon
        for (item in items) {
            centerLat = (centerLat + item.lat) / 2
            centerLon = (centerLon + item.lon) / 2
        }
        // Groups of up to 9 show their exact size. A group of 10 or more shows "10+", so clusters
        // of 10 and 25 share a key in the cache.
        val countText = if (items.size <= 9) {
            items.size.toString()
        } else {
            "10+"
        }
        // The bubble shows the highest onMapAmount in the group, formatted as currency and put
        // into the map_cluster_max_earnings string.
        val maxEarnings = items.maxBy { it.onMapAmount }.let {
            strings.getString(
                R.string.map_cluster_max_earnings,
                "max_earnings" to currencyFormatUtils.format(it.onMapAmount)
            )
        }
        val markerData = ClusterMarkerData(
            countText,
            maxEarnings,
            isDenied = items.all { it is Order && it.isDenied }
        )
        val image = clusterMarkerCache.get(markerData)
        mapWrapper.addMarker(ClusterMarker(items, image, centerLat, centerLon))
    }

    /**
     * Builds an order marker from the order cache and adds it to the map right away.
     */
    private fun addSingleOrderMarker(item: OrderListItem) {
        val image = orderMarkerCache.get(createMarkerData(item))
        val marker = OrderMarker(item, image)
        mapWrapper.addMarker(marker)
    }

    /**
     * Builds an order marker without adding it, so that showMapOverlays can add it itself.
     */
    private fun createOrderMarker(item: OrderListItem): OrderMarker {
        return OrderMarker(item, orderMarkerCache.get(createMarkerData(item)))
    }

    override fun setOrderItems(orders: List<OrderListItem>) {
        mapWrapper.setOrders(orders)
    }

    override fun setOrderBatchItems(batches: List<OrderListItem>) {
        mapWrapper.setOrderBatches(batches)
    }

    override fun setOrdersLayerVisible(visible: Boolean) {
        binding.ordersLayerBtn.setVisible(visible)
    }

    override fun setOrdersLayerTint(visible: Boolean) {
        val color = if (visible) R.color.dv_text_primary else R.color.dv_flat_button_tint
        binding.ordersLayerBtn.imageTintList =
            ColorStateList.valueOf(requireContext().getColorCompat(color))
    }

    override fun setClusterizationTint(visible: Boolean) {
        val color = if (visible) R.color.dv_text_primary else R.color.dv_flat_button_tint
        binding.ordersClusterizationBtn.imageTintList =
            ColorStateList.valueOf(requireContext().getColorCompat(color))
    }

    override fun setClusterizationButtonVisible(visible: Boolean) {
        binding.ordersClusterizationBtn.setVisible(visible)
    }

    override fun setHexagonsLayerVisible(visible: Boolean) {
        binding.hexagonsLayerBtn.setVisibleOrInvisible(visible)
    }

    override fun setHexagonsLayerTint(visible: Boolean) {
        val color = if (visible) R.color.dv_text_primary else R.color.dv_flat_button_tint
        binding.hexagonsLayerBtn.imageTintList =
            ColorStateList.valueOf(requireContext().getColorCompat(color))
    }

    /**
     * When the map is zoomed out and a zoom level is known, OrderClusterer groups the orders for
     * that zoom. Otherwise, orders with equal GeoLocation keys are grouped, so only orders at the
     * same spot merge.
     */
    override fun showOrderMarkers(orders: List<OrderListItem>, isZoomedOut: Boolean) {
        val clusters: Collection<List<OrderListItem>> = mapWrapper.getZoom()
            ?.takeIf { isZoomedOut }
            ?.let { OrderClusterer.instance().cluster(orders, it) }
            ?: run {
                orders.groupBy { GeoLocation(it.lat, it.lon) }.values
            }

        // A group of one becomes a price marker, and anything larger becomes a cluster bubble. For
        // example, groups of sizes 1, 3 and 1 produce two order markers and one cluster marker.
        clusters.forEach { cluster ->
            if (cluster.size == 1) {
                addSingleOrderMarker(cluster.first())
            } else {
                addClusterMarker(cluster)
            }
        }
    }

    /**
     * The host activity must be an AppCompatActivity, or the cast throws a ClassCastException. The
     * presenter hears back here only when the order is accepted.
     */
    override fun startOrderExecution(order: Order) {
        orderExecutionManager.showDenyReason(
            requireActivity() as AppCompatActivity,
            order,
            Source.MAP,
            object : OrderAcceptCallback {
                override fun onAccepted(order: Order) {
                    presenter.onAcceptOrderFinished()
                }
            }
        )
    }

    /**
     * The overlay panel, pointer and dimmer switch together, and the parent screen's controls take
     * the opposite state. This needs a parent fragment whose view has been created.
     */
    private fun setOverlayVisible(visible: Boolean) {
        binding.overlayPanel.root.setVisibleOrInvisible(visible)
        binding.pointer.setVisibleOrInvisible(visible)
        binding.dimmer.setVisibleOrInvisible(visible)
        // the parent screen's controls are hidden while the overlay is shown
        requireParentFragment().requireView().findViewById<View>(R.id.parent_controls).setVisible(!visible)
    }

    /**
     * Visible order controls animate over 200 ms. The immediate variant uses a zero duration, so
     * the views jump straight to their final state.
     */
    override fun setOrderControlsVisible(visible: Boolean) {
        animateOrderControls(visible, DURATION_ORDER_CONTROLS)
    }

    override fun setOrderControlsVisibleImmediate(visible: Boolean) {
        animateOrderControls(visible, Duration.ZERO)
    }

    override fun moveMapTo(lat: Double, lon: Double, zoom: Float, animated: Boolean) {
        mapWrapper.moveCamera(lat, lon, zoom, animated)
    }

    override fun showLegend(legend: MapLegend) {
        binding.legendPanel.visibility = View.VISIBLE
        binding.legendPanel.legend = legend
    }

    override fun hideLegend() {
        binding.legendPanel.visibility = View.GONE
    }

    /**
     * Returning null gives this fragment no analytics screen of its own.
     */
    override fun getScreen(): Screen? = null

    override fun resetCameraZoom() {
        mapWrapper.resetZoom()
    }

    /**
     * When visible is true, the refresh button shrinks to nothing and fades out, and the bottom
     * container slides up to translation 0. When visible is false, the button is restored and the
     * container is pushed down by 56 dp.
     */
    private fun animateOrderControls(visible: Boolean, duration: Duration) {
        if (visible) {
            val animator = binding.refreshButton.animate().alpha(0f).scaleX(0f).scaleY(0f)
                .setDuration(duration.millis)
            addAnimator(animator)
            val controlsAnimator = binding.mapViewBottomViewForegroundContainer.animate().translationY(0f)
                .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(duration.millis)
            addAnimator(controlsAnimator)
        } else {
            val animator = binding.refreshButton.animate().setDuration(duration.millis).alpha(1f).scaleX(1f)
                .scaleY(1f)
            addAnimator(animator)
            val controlsAnimator = binding.mapViewBottomViewForegroundContainer.animate().translationY(dpToPx(56f))
                .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(duration.millis)
            addAnimator(controlsAnimator)
        }
    }

    /**
     * A success dialog whose main button opens the accepted batch through the presenter, using
     * orderBatchId.
     */
    override fun showOrderBatchAcceptedMessage(
        title: CharSequence,
        message: CharSequence,
        buttonTitle: CharSequence,
        orderBatchId: Long
    ) {
        showAlertDialog(
            config = AlertConfig.Success,
            title = title,
            message = message,
            primaryButton = AlertButton(
                buttonTitle.toString(),
                AlertButton.ButtonStyles.PrimaryButtonStyle,
                { presenter.onOrderBatchInfoClick(orderBatchId) }
            )
        )
    }

    /**
     * Each call creates a new dialog and stores it in progressDialog.
     */
    override fun showProgress() {
        progressDialog = DProgressDialog.create(requireContext(), null, null)
        progressDialog?.show()
    }

    /**
     * Clearing the reference after dismissing means a second hideProgress call does nothing.
     */
    override fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun openOrderDetails(orderId: String, refreshId: RefreshId?) {
        requireActivity().startActivity(OrderDetailsActivity.createMapIntent(requireContext(), orderId, refreshId))
    }

    override fun openOrderBatchDetails(orderBatchId: Long, refreshId: RefreshId?) {
        OrderBatchDetailsActivity.start(requireContext(), orderBatchId, refreshId)
    }

    /**
     * Only the positive button goes back to the presenter. The secondary button is given no
     * callback here.
     */
    override fun showAcceptOrderBatchWarningDialog(
        title: CharSequence,
        message: CharSequence,
        positiveButton: CharSequence,
        negativeButton: CharSequence
    ) {
        showAlertDialog(
            title = title,
            message = message,
            primaryButton = AlertButton(
                positiveButton.toString(),
                AlertButton.ButtonStyles.PrimaryButtonStyle,
                { presenter.onAcceptOrderBatchWarningAccepted() }
            ),
            secondaryButton = AlertButton(negativeButton.toString(), AlertButton.ButtonStyles.SecondaryButtonStyle)
        )
    }

    /**
     * Shown as a bottom sheet with the non-cash warning icon. The positive button is passed as a
     * method reference to the presenter.
     */
    override fun showNonCashOrderWarning(
        title: CharSequence,
        message: CharSequence,
        positiveButton: CharSequence,
        negativeButton: CharSequence
    ) {
        showAlertDialog(
            AlertStyle.BOTTOM_SHEET_DIALOG,
            config = AlertConfig.AlertTitle(R.drawable.ic_non_cash_warning),
            title = title,
            message = message,
            primaryButton = AlertButton(
                positiveButton.toString(),
                AlertButton.ButtonStyles.PrimaryButtonStyle,
                presenter::onNonCashOrderWarningPositivePressed
            ),
            secondaryButton = AlertButton(negativeButton.toString(), AlertButton.ButtonStyles.SecondaryButtonStyle)
        )
    }

    override fun setCompleteMessage(completeMessage: String) {
        binding.completeMessage.text = completeMessage
        animateCompleteMessageIn()
    }

    /**
     * Any hide timer still pending is disposed first, so it cannot hide the new message early. The
     * container starts one height above its place and slides down over 300 ms.
     */
    private fun animateCompleteMessageIn() {
        animationDisposable?.dispose()
        binding.completeMessageContainer.visibility = View.VISIBLE
        // If the container has not been laid out yet, its height is 0, so it starts in place and
        // no slide is visible.
        binding.completeMessageContainer.translationY = -binding.completeMessageContainer.height.toFloat()
        val animator = binding.completeMessageContainer.animate().translationY(0f)
            .setDuration(DURATION_COMPLETE_MESSAGE.millis)
            .withEndAction {
                // The one-second timer starts only after the slide-in finishes, and it runs
                // hideCompleteMessage on the main thread.
                animationDisposable = Single.timer(1, TimeUnit.SECONDS)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe { hideCompleteMessage() }
            }
        addAnimator(animator)
    }

    /**
     * The timer can fire after the view has been destroyed. Reading binding then would fail, so
     * the method returns early.
     */
    private fun hideCompleteMessage() {
        if (view == null) return
        with(binding) {
            val animator = completeMessageContainer.animate()
                .translationY(-completeMessageContainer.height.toFloat())
                .setDuration(300)
                .withEndAction {
                    // Setting the view to INVISIBLE instead of GONE keeps its layout size, so the
                    // next slide-in can use its height.
                    completeMessageContainer.visibility = View.INVISIBLE
                }
            addAnimator(animator)
        }
    }

    override fun showInfoMessage(message: String) {
        showAlertDialog(config = AlertConfig.Info, message = message)
    }

    override fun showErrorSnackbar(message: String) {
        showSnackbar(message, SnackbarPlus.Style.ERROR)
    }

    /**
     * Fits the camera so that all the points show, with 64 dp of padding around them.
     */
    override fun fitCameraToPoints(points: List<LatLng>, animated: Boolean) {
        mapWrapper.zoomToPoints(points, dpToPxInt(64), animated)
    }

    /**
     * Shows the cluster's orders in a bottom panel under the "cluster_orders" tag, in the child
     * fragment manager.
     */
    override fun openClusterOrdersList(items: List<OrderListItem>) {
        TrivialBottomPanelFlowFragment.newInstance(
            { ClusterOrdersListScreen(items) }
        ).show(childFragmentManager, "cluster_orders")
    }

    /**
     * Adds circles, markers and a route line on top of whatever the map already shows. Nothing is
     * cleared first, so callers use clearMapOverlays for that.
     */
    override fun showMapOverlays(
        circles: List<OverlayCircle>,
        markers: List<OverlayMarker>,
        route: List<GeoPoint>
    ) {
        circles.forEach {
            mapWrapper.addCircle(it.center, it.radius, it.color)
        }
        // Address markers share the single lazy address image. Order items reuse the order marker
        // cache, so a matching price marker image is shared.
        markers.forEach { marker ->
            val mapMarker: MapMarker = when (marker) {
                is OverlayMarker.Address -> AddressMarker(addressMarkerImage, marker.lat, marker.lon)
                is OverlayMarker.OrderItem -> createOrderMarker(marker.item)
            }
            mapWrapper.addMarker(mapMarker)
        }
        // The route is always added as a 3 dp blue polyline. An empty route list gives a polyline
        // with no points.
        val latLngs = route.map { LatLng(it.lat, it.lon) }
        val polyline = MapPolyline(
            latLngs,
            dpToPx(3f),
            requireContext().getColorCompat(R.color.dv_surface_tint_blue)
        )
        mapWrapper.addPolyline(polyline)
    }

    override fun hideOverlay() {
        setOverlayVisible(false)
    }

    /**
     * Clears the local spinner and then signals the activity through notifyRefreshed.
     */
    override fun onRefreshFinished() {
        setRefreshing(false)
        notifyRefreshed(requireActivity())
    }

    override fun clearMapOverlays() {
        mapWrapper.run {
            clearCircles()
            clearMarkers()
            clearPolylines()
        }
    }

    override fun onBackPressed(): Boolean {
        return presenter.onBackPressed()
    }

    override fun openProfileSettingsSection(section: ProfileSettingsSection) {
        EditSectionsActivity.start(requireContext(), section)
    }

    /**
     * Has no extra data, so onMarkerPressed ignores taps on it.
     */
    private class AddressMarker(image: MarkerImage, lat: Double, lon: Double) : MapMarker(image, lat, lon)

    /**
     * Keeps the grouped items so that a tap can pass the whole group to the presenter.
     */
    private class ClusterMarker(
        val items: List<OrderListItem>,
        image: MarkerImage,
        lat: Double,
        lon: Double
    ) : MapMarker(image, lat, lon)

    /**
     * The cache key for cluster images. Because it is a data class, clusters with the same count
     * text, earnings text and denial flag share one bitmap.
     */
    private data class ClusterMarkerData(
        val orderCount: String,
        val maxPrice: String,
        val isDenied: Boolean
    )

    /**
     * The cache key for order images. isSelected is part of equality, but the renderer skips it
     * and createMarkerData always sets it to false.
     */
    private data class MarkerData(
        val priceText: String,
        val isSelected: Boolean,
        val isDenied: Boolean
    )

    /**
     * Positioned at the item's first point location rather than at its lat and lon, the fields
     * that cluster centers are computed from.
     */
    private class OrderMarker(val item: OrderListItem, image: MarkerImage) :
        MapMarker(image, item.firstPointLocation.lat, item.firstPointLocation.lon)

    private companion object {
        /**
         * Both durations are in milliseconds. hideCompleteMessage uses its own literal 300 ms
         * instead of DURATION_COMPLETE_MESSAGE.
         */
        private val DURATION_ORDER_CONTROLS = Duration.millis(200)

        private val DURATION_COMPLETE_MESSAGE = Duration.millis(300)
    }
}
