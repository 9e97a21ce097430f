/*
 * Shows a map with key-point markers, a set of colored filter checkboxes and a collapsible
 * time-range panel for choosing delivery timeslots for the day passed in the arguments. User
 * actions (checkbox toggles, interval and title taps, time selection, map camera moves, apply) are
 * forwarded to the presenter, which calls back through the view methods to fill the title,
 * interval text, filters, markers and camera position. The dimmed background and the time panel
 * share state: the background is visible exactly while the panel is not collapsed, and back
 * presses collapse the panel before they close the screen.
 */
package com.zenberel.delivery.ui.timeslots.filter

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import app.resources.DrawableResources
import resources.ViewIds
import com.zenberel.delivery.databinding.FilterCheckboxBinding
import com.zenberel.delivery.databinding.TimeslotsFilterFragmentBinding
import com.google.android.gms.maps.model.LatLng
import com.zenberel.delivery.model.timeslots.local.Tag
import com.zenberel.utils.LocationUtils
import moxy.ktx.moxyPresenter
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import ru.mibetec.base.model.location.LocationArea
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.bottom_panel.BottomPanel
import ru.mibetec.base.utils.ContextColorResolver
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.base.utils.GeoUtils
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument
import ru.mibetec.map.base.BaseMapWrapperFragment
import ru.mibetec.map.base.MapMarker
import ru.mibetec.map.base.MarkerImage
import ru.mibetec.map.base.baseMapWrapperFragment
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.TimeslotsFilterCloseEvent
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.TimeslotsFilterScreen
import ru.mibetec.model.geokeypoint.local.GeoKeyPoint
import ru.mibetec.model.region.RegionProviderContract
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import filters.TimeslotFilter
import javax.inject.Inject

class TimeslotsFilterFragment : BaseMoxyFragment<TimeslotsFilterPresenter>(), TimeslotsFilterView {

    companion object {
        /**
         * Stores the day under "args.day"; the day getter reads the same key, so both must stay in
         * sync.
         */
        fun newInstance(day: LocalDate): TimeslotsFilterFragment {
            return TimeslotsFilterFragment()
                .withArgument("args.day", day)
        }
    }

    private val binding by viewBinding(TimeslotsFilterFragmentBinding::inflate)

    /**
     * Renders the marker drawable once, at its intrinsic size, into an ARGB bitmap that every
     * marker reuses. The anchor (0.5, 0.5) centers the image on its coordinate. The non-null
     * assertion throws if the drawable cannot be resolved.
     */
    private val markerImage: MarkerImage by lazy {
        val drawable: Drawable = ContextColorResolver.getDrawable(requireContext(), DrawableResources.key_point_marker)!!
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        MarkerImage(bitmap, PointF(0.5f, 0.5f))
    }

    /**
     * Read from the arguments on every access; the cast fails unless the fragment was built with
     * newInstance or an equivalent argument.
     */
    val day: LocalDate
        get() = requireArguments().getSerializable("args.day") as LocalDate

    private val mapFragment: BaseMapWrapperFragment by baseMapWrapperFragment(ViewIds.map_fragment)

    @Inject
    lateinit var regionProviderContract: RegionProviderContract

    @Inject
    lateinit var dateTimeFormatter: DateTimeFormatter

    override val presenter by moxyPresenter { presenterProvider.get() }

    fun getBasePresenter(): TimeslotsFilterPresenter {
        return presenter
    }

    override fun getScreen(): Screen {
        return TimeslotsFilterScreen
    }

