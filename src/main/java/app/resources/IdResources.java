/*
 * Two view ids, for lookups such as findViewById or for a fragment container.
 */
package app.resources;

import com.zenberel.delivery.R;

/** View ids the code reads by name, each equal to its R value. */
public abstract class IdResources {
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int headerTitle = R.id.headerTitle;
}
