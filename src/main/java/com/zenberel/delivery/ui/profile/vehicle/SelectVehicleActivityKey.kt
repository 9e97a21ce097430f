package com.zenberel.delivery.ui.profile.vehicle

import android.content.Context
import android.content.Intent
import q5.a_2

class SelectVehicleActivityKey : a_2 {

    /**
     * Each call builds a new Intent for SelectVehicleActivity.
     */
    override fun c(context: Context): Intent {
        return Intent(context, SelectVehicleActivity::class.java)
    }

}
