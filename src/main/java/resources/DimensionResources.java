/*
 * Holds dimension ids; callers turn them into pixels, for example with getDimensionPixelSize.
 */
package resources;

import com.zenberel.delivery.R;

/** Dimension ids the code reads by name, each equal to its R value. */
public abstract class DimensionResources {
    public static final int barHeight = R.dimen.barHeight;
    public static final int elevation = R.dimen.elevation;
}
