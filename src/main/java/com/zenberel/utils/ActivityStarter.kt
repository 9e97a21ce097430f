/*
 * Starts an activity by class from any context. When the context already is an instance of that
 * class, it runs the callback instead, so no second copy is started.
 */
package com.zenberel.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens a screen of the app by its activity class, unless it is the one [context] already is. */
object ActivityStarter {

    /** Starts [activity] from [context]; where [context] is that activity already, runs [whenShown] instead. */
    @JvmStatic
    fun start(context: Context, activity: Class<out Activity>, whenShown: Runnable) {
        if (activity.isInstance(context)) whenShown.run() else context.startActivity(Intent(context, activity))
    }
}
