/*
 * Abstract with only static fields, so it acts as a namespace and is never instantiated.
 */
package maskingerrors;

import com.zenberel.delivery.R;

/** String ids of the number-masking errors the code reads by name, each equal to its R value. */
public abstract class MaskingErrorStrings {
    public static final int generic = R.string.generic;
    public static final int offline = R.string.offline;
}
