package ru.mibetec.map.osm;

import com.zenberel.delivery.R;

/**
 * Resources holder for OSM map layout.
 */
public abstract class OsmMapLayoutRes {

    /**
     * Mutable static, so another OSM layout can be assigned before inflation.
     */
    public static int layoutRes = R.layout.osm_map_impl;

}
