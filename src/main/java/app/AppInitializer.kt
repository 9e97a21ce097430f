/*
 * Stores the application in AppContext, so that code run later in start-up can reach the context.
 */
package app

import android.app.Application
import core.AppContext

/** The first step of the application's onCreate: makes the application context reachable ([AppContext]). */
object AppInitializer {
    @JvmStatic
    fun initialize(application: Application) {
        AppContext.set(application)
    }
}
