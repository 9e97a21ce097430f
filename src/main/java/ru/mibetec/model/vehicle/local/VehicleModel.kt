/*
 * Two VehicleDetails implementations: an immutable listed model tied to a type id, and a mutable
 * custom one the courier fills in. Both are Parcelable, so they can travel in bundles.
 */
package ru.mibetec.model.vehicle.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A vehicle model the backend lists under a vehicle type ([typeId]); its icon is `transport_[iconName]`. */
@Parcelize
data class VehicleModel(
    val id: Int,
    override val name: String,
    val maxTonnage: Int?,
    val maxVolume: String?,
    private val vehicleTypeId: Int,
) : VehicleDetails, Parcelable {

    /**
     * Built from the id: id 12 gives "model_12", so the icon is transport_model_12.
     */
    val iconName: String
        get() = "model_$id"

    /**
     * vehicleTypeId is private, so this is the only way to read it.
     */
    fun typeId(): Int = vehicleTypeId

    override fun tonnage(): Int? = maxTonnage

    override fun volume(): String? = maxVolume
}

/** A vehicle of no listed model: the courier gives its name, volume and tonnage. */
@Parcelize
class CustomVehicleModel(
    override var name: String? = null,
    var maxVolume: String? = null,
    var maxTonnage: Int? = null,
) : VehicleDetails, Parcelable {

    override fun tonnage(): Int? = maxTonnage

    override fun volume(): String? = maxVolume
}
