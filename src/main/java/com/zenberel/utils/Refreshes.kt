/*
 * Gives a short haptic tap through the activity's decor view. With no window, or with haptics off
 * in system settings, nothing happens.
 */
package com.zenberel.utils

import android.app.Activity
import android.view.HapticFeedbackConstants

/** Lets the courier feel that a list or map the courier asked to load again has been loaded. */
fun notifyRefreshed(activity: Activity) {
    activity.window?.decorView?.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
}