    /**
     * One listener is shared by all checkboxes, which are told apart only by the Tag that
     * setFilters stores on each view; any other tag type would make the cast throw.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        presenter.onFilterCheckedChanged(button.getTag() as Tag, isChecked)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.closeButton.setOnClickListener {
            Analytics.track(TimeslotsFilterCloseEvent)
            requireActivity().onBackPressed()
        }
        binding.intervalButton.setOnClickListener {
            presenter.onIntervalClicked()
        }
        binding.resetIntervalButton.setOnClickListener {
            presenter.onResetIntervalClicked()
            binding.timePanel.collapse(true)
        }

        binding.title.setOnClickListener {
            presenter.onTitleClicked()
        }
        binding.zoomInButton.setOnClickListener {
            mapFragment.zoomIn()
        }
        binding.zoomOutButton.setOnClickListener {
            mapFragment.zoomOut()
        }
        // The background starts hidden because the panel starts collapsed; the position callback
        // below keeps the two in step afterwards.
        binding.background.setVisibleOrInvisible(false)
        binding.background.setOnClickListener {
            binding.timePanel.collapse(true)
        }
        binding.timePanel.setFormatter { dateTimeFormatter.format(DateTimeFormat.TIME, it) }
        binding.timePanel.setOnDateSelected { from, until ->
            presenter.onTimeRangeSelected(from, until)
        }
        binding.timePanel.setOnPositionChangedCallback {
            binding.background.setVisibleOrInvisible(it !== BottomPanel.Position.COLLAPSED)
        }
        binding.timePanel.collapse(false)
        binding.applyButton.setOnClickListener {
            presenter.onApplyClicked()
        }
        // Estimates the visible search radius. The hole's left edge at its vertical center is
        // converted to a geo point, and its distance from the location built from the listener's
        // value becomes the area radius. A missing zoom is sent as 0.
        mapFragment.setOnCameraMovedListener {
            val hole: Rect = binding.holeView.getHoleRect()
            val geoLocation: GeoLocation = mapFragment.getGeoLocationAt(hole.left, hole.centerY())

            val location: Location = LocationUtils.toLocation(it)

            val bounds = LocationArea(location,
                GeoUtils.distance(location.latitude, location.longitude,
                    geoLocation.latitude, geoLocation.longitude),
                mapFragment.getZoom() ?: 0f)
            presenter.onMapAreaChanged(bounds)
        }
        view.addOnLayoutChangeListener(layoutChangeListener)
        // Moves the camera to the current region at zoom 10 only when the fragment is created
        // fresh, not when it is recreated with saved state.
        savedInstanceState ?: run {
            val region = regionProviderContract.getCurrentRegion()
            mapFragment.moveCamera(region.latitude, region.longitude, 10f, true)
        }

    }

    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
    }

    /**
     * Two steps back out of an open panel. If the panel is expanded, the first back press only
     * collapses it and is consumed by returning true. The second back press sees the panel
     * collapsed, logs the close event and lets the base class handle it.
     */
    override fun onBackPressed(): Boolean {
        if (binding.timePanel.getPosition() === BottomPanel.Position.COLLAPSED) {
            Analytics.track(TimeslotsFilterCloseEvent)
            return super.onBackPressed()
        }else{
            binding.timePanel.collapse(true)
            return true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        return binding.root
    }

    override fun setFilters(filters: List<TimeslotFilter>) {
        // Old checkboxes are removed first so that repeated calls replace the list instead of
        // appending to it.
        binding.checkBoxFilterLayout.removeAllViews()
        filters.map {
            val item = FilterCheckboxBinding.inflate(layoutInflater, binding.checkBoxFilterLayout, false).filterCheckBox.apply {
                isChecked = it.isChecked
                // Color.parseColor throws IllegalArgumentException if a filter's color string
                // cannot be parsed.
                backgroundTintList = ColorStateList.valueOf(Color.parseColor(it.color))
                tag = it.tag
                text = it.title
                setOnCheckedChangeListener(checkedChangeListener)
            }
            item
        }.forEach { binding.checkBoxFilterLayout.addView(it) }
        // An empty filter list hides the whole container.
        binding.checkBoxFilterLayout.setVisible(filters.isNotEmpty())
    }

    override fun setTitle(title: String) {
        binding.title.text = title
    }

    override fun setInterval(interval: String) {
        binding.intervalText.text = interval
    }

    override fun zoomToArea(bounds: LocationArea) {
        mapFragment.moveCamera(bounds.location.latitude, bounds.location.longitude, bounds.zoom, true)
    }

    override fun showTimeRange(from: LocalTime, until: LocalTime) {
        // The range is set before the panel expands, so the panel opens already showing the
        // presenter's values.
        binding.timePanel.setTimeRange(from, until)
        binding.timePanel.expand(true)
    }

    override fun showMapPoints(points: List<GeoKeyPoint>) {
        // Clears the map first so markers from an earlier call do not pile up; each point then
        // gets one marker built from the shared bitmap.
        mapFragment.clearMarkers()
        points.forEach { geoKeyPoint ->
            val point = geoKeyPoint.getPoint()
            val mapMarker = MapMarker(markerImage,  point.lat, point.lon)
            mapFragment.addMarker(mapMarker)
        }
    }

    /**
     * Fits the camera around all the points with 112 dp of padding; an empty list leaves the
     * camera where it is.
     */
    override fun showPointsOnMap(points: List<GeoKeyPoint>) {

        val coords = points.map {  LatLng(it.point.lat, it.point.lon)}
        if (coords.isNotEmpty()) {
            mapFragment.zoomToPoints(coords, dpToPxInt(112), true)
        }
    }
}
