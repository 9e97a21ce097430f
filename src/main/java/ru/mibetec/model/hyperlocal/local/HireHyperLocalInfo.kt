/*
 * Stores the hyperlocal offer as a Room entity and carries it between screens as a Parcelable
 * written by hand. writeToParcel and createFromParcel must keep the same field order and types:
 * the id, four strings, the detail list, the image string, then each popup flattened to a list of
 * its strings or null. Any field added to the class or to a popup needs a matching write and read
 * at the same place in that sequence.
 */
package ru.mibetec.model.hyperlocal.local

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import converter.StringListConverter

/**
 * The offer to deliver in a preferred area ("hyperlocal"), cached in one row: the offer texts, the
 * header image as a base64 string, and the two popups flattened into prefixed columns. It is
 * handed to the delivery-area screen as a fragment argument, hence Parcelable.
 */
@Entity
@TypeConverters(StringListConverter::class)
data class HireHyperLocalInfo(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val title: String?,
    val subtitle: String?,
    val ctaText: String?,
    val incomeRange: String?,
    val moreDetails: List<String>?,
    val headerImageStr: String?,
    @Embedded(prefix = "da_popup_") val deliveryAreaPopupDetails: DeliveryAreaPopupInfo?,
    @Embedded(prefix = "success_popup_") val successPopupDetails: BaseHireHyperLocalInfo?,
) : Parcelable {
    /**
     * The order of these writes is the parcel format, and createFromParcel reads the same nine
     * values back in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(ctaText)
        parcel.writeString(incomeRange)
        // writeValue accepts the nullable list, so a null list reads back as null and an empty
        // list reads back as empty.
        parcel.writeValue(moreDetails)
        parcel.writeString(headerImageStr)
        // A null popup is written as null and read back as null. A popup whose four fields are all
        // null still writes a list, so it comes back as an object.
        parcel.writeValue(deliveryAreaPopupDetails?.let { listOf(it.title, it.subtitle, it.ctaText, it.inputHint) })
        // The success popup is written as a list of three strings, in the order its constructor
        // takes them.
        parcel.writeValue(successPopupDetails?.let { listOf(it.title, it.subtitle, it.ctaText) })
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion object is named CREATOR because that is the static field Android looks up to
     * rebuild a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<HireHyperLocalInfo> {
        /**
         * Erasure means the casts below can't be checked at runtime; they hold only while the
         * writes above stay in step with these reads.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): HireHyperLocalInfo {
            // readValue needs a class loader for the values it rebuilds, and this class's own
            // loader is used.
            val loader = HireHyperLocalInfo::class.java.classLoader
            return HireHyperLocalInfo(
                id = parcel.readLong(),
                title = parcel.readString(),
                subtitle = parcel.readString(),
                ctaText = parcel.readString(),
                incomeRange = parcel.readString(),
                moreDetails = parcel.readValue(loader) as List<String>?,
                headerImageStr = parcel.readString(),
                deliveryAreaPopupDetails = (parcel.readValue(loader) as List<String?>?)?.let { DeliveryAreaPopupInfo(it[0], it[1], it[2], it[3]) },
                successPopupDetails = (parcel.readValue(loader) as List<String?>?)?.let { BaseHireHyperLocalInfo(it[0], it[1], it[2]) },
            )
        }

        override fun newArray(size: Int): Array<HireHyperLocalInfo?> = arrayOfNulls(size)
    }
}

/** The popup asking for the preferred delivery area. */
data class DeliveryAreaPopupInfo(
    val title: String?,
    val subtitle: String?,
    val ctaText: String?,
    val inputHint: String?,
)

/** The popup shown once the preferred area is saved. */
data class BaseHireHyperLocalInfo(
    val title: String?,
    val subtitle: String?,
    val ctaText: String?,
)
