/*
 * Stores each application object in a static field as soon as it is constructed, and registers the
 * activity tracker in onCreate.
 */
package core

import activity.ActivityTracker
import android.app.Application

/**
 * The application's base: it makes the running application reachable from code that has no
 * context ([instance]).
 */
abstract class BaseApplication : Application() {

    init {
        // This runs in the constructor, before attachBaseContext and onCreate, so instance() works
        // from then on.
        current = this
    }

    override fun onCreate() {
        super.onCreate()
        ActivityTracker.register(this)
    }

    companion object {
        @Volatile
        private var current: BaseApplication? = null

        /** The running application; throws before one is created. */
        @JvmStatic
        fun instance(): BaseApplication = current ?: error("The application is not created yet")
    }
}
