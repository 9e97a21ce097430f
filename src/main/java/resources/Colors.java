/*
 * A second holder of colour ids, separate from ColorResources; it holds int ids, not colour
 * values.
 */
package resources;

import com.zenberel.delivery.R;

/** Colour ids the code reads by name, each equal to its R value. */
public abstract class Colors {
    public static final int notification_bar = R.color.notification_bar;
    public static final int text_primary = R.color.text_primary;
}
