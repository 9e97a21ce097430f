/*
 * Sums up a request's outcome per permission. areAllGranted is also true for an empty map, since
 * all holds when there are no values.
 */
package com.borzodelivery.base.permissions

/** The outcome of a request: each requested permission with its [Status]. */
class PermissionsReport(val statuses: Map<String, Status>) {

    enum class Status { GRANTED, DENIED, PERMANENTLY_DENIED }

    val areAllGranted: Boolean
        get() = statuses.values.all { it == Status.GRANTED }

    /** Denied with "don't ask again": only the app settings can grant it now. */
    val isAnyPermanentlyDenied: Boolean
        get() = statuses.values.any { it == Status.PERMANENTLY_DENIED }
}
