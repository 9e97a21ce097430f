/*
 * Describes the screen that opens SelectVehicleActivity by building an explicit Intent for the
 * Cicerone router.
 */
package com.zenberel.delivery.ui.profile.vehicle

import android.content.Context
import android.content.Intent
import com.github.terrakok.cicerone.androidx.ActivityScreen

class SelectVehicleActivityKey : ActivityScreen {

    override fun createIntent(context: Context): Intent {
        return Intent(context, SelectVehicleActivity::class.java)
    }

}
