/*
 * Sealed result of set-courier-arrived-at-start-point. fromValue maps the backend's result string,
 * and ManualAssignProvider reloads the contract only for Silent.
 */
package com.zenberel.delivery.model.contract.manualassign.results

/** The backend's answer to the courier's arrival at the route's start point. */
sealed class SetArrivedAtStartPointResult {
    /** Arrival recorded; nothing to tell the courier. */
    object Silent : SetArrivedAtStartPointResult()

    /** The start point can't take the courier now. */
    object Busy : SetArrivedAtStartPointResult()

    /** Not recorded; the courier should try again later. */
    object Retry : SetArrivedAtStartPointResult()

    /** The courier has come back more often than the contract allows. */
    object Limit : SetArrivedAtStartPointResult()

    /**
     * Also the result for a null or unrecognised result string, for example fromValue(null) or
     * fromValue("other").
     */
    object Failed : SetArrivedAtStartPointResult()

    companion object {
        /** The result the backend names [value] (`result`); Failed for one it doesn't know. */
        fun fromValue(value: String?): SetArrivedAtStartPointResult = when (value) {
            "arrived" -> Silent
            "busy" -> Busy
            "retry" -> Retry
            "limit" -> Limit
            else -> Failed
        }
    }
}
