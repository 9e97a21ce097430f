/*
 * Shows the timeslots of one day, passed as a LocalDate argument, rendering the state the
 * presenter pushes and reporting taps back to it. When a filter is given, the list view rebuilds
 * its option chips on each call. A main-thread Handler hides the banner three seconds after it is
 * shown, and that pending hide is cancelled when the view is destroyed. The hole overlay, once
 * shown, is dismissed by a tap that tells the presenter and hides it.
 */
package com.zenberel.delivery.ui.timeslots.list

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.TimeslotsListFragmentBinding
import filters.TimeslotsFilter
import moxy.ktx.moxyPresenter
import org.joda.time.LocalDate
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class TimeslotsListFragment :
    BaseMoxyFragment<TimeslotsListPresenter>(),
    TimeslotsListView {

    companion object Factory {
        fun create(date: LocalDate): TimeslotsListFragment {
            // The date is stored under "args.day" and read back by day, so both keys must match.
            return TimeslotsListFragment().withArgument("args.day", date)
        }
    }

    /**
     * Reads the argument on every access and throws if the fragment has no arguments, as when it
     * was not built through create.
     */
    val day: LocalDate
        get() = requireArguments().getSerializable("args.day") as LocalDate

    /**
     * Created with the fragment rather than the view, and attached to each new RecyclerView in
     * onViewCreated.
     */
    private val adapter = TimeslotsListAdapter { timeslot ->
        presenter.onTimeslotClicked(timeslot.id)
    }

    private val binding by viewBinding(TimeslotsListFragmentBinding::inflate)

    /**
     * hideBannerTask is a single Runnable instance, which lets removeCallbacks cancel exactly the
     * posted hide.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hideBannerTask = Runnable { this.hideBanner() }

    override val presenter by moxyPresenter { presenterProvider.get() }

    override fun getScreen(): Screen = Screens.TIMESLOTS_LIST

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onDestroyView() {
        // Cancels a pending hide so it cannot touch the binding after the view is gone.
        handler.removeCallbacks(hideBannerTask)
        binding.bannerView.visibility = View.GONE
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.backButton.setOnClickListener(::onBackClicked)
        binding.emptyStateRetryButton.setOnClickListener(::onEmptyStateRetry)
        binding.retryButton.setOnClickListener(::onRetryClicked)
        // Tapping the hole hides the overlay and also asks for a retry, while tapping elsewhere on
        // the overlay only hides it.
        binding.holeOverlay.setOnHoleClickListener {
            reload()
            presenter.onRetryClicked()
        }
        binding.holeOverlay.setOnClickListener(::onRefreshClicked)
        binding.recyclerView.adapter = adapter
    }

    private fun reload() {
        presenter.onHoleOverlayHidden()
        // INVISIBLE keeps the overlay's space in the layout, unlike GONE.
        binding.holeOverlay.visibility = View.INVISIBLE
    }

    override fun showProgress(show: Boolean) {
        binding.progress.setVisible(show)
    }

    override fun showTitle(string: String) {
        binding.titleText.text = string
    }

    override fun showBanner() {
        // Removing first restarts the timer, so repeated calls keep the banner visible until 3000
        // ms after the last one.
        handler.removeCallbacks(hideBannerTask)
        handler.postDelayed(
            hideBannerTask,
            3000
        )
        binding.bannerView.visibility = View.VISIBLE
    }

    private fun hideBanner() {
        binding.bannerView.visibility = View.GONE
    }

    override fun showList(filter: TimeslotsFilter?, hint: String, items: List<AdapterItem>) {
        binding.hintText.text = hint
        adapter.setItems(items)
        binding.badge.setVisibleOrInvisible(filter != null)
        binding.emptyListView.setVisibleOrInvisible(items.isEmpty())
        binding.hideFilterLayout.setVisible(filter != null)
        binding.recyclerView.setNestedScrollingEnabled(items.isNotEmpty())

        if (filter != null) {
            binding.filterTitleText.text = filter.title

            // Old option views are cleared first, otherwise each call would append duplicates; the
            // badge shows the option count, so three options give "3".
            binding.filterOptionsLayout.removeAllViews()
            binding.badge.text = filter.options.size.toString()

            // One LayoutParams instance is shared by every option view: wrap-content width and a
            // fixed 26 dp height.
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                dpToPxInt(26)
            )

            // Each option is inflated without a parent, so its size comes from lp passed to
            // addView, and its click reports that option to the presenter.
            filter.options.forEach { type ->
                val typeView = getLayoutInflater().inflate(
                    R.layout.timeslots_list_filter_type,
                    null,
                    false
                ) as LinearLayout
                typeView.setOnClickListener {
                    onFilterTypeClicked(type)
                }
                typeView.findViewById<TextView>(R.id.timeslotsListFilterTypeText).text = type.title
                binding.filterOptionsLayout.addView(typeView, lp)
            }
        }
    }

    private fun onBackClicked(v: View) {
        requireActivity().onBackPressed()
    }

    private fun onEmptyStateRetry(v: View) {
        presenter.onRetryClicked()
    }

    private fun onRetryClicked(view: View) {
        presenter.onRetryClicked()
    }

    override fun showErrorAlert() {
        showAlertDialog(
            title = getString(R.string.timeslots_fetch_failure_title),
            message = getString(R.string.timeslots_fetch_failure_message)
        )
    }

    override fun showHoleOverlay() {
        binding.holeOverlay.visibility = View.VISIBLE
    }

    private fun onRefreshClicked(v: View) {
        reload()
    }

    private fun onFilterTypeClicked(type: TimeslotsFilter.FilterOption) {
        presenter.onFilterOptionClicked(type)
    }
}
