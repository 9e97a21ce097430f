/*
 * A Cicerone navigation screen that holds the return-options inputs and creates the matching
 * fragment when the router shows it.
 */
package ru.mibetec.ui.return_options

import android.location.Location
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.model.fail_delivery.local.CheckinIssue

class ReturnOptionsScreen(
    private val orderId: String,
    private val addressId: String,
    private val checkinIssue: CheckinIssue,
    private val location: Location?,
) :
    FragmentScreen {

    /**
     * Each call builds a new fragment from the stored values through newInstance.
     */
    override fun createFragment(factory: FragmentFactory): Fragment =
        ReturnOptionsFragment.newInstance(orderId, addressId, checkinIssue, location)
}
