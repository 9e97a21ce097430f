/*
 * Screen built in code with two text views: the holiday line is filled from the provider on every
 * start, while the status line follows a courier stream and is rewritten each time a courier
 * arrives.
 */
package info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zenberel.delivery.R
import com.zenberel.delivery.model.holiday.HolidayProvider
import com.zenberel.delivery.model.holiday.HolidayState
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations

/**
 * The courier's holiday (none, coming in some hours, or now: [HolidayProvider]) and its status
 * (the registration state the server names, else the status).
 */
class InfoFragment : BaseFragment() {

    @Inject
    lateinit var courierProvider: CourierProvider

    @Inject
    lateinit var holidayProvider: HolidayProvider

    /**
     * Created in onCreateView and only read from onStart on, which the fragment lifecycle orders
     * after it.
     */
    private lateinit var holiday: TextView
    private lateinit var status: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        holiday = TextView(requireContext())
        status = TextView(requireContext())
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // Padding is in pixels, not dp.
            setPadding(32, 32, 32, 32)
            addView(holiday)
            addView(status)
        }
    }

    override fun onStart() {
        super.onStart()
        holiday.text = when (holidayProvider.getHolidayState()) {
            HolidayState.NONE -> getString(R.string.holidayNone)
            // Hours left come from the provider's time until the holiday; a null time shows 0.
            HolidayState.UPCOMING -> getString(R.string.holidayUpcoming, holidayProvider.getTimeUntilHoliday()?.standardHours ?: 0)
            HolidayState.ACTIVE -> getString(R.string.holidayActive)
        }
        // Updates are moved to the main thread because they change a view.
        addDisposable(courierProvider.observeCourier().observeOn(AndroidSchedulers.mainThread()).subscribe { showStatus(it.value) })
    }

    private fun showStatus(courier: CourierWithRelations?) {
        // The server's readable name wins; otherwise the enum constant is lowercased, e.g. FOO_BAR
        // shows as foo_bar, and no courier gives an empty name.
        val name = courier?.entity?.let { it.statusReadableName ?: it.status.name.lowercase() }
        status.text = getString(R.string.courierStatusInfo, name.orEmpty())
    }
}
