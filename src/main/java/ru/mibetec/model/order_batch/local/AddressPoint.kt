/*
 * Models one stop of a batch route and carries it between the API, Java serialization and Android
 * parcels. The DTO constructor converts wire values into typed fields. writeToParcel and CREATOR
 * mirror each other field by field, so any new field must be written and read at the same position
 * in both.
 */
package ru.mibetec.model.order_batch.local

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import api.AddressPointDto
import java.io.Serializable
import org.joda.time.DateTime
import ru.mibetec.model.order.local.Point

data class AddressPoint(
    val startTime: DateTime,
    val finishTime: DateTime?,
    val address: String,
    val status: Status,
    val latitude: Double,
    val longitude: Double,
    val trainStationType: Point.TrainStationType?,
    var subwayStationColor: Int?,
    val subwayStationName: String?,
    val addressIds: List<String>
) : Serializable, Parcelable {

    constructor(dto: AddressPointDto) : this(
        startTime = DateTime(dto.startTime!!),
        finishTime = dto.finishTime?.let { DateTime(it) },
        address = dto.address!!,
        status = Status.values().first {
            it.name.equals(dto.status, ignoreCase = true)
        },
        latitude = dto.latitude!!.toDouble(),
        longitude = dto.longitude!!.toDouble(),
        trainStationType = dto.trainStationType?.let {
            Point.TrainStationType.fromDto(it)
        },
        subwayStationColor = dto.subwayStationColor?.let {
            // The DTO sends the color without a leading hash, which is added here, so "FF0000" is
            // parsed as "#FF0000".
            Color.parseColor("#$it")
        },
        subwayStationName = dto.subwayStationName,
        addressIds = dto.addressIds!!
    )

    enum class Status {
        PLANNED, ACTIVE, COMPLETED
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(startTime)
        out.writeSerializable(finishTime)
        out.writeString(address)
        out.writeString(status.name)
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        // A 0 or 1 marker comes before each nullable enum or color, because an enum name and an
        // Int have no null form here; createFromParcel reads the marker first.
        if (trainStationType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(trainStationType.name)
        }
        val color = subwayStationColor
        if (color == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(color)
        }
        out.writeString(subwayStationName)
        out.writeStringList(addressIds)
    }

    /**
     * Reads must follow the order of writeToParcel exactly, because a mismatch shifts every later
     * field.
     */
    companion object CREATOR : Parcelable.Creator<AddressPoint> {
        override fun createFromParcel(parcel: Parcel): AddressPoint {
            return AddressPoint(
                startTime = parcel.readSerializable() as DateTime,
                finishTime = parcel.readSerializable() as DateTime?,
                address = parcel.readString()!!,
                status = Status.valueOf(parcel.readString()!!),
                latitude = parcel.readDouble(),
                longitude = parcel.readDouble(),
                trainStationType = if (parcel.readInt() == 0) {
                    null
                } else {
                    Point.TrainStationType.valueOf(parcel.readString()!!)
                },
                subwayStationColor = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                subwayStationName = parcel.readString(),
                addressIds = parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<AddressPoint?> = arrayOfNulls(size)
    }
}
