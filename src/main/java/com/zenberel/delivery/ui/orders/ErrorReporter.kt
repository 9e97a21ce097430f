/*
 * Maps the throwable through ApiErrorMapper. Network errors get the offline text and are not
 * logged; all others are reported to the log and get the generic text.
 */
package com.zenberel.delivery.ui.orders

import app.resources.ResourceIds
import errors.ApiErrorMapper
import ru.mibetec.base.logging.Log

/** Tells the courier what went wrong: a lost connection, or anything else (which is also logged). */
class ErrorReporter {
    fun report(error: Throwable, display: ErrorDisplay) {
        val networkError = ApiErrorMapper.map(error).isNetworkError()
        if (!networkError) Log.report(error)
        display.show(display.context.getString(if (networkError) ResourceIds.OFFLINE_ERROR else ResourceIds.GENERIC_ERROR))
    }
}
