/*
 * Cicerone navigation screen that creates a new CourierStatisticsFragment through newInstance()
 * and leaves the supplied FragmentFactory unused.
 */
package ru.mibetec.ui.courier.statistics

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class CourierStatisticsFragmentFactory : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): CourierStatisticsFragment {
        return CourierStatisticsFragment.newInstance()
    }
}
