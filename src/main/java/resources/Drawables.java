/*
 * Holds drawable ids; the Java name of a field may differ from its file name.
 */
package resources;

import com.zenberel.delivery.R;

/** Drawable ids the code reads by name, each equal to its R value. */
public abstract class Drawables {
    public static final int driving_license_example = R.drawable.driving_license_example;
    /**
     * successIcon points to R.drawable.success_icon.
     */
    public static final int successIcon = R.drawable.success_icon;
}
