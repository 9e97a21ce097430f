/*
 * Draws an order on the map of its base class: a marker at each point DirectionPointMapper gives,
 * a line through them when there are two or more, and a zoom that fits them all. The order is
 * stored before anything is drawn, so a call made while there is no view is only remembered and
 * onViewCreated draws it later. setMapHeight sets the map's bottom padding so the fit ignores the
 * covered part.
 */
package com.zenberel.delivery.ui.orders.maps

import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.zenberel.delivery.R
import navigation.NavigatorProvider
import ru.mibetec.base.model.country.Language
import ru.mibetec.base.translations.Translations
import ru.mibetec.base.ui.base.Injection
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.getBitmap
import ru.mibetec.map.base.MapMarker
import ru.mibetec.map.base.MapPolyline
import ru.mibetec.map.base.MarkerImage
import ru.mibetec.map.osm.OsmMapWrapperFragment
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.region.RegionProviderContract

/**
 * The map above an order's details: a marker at each of the order's points and the route that
 * joins them in order, shown whole in the part of the map the bottom panel leaves free.
 */
class OrderDetailsMapFragment : OsmMapWrapperFragment() {

    /**
     * These fields are filled by Injection.inject in onAttach; reading any of them before attach
     * throws, as they are lateinit.
     */
    lateinit var translations: Translations

    lateinit var language: Language

    lateinit var navigatorProvider: NavigatorProvider

    lateinit var appConfigProvider: AppConfigProvider

    lateinit var locationTrackingProvider: LocationTrackingProvider

    lateinit var regionProvider: RegionProviderContract

    private var order: Order? = null

    override fun onAttach(context: Context) {
        Injection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replays an order set while there was no view, and redraws it each time the view is
        // recreated.
        order?.let(::setOrder)
    }

    /** Shows [order]'s points (drawn anew on each call) and brings them all into view. */
    fun setOrder(order: Order) {
        this.order = order
        if (view == null) return
        val points = DirectionPointMapper.toDirectionPoints(order).map { LatLng(it.lat, it.lon) }
        // Old markers and lines go first, so calling setOrder again replaces the drawing instead
        // of adding to it.
        clearMarkers()
        clearPolylines()
        val image = pointImage()
        points.forEach { addMarker(MapMarker(image, it.latitude, it.longitude)) }
        // A single point gets only its marker, since a line needs at least two.
        if (points.size > 1) {
            addPolyline(MapPolyline(points, dpToPxInt(3).toFloat(), ContextCompat.getColor(requireContext(), R.color.dv_surface_tint_blue)))
        }
        zoomToPoints(points, dpToPxInt(48), false)
    }

    /** Keeps the points above the bottom panel: [panelHeight] px of the [containerHeight] px screen are covered. */
    fun setMapHeight(containerHeight: Int, panelHeight: Int) {
        // The covered height is clamped to the container: a 900 px panel in an 800 px container
        // pads by 800, and a negative one pads by 0.
        setMapPadding(0, panelHeight.coerceIn(0, containerHeight))
    }

    private fun pointImage() = MarkerImage(getBitmap(R.drawable.ic_address_marker)!!, PointF(0.5f, 0.5f))
}
