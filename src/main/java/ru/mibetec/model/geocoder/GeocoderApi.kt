/*
 * Declares the backend's forward and reverse geocoding calls and the address shape both of them
 * return.
 */
package ru.mibetec.model.geocoder

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/** The backend's geocoder: addresses that match a text, the address at a place. */
interface GeocoderApi : BaseApi {

    /**
     * Retrofit URL-encodes the query text.
     */
    @GET("geocode")
    fun geocode(@Query("query") query: String): Single<GeocodeResponse>

    @GET("reverse-geocode")
    fun reverseGeocode(@Query("latitude") latitude: Double, @Query("longitude") longitude: Double): Single<ReverseGeocodeResponse>
}

/**
 * Every field is optional; the provider drops an address that lacks its text or either coordinate.
 */
class AddressDto(
    @SerializedName("address") val address: String? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
)

/**
 * addresses may be absent, which the provider reads as no match.
 */
class GeocodeResponse : NetworkResponse() {
    @SerializedName("addresses")
    val addresses: List<AddressDto>? = null
}

class ReverseGeocodeResponse : NetworkResponse() {
    /** Null when no address is known there. */
    @SerializedName("address")
    val address: AddressDto? = null
}
