/*
 * Cicerone screen that makes a fresh InfoFragment each time, without using the given factory.
 */
package info

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** What the profile's holiday and status items tell of the courier: its holiday and its status. */
class InfoScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = InfoFragment()
}
