/*
 * Callback interface the flow implements to receive the address selection's outcome.
 */
package gn

import ru.mibetec.base.utils.GeoLocation

/** What the address selection reports to the flow it is in. */
interface AddContractPointFlowListener {
    /** The courier chose [address], at [location] when it is known. */
    fun onAddressSelected(address: String, location: GeoLocation?)

    fun onAddressSelectionClosed()
}
