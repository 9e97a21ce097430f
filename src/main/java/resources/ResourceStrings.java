/*
 * Holds the ids of the progress text and the error title; since the class is abstract, it cannot
 * be instantiated itself.
 */
package resources;

import com.zenberel.delivery.R;

/** String ids the code reads by name, each equal to its R value. */
public abstract class ResourceStrings {
    public static final int common_progressText = R.string.common_progressText;
    public static final int errorTitle = R.string.errorTitle;
}
