/*
 * Has the shape of a function from Throwable to CompletableSource, so it can serve as an error
 * fallback in a Completable chain that sends the user to this app's store page.
 */
package com.zenberel.delivery.ui.autoupdate

import android.app.Activity
import io.reactivex.Completable
import io.reactivex.CompletableSource
import ru.mibetec.base.utils.StoreOpener

class InitiateUpdateErrorHandler(
    private val context: Activity
) : (Throwable) -> CompletableSource {
    override fun invoke(error: Throwable): CompletableSource {
        // The error itself is ignored, and fromAction defers the store opening until the returned
        // Completable is subscribed.
        return Completable.fromAction { StoreOpener.open(context, context.packageName) }
    }
}
