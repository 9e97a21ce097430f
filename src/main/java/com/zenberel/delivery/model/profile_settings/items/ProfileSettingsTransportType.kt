/*
 * A settings block tagged transport_type that holds no state and exposes the shared vehicle type
 * options requisite. Parceling writes a single marker int, and the creator reads it back and
 * returns a new empty instance, so the block can travel between components as Parcelable.
 */
package com.zenberel.delivery.model.profile_settings.items

import android.os.Parcel
import android.os.Parcelable
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBlock
import com.zenberel.delivery.model.user.requisites.structure.OptionsListRequisite
import app.registration.requisites.CommonRequisites

class ProfileSettingsTransportType : ProfileSettingsBlock {

    override fun describeContents(): Int = 0

    override fun getTag() = "transport_type"

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Состояния нет, пишется только фиксированный маркер
        out.writeInt(1)
    }

    /**
     * The requisite comes from the CommonRequisites singleton each time it is read, so a recreated
     * instance sees the same options.
     */
    val requisite: OptionsListRequisite
        get() = CommonRequisites.INSTANCE.vehicleType

    class TransportTypeCreator : Parcelable.Creator<ProfileSettingsTransportType> {

        override fun createFromParcel(parcel: Parcel): ProfileSettingsTransportType {
            // This reads back the int that writeToParcel wrote, keeping later reads on the same
            // parcel aligned; the value is discarded.
            parcel.readInt()

            return ProfileSettingsTransportType()
        }

        override fun newArray(size: Int): Array<ProfileSettingsTransportType?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProfileSettingsTransportType> = TransportTypeCreator()
    }
}
