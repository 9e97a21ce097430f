/*
 * Builds the geofence controller by passing the given dependencies unchanged to a new
 * GeofenceProvider. Callers get back only the GeofenceController interface.
 */
package com.zenberel.delivery.location.geofence

import android.content.Context
import com.zenberel.delivery.model.contract.ContractProvider
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.order_list.OrderListItemsProvider

class GeofenceProviderFactory {
    
    fun createGeofenceController(
            context: Context,
            locationTrackingProvider: LocationTrackingProvider,
            orderListItemsProvider: OrderListItemsProvider,
            contractProvider: ContractProvider): GeofenceController {
        return GeofenceProvider(context, locationTrackingProvider, orderListItemsProvider, contractProvider)
    }
}
