/*
 * Starts a reload of the app config, the user config, the vehicle types and the regions from one
 * call.
 */
package startup

import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.region.RegionProviderContract
import ru.mibetec.model.vehicle.VehicleProvider

/** Loads the reference data the app starts from again: the configs, vehicle types and regions. */
class StartupManager(
    private val appConfigProvider: AppConfigProvider,
    private val vehicleProvider: VehicleProvider,
    private val regionProvider: RegionProviderContract,
) {
    /**
     * Whatever these calls return is ignored, so refresh reports no outcome to its caller.
     */
    fun refresh() {
        appConfigProvider.getAppConfig().refresh()
        appConfigProvider.getUserConfig().refresh()
        vehicleProvider.vehicleTypes.refresh()
        regionProvider.refresh()
    }
}
