/*
 * Maps backend tag strings to values; only "car" is named.
 */
package ru.mibetec.model.vehicle.local

/** A tag of a vehicle type, as the backend names it. */
enum class VehicleTag(val value: String) {
    CAR("car"),
}
