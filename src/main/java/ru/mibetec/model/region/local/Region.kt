package ru.mibetec.model.region.local

import com.google.gson.annotations.SerializedName

/** A region the service works in, with the point its map opens on. */
data class Region(
    @SerializedName("region_id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
)
