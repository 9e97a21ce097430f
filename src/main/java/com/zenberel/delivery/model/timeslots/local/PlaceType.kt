/*
 * Each end's value is the string fetchPlaces sends to the places query.
 */
package com.zenberel.delivery.model.timeslots.local

/** Which end of a booked time slot a place is picked for: where the courier starts or finishes. */
enum class PlaceType(val value: String) {
    START("start"),
    FINISH("finish"),
}
