package ru.mibetec.map.google;

/**
 * Resources holder for google map view id.
 */
public abstract class GoogleMapViewRes {

    /**
     * Not final, so another map view id can be assigned before use.
     */
    public static int mapViewRes = R.id.mapView;

}
