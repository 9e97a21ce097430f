/*
 * Holds the single font id, resolved through ResourcesCompat.
 */
package resources;

import com.zenberel.delivery.R;

/** Font ids the code reads by name, each equal to its R value. */
public abstract class FontResources {
    public static final int font = R.font.font;
}
