/*
 * set keeps the application context when there is one, so no Activity is held; get throws
 * IllegalStateException until set has run.
 */
package core

import android.content.Context

/** The application context for code that has none; set by app.AppInitializer at start-up. */
object AppContext {
    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun set(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun get(): Context = context ?: error("AppContext is not initialized")
}
