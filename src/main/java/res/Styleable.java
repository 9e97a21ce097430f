/*
 * Exposes the PageControl attribute set and one index into it.
 */
package res;

import com.zenberel.delivery.R;

/** Styleable attribute sets and indices the code reads by name, each equal to its R value. */
public abstract class Styleable {
    public static final int[] PageControl = R.styleable.PageControl;
    /**
     * An index into the TypedArray that obtainStyledAttributes returns for PageControl.
     */
    public static final int PageControl_indicator = R.styleable.PageControl_indicator;
}
