/*
 * Gives ActivityBar's attribute array for obtaining its styled attributes, and the index where
 * hideLeadingContainer sits in the result.
 */
package resources;

import com.zenberel.delivery.R;

/** Styleable attribute set and index of ActivityBar the code reads by name, each equal to its R value. */
public abstract class StyleableResources {
    public static final int[] activityBarAttrs = R.styleable.ActivityBar;
    public static final int hideLeadingContainer = R.styleable.ActivityBar_hideLeadingContainer;
}
