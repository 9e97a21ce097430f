package ru.mibetec.map.osm;

import com.zenberel.delivery.R;

/**
 * Resources holder for OSM map resources ids.
 */
public abstract class OsmMapIdRes {

    /**
     * Both ids are static and not final, so they can be reassigned.
     */
    public static int zoomControlId = R.id.zoomControl;
    public static int mapViewId = R.id.mapView;
}
