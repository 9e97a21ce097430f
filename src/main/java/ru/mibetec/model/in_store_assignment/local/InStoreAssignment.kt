/*
 * Pairs an availability status with the store it refers to, and compares both by value. Store can
 * be passed through a Parcel: writeToParcel writes id, address and location, and CREATOR reads
 * them back in that same order, so the two must change together. Status names from outside are
 * parsed leniently, and any name that does not match falls back to FORBIDDEN.
 */
package ru.mibetec.model.in_store_assignment.local

import android.os.Parcel
import android.os.Parcelable
import ru.mibetec.base.utils.GeoLocation

class InStoreAssignment (
    val availabilityStatus: AvailabilityStatus,
    val store: Store
) {
    enum class AvailabilityStatus {
        WAITING_FOR_ARRIVAL, WAITING_FOR_STORE, AVAILABLE, PROCESSING, FORBIDDEN;

        companion object {
            fun fromName(name: String?): AvailabilityStatus {
                // Matching ignores case, so "available" gives AVAILABLE. A null name or a name
                // that matches no constant gives FORBIDDEN.
                return values().firstOrNull { it.name.equals(name, ignoreCase = true) }
                    ?: FORBIDDEN
            }
        }
    }

    class Store(
        val id: Long,
        val address: String,
        val location: GeoLocation) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order here must match the read order in createFromParcel, or the fields are
         * read back shifted.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(id)
            out.writeString(address)
            out.writeParcelable(location, flags)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Store) return false

            if (id != other.id) return false
            if (address != other.address) return false
            if (location != other.location) return false

            return true
        }

        /**
         * Hashes the same three fields that equals compares, so equal stores get equal hash codes.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + address.hashCode()
            result = 31 * result + location.hashCode()
            return result
        }

        override fun toString(): String {
            return "Store(id=$id, address=$address, location=$location)"
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Store> {
                override fun createFromParcel(parcel: Parcel): Store {
                    // The !! assertions throw if the parcel holds a null address or location.
                    return Store(
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readParcelable<GeoLocation>(
                            Store::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<Store?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InStoreAssignment) return false

        if (availabilityStatus != other.availabilityStatus) return false
        if (store != other.store) return false

        return true
    }

    /**
     * Combines both fields that equals checks, keeping the hashCode and equals contract.
     */
    override fun hashCode(): Int {
        var result = availabilityStatus.hashCode()
        result = 31 * result + store.hashCode()
        return result
    }

    override fun toString(): String {
        return "InStoreAssignment(availabilityStatus=$availabilityStatus, store=$store)"
    }
}
