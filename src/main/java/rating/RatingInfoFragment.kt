/*
 * Builds its layout in code: a title, the rating line, an activity-rating line and a tappable
 * explanation. When the argument asks for it, the fragment refreshes the courier once. From
 * onStart it redraws both lines on every courier the provider emits. The explanation dialog reads
 * the provider's current courier at the moment of the tap to decide whether to include the
 * activity section.
 */
package rating

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.profile.courier_info.view.CourierInfoDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import numbers.formatRating
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations

/**
 * The courier's rating (and the taxi mode's activity rating, where the courier has one); a tap on
 * the explanation row opens the panel ([CourierInfoDialog]) that tells what each means.
 */
class RatingInfoFragment : BaseFragment() {

    companion object {
        /**
         * Read in onViewCreated; when true, the fragment asks the provider for a fresh courier.
         */
        const val ARG_REFRESH = "args.refresh"
    }

    @Inject
    lateinit var courierProvider: CourierProvider

    private lateinit var rating: TextView
    private lateinit var activityRating: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        rating = TextView(context)
        activityRating = TextView(context)
        val explain = TextView(context).apply {
            setText(R.string.ratingInfoExplain)
            setOnClickListener { showExplanation() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes raw pixels, not dp.
            setPadding(32, 32, 32, 32)
            addView(TextView(context).apply { setText(R.string.ratingInfoTitle) })
            addView(rating)
            addView(activityRating)
            addView(explain)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // savedInstanceState is null only on first creation, so a restore after rotation does not
        // refresh again.
        if (savedInstanceState == null && requireArguments().getBoolean(ARG_REFRESH)) courierProvider.refreshCourier()
    }

    override fun onStart() {
        super.onStart()
        // The result of observeOn(mainThread) is used because show writes to views. The
        // subscription is registered through addDisposable.
        addDisposable(courierProvider.observeCourier().observeOn(AndroidSchedulers.mainThread()).subscribe { show(it.value) })
    }

    private fun show(courier: CourierWithRelations?) {
        // calculatedRating wins over rating. For example, a calculated 4.873 with a rating of 5
        // shows "4.87". With no courier the value is empty, through orEmpty.
        val value = courier?.entity?.let { it.calculatedRating ?: it.rating }
        rating.text = getString(R.string.ratingInfoValue, value?.let { formatRating(it) }.orEmpty())
        val activity = courier?.entity?.taxiModeActivityRating
        activityRating.text = activity?.let { getString(R.string.activityRatingInfoValue, it.toString()) }
        // A null activity rating hides the row with GONE, so it takes no space.
        activityRating.visibility = if (activity == null) View.GONE else View.VISIBLE
    }

    private fun showExplanation() {
        // This reads the provider's courier at the time of the tap, not the one show last drew.
        val hasActivityRating = courierProvider.courier?.entity?.taxiModeActivityRating != null
        // The activity title and message are both null when the courier has no activity rating.
        CourierInfoDialog(
            requireContext(),
            getString(R.string.ratingInfoTitle),
            getString(R.string.ratingInfoMessage),
            if (hasActivityRating) getString(R.string.activityRatingInfoTitle) else null,
            if (hasActivityRating) getString(R.string.activityRatingInfoMessage) else null,
            getString(R.string.close_button_title),
        ).show()
    }
}
