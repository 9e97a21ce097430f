package ru.mibetec.map.google;

import com.zenberel.delivery.R;

/**
 * Resources holder for google map view id.
 */
public abstract class GoogleMapViewRes {

    /**
     * Not final, so another map view id can be assigned before use.
     */
    public static int mapViewRes = R.id.mapView;

}
