/*
 * Names the two ways an address choice can start; the values carry no data.
 */
package ru.mibetec.model.shared

/** How the courier starts choosing an address: moving the map under the pin, or typing it. */
enum class AddressSelectionMode {
    MAP,
    SEARCH,
}
