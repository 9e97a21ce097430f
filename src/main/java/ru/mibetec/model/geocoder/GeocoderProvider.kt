/*
 * Turns the geocoder's raw answers into complete addresses, silently dropping any that lack a text
 * or coordinates.
 */
package ru.mibetec.model.geocoder

import io.reactivex.Maybe
import io.reactivex.Single
import ru.mibetec.base.utils.GeoLocation

/** Finds addresses through the backend's geocoder. */
class GeocoderProvider(private val api: GeocoderApi) {

    /** An address and where it is. */
    data class Address(val address: String, val location: GeoLocation)

    /** The addresses that match [query]. */
    fun findAddresses(query: String): Single<List<Address>> =
        api.geocode(query).map { response -> response.addresses.orEmpty().mapNotNull { it.toAddress() } }

    /** The address at [location]; empty when none is known there. */
    fun findAddress(location: GeoLocation): Maybe<Address> =
        api.reverseGeocode(location.latitude, location.longitude)
            .flatMapMaybe { response -> response.address?.toAddress()?.let { Maybe.just(it) } ?: Maybe.empty() }

    private fun AddressDto.toAddress(): Address? {
        val text = address ?: return null
        // Each ?: return null leaves the function, so an entry with an address and latitude but no
        // longitude gives null: findAddresses skips it, and findAddress yields an empty Maybe.
        return Address(text, GeoLocation(latitude ?: return null, longitude ?: return null))
    }
}
