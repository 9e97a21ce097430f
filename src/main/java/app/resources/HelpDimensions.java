/*
 * Holds one dimension id; turning it into pixels needs Resources, for example
 * getDimensionPixelSize.
 */
package app.resources;

import com.zenberel.delivery.R;

/** Dimension ids the code reads by name, each equal to its R value. */
public abstract class HelpDimensions {
    public static final int helpItemPadding = R.dimen.helpItemPadding;
}
