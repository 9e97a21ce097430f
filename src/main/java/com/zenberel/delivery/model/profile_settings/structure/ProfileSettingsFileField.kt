/*
 * A block whose only state is its file requisite. The parcel holds just that requisite, in
 * serialized form, and CREATOR reads it back and casts it, so the two sides must stay symmetric.
 */
package com.zenberel.delivery.model.profile_settings.structure

import android.os.Parcel
import android.os.Parcelable
import com.zenberel.delivery.model.user.requisites.structure.FileRequisite

/** A document of the courier's [requisite], uploaded from its block. */
class ProfileSettingsFileField(val requisite: FileRequisite) : ProfileSettingsBlock {

    /**
     * The tag is the requisite key, so two file blocks for the same requisite share a tag.
     */
    override fun getTag() = requisite.key

    override fun describeContents() = 0

    /**
     * writeSerializable needs the requisite to be Serializable.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeSerializable(requisite)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileSettingsFileField> {
            // Reads exactly what writeToParcel wrote. A value of another type fails the cast with
            // an exception.
            override fun createFromParcel(parcel: Parcel) = ProfileSettingsFileField(parcel.readSerializable() as FileRequisite)

            override fun newArray(size: Int): Array<ProfileSettingsFileField?> = arrayOfNulls(size)
        }
    }
}
