/*
 * A block holding a photo requisite and a hide flag. Both are parcelled in a fixed order: the
 * requisite first, then the flag as an int.
 */
package com.zenberel.delivery.model.profile_settings.structure

import android.os.Parcel
import android.os.Parcelable
import com.zenberel.delivery.model.user.requisites.structure.PhotoRequisite

/**
 * A photo of the courier's [requisite], uploaded from its block; with [isHiddenWhenNotEditable]
 * the block shows only while the courier may give the photo.
 */
class ProfileSettingsPhotoField(
    val requisite: PhotoRequisite,
    val isHiddenWhenNotEditable: Boolean = true,
) : ProfileSettingsBlock {

    /**
     * The tag is the requisite key, so the hide flag does not change the tag.
     */
    override fun getTag() = requisite.key

    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel, which reads the serializable requisite first
     * and the int second.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(requisite)
        // The Boolean is written as an int: true as 1, false as 0.
        out.writeInt(if (isHiddenWhenNotEditable) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileSettingsPhotoField> {
            override fun createFromParcel(parcel: Parcel) =
                ProfileSettingsPhotoField(parcel.readSerializable() as PhotoRequisite, parcel.readInt() == 1)

            override fun newArray(size: Int): Array<ProfileSettingsPhotoField?> = arrayOfNulls(size)
        }
    }
}
