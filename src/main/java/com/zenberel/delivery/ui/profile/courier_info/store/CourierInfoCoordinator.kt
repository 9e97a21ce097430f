/*
 * Implemented by the profile's host; CourierInfoExecutor calls it for settings and rating info
 * instead of using its router.
 */
package com.zenberel.delivery.ui.profile.courier_info.store

/** What the profile's screens ask of the profile flow that holds them. */
interface CourierInfoCoordinator {
    /** The profile settings, the courier's language being [currentLocale] (null: the app's). */
    fun openSettings(currentLocale: String?)

    fun openRatingInfo()

    /** Adding a vehicle. */
    fun openVehicle()
}
