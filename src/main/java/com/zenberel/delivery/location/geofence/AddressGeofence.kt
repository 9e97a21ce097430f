/*
 * Describes one circular geofence around an address for a single zone and turns it into a Play
 * services Geofence. The request id "zone-addressId" carries the zone and the address, so
 * `fromRequestId` can rebuild an instance from a triggered id. The coordinates are not in the id,
 * so rebuilt instances get 0.0 for both. Equality covers all four fields, which lets whole lists
 * of geofences be compared.
 */
package com.zenberel.delivery.location.geofence

import org.joda.time.Hours
import com.google.android.gms.location.Geofence

internal class AddressGeofence(private val addressId: String, private val zone: Zone, private val lat: Double, private val lon: Double) {
    
    val geofenceId: String

    init {
        // For example, zone CHECKIN with address "a1" gives the id "CHECKIN-a1".
        this.geofenceId = "$zone-$addressId"
    }

    fun buildGeofence(): Geofence {
        return Geofence
            .Builder()
            .setRequestId(geofenceId)
            .setCircularRegion(lat, lon, zone.range)
            .setExpirationDuration(Hours.TWO.toStandardDuration().standardSeconds * 1000L)
            .setTransitionTypes(3)
            .build()
    }

    /**
     * The radius passed to setCircularRegion, in metres.
     */
    enum class Zone(val range: Float) {
        CHECKIN(300F),
        ARRIVAL(100F)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddressGeofence) return false

        if (addressId != other.addressId) return false
        if (zone != other.zone) return false
        if (lat.compareTo(other.lat) != 0) return false
        if (lon.compareTo(other.lon) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = addressId.hashCode()
        result = 31 * result + zone.hashCode()
        result = 31 * result + lat.hashCode()
        result = 31 * result + lon.hashCode()
        return result
    }

    override fun toString(): String {
        return "AddressGeofence(addressId=$addressId, zone=$zone, lat=$lat, lon=$lon)"
    }
    
    companion object {
        fun fromRequestId(requestId: String): AddressGeofence {
            // If the address id contains '-', only the text up to that dash is kept. With no dash,
            // parts[1] throws. An unknown zone name leaves zone null, and the `!!` below throws.
            // The caller catches these errors.
            val parts = requestId.split('-')
            val checkedZone = parts[0]
            val addressId = parts[1]

            var zone: AddressGeofence.Zone? = null
            for (z in AddressGeofence.Zone.values()) {
                if (z.toString() == checkedZone) {
                    zone = z
                    break
                }
            }

            // The id holds no coordinates, so both are set to 0.0.
            return AddressGeofence(addressId, zone!!, lat = 0.0, lon = 0.0)
        }
    }
}
