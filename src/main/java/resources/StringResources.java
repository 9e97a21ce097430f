/*
 * Holds the two registration file-field strings, the help text's continue action and the
 * file-too-large error, as R ids.
 */
package resources;

import com.zenberel.delivery.R;

/** String ids (not the string provider of ru.mibetec.base.resource.strings) the code reads by name, each equal to its R value. */
public abstract class StringResources {
    public static final int registration_file_help_continue = R.string.registration_file_help_continue;
    public static final int registration_file_too_large = R.string.registration_file_too_large;
}
