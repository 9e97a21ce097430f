package ru.mibetec.map.google;

import com.zenberel.delivery.R;

/**
 * Resources holder for google map pin.
 */
public abstract class GoogleMapPinRes {

    /**
     * Static and not final, so the pin drawable can be reassigned at runtime.
     */
    public static int pinIconRes = R.drawable.ic_pin;

}
