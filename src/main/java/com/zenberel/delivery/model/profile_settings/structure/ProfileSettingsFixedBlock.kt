/*
 * The base of stateless blocks: it stores only the tag, writes nothing to a parcel, and offers a
 * creator helper that rebuilds a new instance from an empty read.
 */
package com.zenberel.delivery.model.profile_settings.structure

import android.os.Parcel
import android.os.Parcelable

/**
 * A block without state of its own: what it shows comes from its class (its requisites are read
 * from the requisite catalogues on access), so it parcels as nothing.
 */
abstract class ProfileSettingsFixedBlock(private val tag: String) : ProfileSettingsBlock {

    override fun getTag() = tag

    override fun describeContents() = 0

    /**
     * Writes nothing, which matches creator's createFromParcel reading nothing.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = Unit

    companion object {
        /** The CREATOR of a fixed block: each block read back is a new one made by [create]. */
        inline fun <reified T : ProfileSettingsFixedBlock> creator(crossinline create: () -> T) = object : Parcelable.Creator<T> {
            // Ignores the parcel entirely, so the instance read back is always a new one.
            override fun createFromParcel(parcel: Parcel): T = create()
            override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
        }
    }
}
