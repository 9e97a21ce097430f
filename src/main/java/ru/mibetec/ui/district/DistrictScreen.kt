/*
 * Opens DistrictActivity through Cicerone's ActivityScreen, using a plain explicit intent that
 * carries no extras.
 */
package ru.mibetec.ui.district

import android.content.Context
import android.content.Intent
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.zenberel.delivery.ui.district.DistrictActivity

/** The choice of the district a courier works in (DistrictActivity). */
class DistrictScreen : ActivityScreen {
    override fun createIntent(context: Context) = Intent(context, DistrictActivity::class.java)
}
