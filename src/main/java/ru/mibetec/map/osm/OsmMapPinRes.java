package ru.mibetec.map.osm;

import com.zenberel.delivery.R;

/**
 * Resources holder for OSM map pin.
 */
public abstract class OsmMapPinRes {

    /**
     * Not final, so the OSM pin drawable can be replaced at runtime.
     */
    public static int pinIconRes = R.drawable.ic_pin;
}
