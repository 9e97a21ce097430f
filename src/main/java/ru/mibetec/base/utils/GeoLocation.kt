/*
 * A latitude/longitude pair that can travel in Bundles and Intents as a Parcelable.
 */
package ru.mibetec.base.utils

import android.os.Parcel
import android.os.Parcelable

/** A point on the Earth in degrees. */
data class GeoLocation(val latitude: Double, val longitude: Double) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GeoLocation> {
        /**
         * Kotlin evaluates arguments left to right, so the first read is the latitude, which
         * matches the order written in writeToParcel.
         */
        override fun createFromParcel(source: Parcel) = GeoLocation(source.readDouble(), source.readDouble())
        override fun newArray(size: Int) = arrayOfNulls<GeoLocation>(size)
    }
}
