/*
 * Holds only weak references, so a tracked activity or application can still be garbage collected,
 * after which getCurrentActivity returns null. register must run before anything asks. Registering
 * a different application removes the callbacks from the old one and forgets its activity.
 */
package activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Knows the activity the user sees or is about to see: the last one created, started or resumed
 * that has not been destroyed since. It learns of them through the activity lifecycle callbacks
 * [register] installs on the application (done by `core.BaseApplication.onCreate`).
 */
object ActivityTracker : Application.ActivityLifecycleCallbacks {

    private var current: WeakReference<Activity>? = null
    private var registeredWith: WeakReference<Application>? = null

    /** Starts tracking the activities of [application]; a second call for the same one does nothing. */
    @JvmStatic
    fun register(application: Application) {
        // Compared by identity, so repeated calls for one application register the callbacks only
        // once.
        if (registeredWith?.get() === application) return
        registeredWith?.get()?.unregisterActivityLifecycleCallbacks(this)
        registeredWith = WeakReference(application)
        // Cleared so an activity of the previously tracked application is never reported.
        current = null
        application.registerActivityLifecycleCallbacks(this)
    }

    /** The current activity, or null when none is alive. */
    @JvmStatic
    fun getCurrentActivity(): Activity? = current?.get()

    private fun setCurrent(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = setCurrent(activity)

    override fun onActivityStarted(activity: Activity) = setCurrent(activity)

    override fun onActivityResumed(activity: Activity) = setCurrent(activity)

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        // Only the tracked activity clears the reference. If B is created before A is destroyed,
        // A's destruction leaves B current.
        if (current?.get() === activity) current = null
    }
}
