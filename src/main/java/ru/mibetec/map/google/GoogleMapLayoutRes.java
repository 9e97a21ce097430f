package ru.mibetec.map.google;

import com.zenberel.delivery.R;

/**
 * Resources holder for google map layout.
 */
public abstract class GoogleMapLayoutRes {

    /**
     * Mutable static, so the layout used for the map can be swapped.
     */
    public static int layoutRes = R.layout.google_map_impl;

}
