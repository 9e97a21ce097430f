/*
 * Sets Picasso's singleton once per process from the application, using double-checked locking.
 */
package setup

import android.app.Application
import com.squareup.picasso.Picasso

/**
 * Library set-up the application does itself. Picasso normally takes its context from a content
 * provider in its own manifest; library manifests are not merged here, so the application gives
 * Picasso its singleton.
 */
object AppSetup {
    /**
     * Volatile so the unlocked first check sees a true that another thread wrote inside the lock.
     */
    @Volatile
    private var done = false

    @JvmStatic
    fun init(application: Application) {
        if (done) return
        synchronized(this) {
            if (done) return
            try {
                // setSingletonInstance throws IllegalStateException when a singleton already
                // exists.
                Picasso.setSingletonInstance(Picasso.Builder(application).build())
            } catch (e: IllegalStateException) {
                // Already set by someone else: keep theirs.
            }
            // Set even when the catch ran, so later calls return at once.
            done = true
        }
    }
}
