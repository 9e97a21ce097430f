/*
 * Shows the calendar presenter's list in a RecyclerView, with a progress view over it. The
 * presenter sends ready-made items: day rows, a message when there are no days, or a retry row
 * after a failure. Taps on a day and on retry go straight back to the presenter.
 */
package com.zenberel.delivery.ui.timeslots.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenberel.delivery.databinding.TimeslotsCalendarFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.ListDelegationAdapter
import ru.mibetec.base.ui.adapter.items.message.messageAdapterDelegate
import ru.mibetec.base.ui.adapter.items.retry.retryAdapterDelegate
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

/** The days that have time slots, with how many the courier may book and its bookings; a day opens its slots. */
class TimeslotsCalendarFragment : BaseMoxyFragment<TimeslotsCalendarPresenter>(), TimeslotsCalendarView {

    private val binding by viewBinding(TimeslotsCalendarFragmentBinding::inflate)

    override val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Lazy, so the presenter's method references are taken only when the list is first set up in
     * onViewCreated.
     */
    private val adapter by lazy {
        ListDelegationAdapter(
            calendarDayDelegate(presenter::onDayClicked),
            messageAdapterDelegate(),
            retryAdapterDelegate(presenter::onRetryClicked),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
    }

    override fun showDays(items: List<AdapterItem>) {
        adapter.setItems(items)
    }

    override fun showProgress(show: Boolean) {
        // Shown only while the first load runs with nothing to list yet, as the presenter decides.
        binding.progress.setVisible(show)
    }
}
