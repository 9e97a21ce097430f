/*
 * getAppContext needs no instance because it reads BaseApplication.instance(), so it throws if
 * called before the application object is constructed.
 */
package context

import android.content.Context
import core.BaseApplication

/**
 * The application context for code that has no context of its own (objects, static helpers).
 * Injected into the application, it holds the context it was built with.
 */
class ContextHelper(private val context: Context) {

    companion object {
        /** The running application's context. */
        @JvmStatic
        fun getAppContext(): Context = BaseApplication.instance().applicationContext
    }
}
