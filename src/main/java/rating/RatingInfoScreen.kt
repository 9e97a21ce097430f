/*
 * A Cicerone screen that stores the refresh flag as ARG_REFRESH. RatingInfoFragment reads the flag
 * back in onViewCreated.
 */
package rating

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.base.utils.withArgument

/** The courier's rating and what it means; the courier is loaded anew first when [refreshCourier]. */
class RatingInfoScreen(private val refreshCourier: Boolean) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) =
        RatingInfoFragment().withArgument(RatingInfoFragment.ARG_REFRESH, refreshCourier)
}
