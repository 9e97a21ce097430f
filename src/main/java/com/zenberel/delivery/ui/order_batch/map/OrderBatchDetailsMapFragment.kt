/*
 * Shows a batch's address points as osmdroid markers, redrawn whenever the repository emits the
 * batch. onCreateView configures osmdroid with the app's cache directory, onViewCreated sets the
 * map up for offline use, and onStart subscribes to the batch. The host calls updateMapPadding as
 * its panel moves, which keeps the map's height to the part left visible.
 */
package com.zenberel.delivery.ui.order_batch.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.OsmMapImplBinding
import java.io.File
import org.osmdroid.config.Configuration
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.order_batch.OrderBatchRepository
import ru.mibetec.model.order_batch.local.AddressPoint
import schedulers.RxSchedulers

/**
 * The batch's route on a map: a marker at each of its address points, the map centred on them.
 * The details panel covers the map's lower part; [updateMapPadding] fits the map to the part left
 * in view. Tiles come only from the device's cache: nothing is downloaded.
 */
class OrderBatchDetailsMapFragment : BaseFragment() {

    /**
     * Must be assigned before onStart reads it; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderBatchRepository: OrderBatchRepository

    private val binding by viewBinding(OsmMapImplBinding::inflate)

    /**
     * Read from the arguments on every access. It throws IllegalStateException when the fragment
     * has no arguments, which happens when it was not made through newInstance.
     */
    private val batchId: Long
        get() = requireArguments().getLong(ARG_BATCH_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This runs before binding.root inflates the layout, so the map view is created with this
        // user agent and these paths in place.
        Configuration.getInstance().apply {
            userAgentValue = requireContext().packageName
            osmdroidBasePath = File(requireContext().cacheDir, "osmdroid")
            osmdroidTileCache = File(osmdroidBasePath, "tiles")
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the data connection off, only tiles already in osmdroidTileCache are drawn.
        binding.mapView.setUseDataConnection(false)
        binding.mapView.setMultiTouchControls(true)
        binding.mapView.controller.setZoom(DEFAULT_ZOOM)
    }

    override fun onStart() {
        super.onStart()
        // The base fragment takes the disposable. A null batch is skipped, and errors are
        // swallowed, so the map keeps the markers it last showed.
        addDisposable(orderBatchRepository.observeBatch(batchId)
            .observeOn(RxSchedulers.ui())
            .subscribe({ batch -> batch?.let { showPoints(it.addressPoints) } }, { }))
    }

    private fun showPoints(points: List<AddressPoint>) {
        val map = binding.mapView
        // Only markers are removed, so other overlays stay, and each emission rebuilds the markers
        // instead of adding duplicates.
        map.overlays.removeAll { it is Marker }
        val geoPoints = points.map { GeoPoint(it.latitude, it.longitude) }
        // zip pairs each point with the GeoPoint made from it, by position; both lists have the
        // same length.
        points.zip(geoPoints).forEach { (point, geoPoint) ->
            map.overlays.add(Marker(map).apply {
                position = geoPoint
                title = point.address
            })
        }
        // Skipped for an empty list, which leaves the centre and the zoom as they were.
        if (geoPoints.isNotEmpty()) {
            map.controller.setCenter(BoundingBox.fromGeoPoints(geoPoints).centerWithDateLine)
        }
        // Redraws the map so the new markers appear.
        map.invalidate()
    }

    /**
     * The map shows [topPadding] pixels (its container's height) of which the panel covers the
     * lower [bottomPadding]: the map is fitted to the rest.
     */
    fun updateMapPadding(topPadding: Int, bottomPadding: Int) {
        // For example, 1800 and 600 give a map 1200 pixels high, and a panel taller than its
        // container gives 0 rather than a negative height.
        val height = (topPadding - bottomPadding).coerceAtLeast(0)
        val params = binding.mapView.layoutParams
        // The params are reassigned only on a change, since assigning layoutParams requests a new
        // layout.
        if (params.height != height) {
            params.height = height
            binding.mapView.layoutParams = params
        }
    }

    companion object {
        private const val ARG_BATCH_ID = "order_batch_id"
        private const val DEFAULT_ZOOM = 13.0

        fun newInstance(batchId: Long) = OrderBatchDetailsMapFragment().apply {
            arguments = Bundle().apply { putLong(ARG_BATCH_ID, batchId) }
        }
    }
}
