/*
 * Lets a listed model and a custom vehicle be read the same way.
 */
package ru.mibetec.model.vehicle.local

/** What a vehicle is, as its number screen saves it: its name, tonnage (kg) and volume (m³). */
interface VehicleDetails {
    val name: String?

    fun tonnage(): Int?

    fun volume(): String?
}
