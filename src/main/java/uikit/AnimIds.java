/*
 * Plain static copies of R.anim ids, for code that reads them as fields.
 */
package uikit;

import com.zenberel.delivery.R;

/** Animation ids the code reads by name, each equal to its R value. */
public abstract class AnimIds {
    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
}
