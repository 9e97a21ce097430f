/*
 * Hosts the vehicle-selection flow in one fragment container and picks its first screen. start()
 * puts the optional current vehicle into the intent, and the lazy vehicle property reads it back
 * on first access. On first creation, onCreate opens the first screen that applies: the number
 * screen if a vehicle was passed, else the type screen if the config enables type selection, else
 * the model screen.
 */
package com.zenberel.delivery.ui.profile.vehicle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import javax.inject.Inject
import resources.LayoutResources
import resources.ViewIds
import ru.mibetec.base.ui.base.ScreenAnimation
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.local.models.Vehicle

class SelectVehicleActivity : BaseActivity() {

    @Inject
    lateinit var appConfigProvider: AppConfigProvider

    val vehicle by lazy {
        // The safe cast gives null when the extra is absent or holds something other than a
        // Vehicle.
        intent.getSerializableExtra(EXTRA_CURRENT_VEHICLE) as? Vehicle
    }

    override val containerId: Int = ViewIds.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutResources.fragment_select_vehicle)

        // After recreation the fragment manager restores the shown fragment itself, so adding one
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            val screen = when {
                vehicle != null -> SelectVehicleNumberFragment.newInstance(null)
                appConfigProvider.getConfig().isVehicleTypeSelectionEnabled -> SelectVehicleTypeFragment.newInstance(null)
                else -> SelectVehicleModelFragment.newInstance(null, null)
            }

            showFragment(screen, ScreenAnimation.NONE)
        }
    }

    companion object {
        private const val EXTRA_CURRENT_VEHICLE = "EXTRA_CURRENT_VEHICLE"

        fun start(context: Context, currentVehicle: Vehicle? = null) {
            val intent = Intent(context, SelectVehicleActivity::class.java)
            intent.putExtra(EXTRA_CURRENT_VEHICLE, currentVehicle)
            context.startActivity(intent)
        }
    }
}
