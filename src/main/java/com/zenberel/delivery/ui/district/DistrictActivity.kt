/*
 * Activity that hosts the district fragment inside its container layout.
 */
package com.zenberel.delivery.ui.district

import android.os.Bundle
import app.di.BaseActivity
import com.zenberel.delivery.R
import ru.mibetec.ui.district.DistrictFragment

class DistrictActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_district)

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would duplicate it.
        if (savedInstanceState == null) {
            showFragment(DistrictFragment.newInstance())
        }
    }

    override val containerId: Int
        get() = R.id.district_container
}
