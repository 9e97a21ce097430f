/*
 * Lets the user pick a date and a start and end time from three snapping lists under a clickable
 * title. Listeners report the index of each item that settles in the centre, and adapters report
 * clicks. Both go to the presenter, which pushes back list contents, the title and scroll targets
 * through the view methods. Optional default start and end dates travel in the arguments bundle.
 * The result callback is set on the instance and held through CallbackHolder.
 */
package ru.mibetec.ui.time_interval_picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Date
import moxy.ktx.moxyPresenter
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.CallbackHolder
import ru.mibetec.base.utils.viewBinding
import com.zenberel.delivery.databinding.DateTimeIntervalPickerFragmentBinding
import ru.mibetec.ui.time_interval_picker.sticky_recycler_view.StickyAdapter
import ru.mibetec.ui.time_interval_picker.sticky_recycler_view.StickyItem
import ru.mibetec.ui.time_interval_picker.sticky_recycler_view.StickyRecyclerView

/**
 * View with date and time intervals.
 */
class DateTimeIntervalPickerFragment : BaseMoxyFragment<DateTimeIntervalPickerPresenter>(),
    DateTimeIntervalPickerView, CallbackHolder<(start: Date, end: Date) -> Unit> {

    companion object {

        /**
         * Argument keys. Either default may be null; a null is stored as given and read back as
         * null.
         */
        private const val DEFAULT_START = "default_start"
        private const val DEFAULT_END = "default_end"

        fun newInstance(
            defaultStart: Date?,
            defaultEnd: Date?,
            callback: (start: Date, end: Date) -> Unit
        ): DateTimeIntervalPickerFragment {
            // The callback is kept only on this instance, not in the arguments bundle.
            return DateTimeIntervalPickerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(DEFAULT_START, defaultStart)
                    putSerializable(DEFAULT_END, defaultEnd)
                }

                this.callback = callback
            }
        }
    }

    private val binding by viewBinding(DateTimeIntervalPickerFragmentBinding::inflate)

    override val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Read lazily on first access. requireArguments throws if no arguments were set, and as? turns
     * an absent or null entry into null.
     */
    val defaultStart: Date? by lazy {
        requireArguments().getSerializable(DEFAULT_START) as? Date
    }
    val defaultEnd: Date? by lazy {
        requireArguments().getSerializable(DEFAULT_END) as? Date
    }

    /**
     * These casts hold only because setDates wraps LocalDate values and the time setters wrap
     * LocalDateTime values. Any other value type would throw ClassCastException on click.
     */
    private val datesAdapter = StickyAdapter { presenter.onDateClicked(it.value as LocalDate) }
    private val startTimeAdapter = StickyAdapter { presenter.onStartTimeClicked(it.value as LocalDateTime) }
    private val endTimeAdapter = StickyAdapter { presenter.onEndTimeClicked(it.value as LocalDateTime) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A centred index refers to the item order last passed to the matching setter, so the
        // presenter can map it back to its own list.
        binding.dateList.apply {
            setOnItemCenteredListener(object : StickyRecyclerView.OnItemCenteredListener {
                override fun onItemCentered(index: Int) {
                    presenter.onDateCentered(index)
                }
            })
        }
        binding.startTimeList.apply {
            setOnItemCenteredListener(object : StickyRecyclerView.OnItemCenteredListener {
                override fun onItemCentered(index: Int) {
                    presenter.onStartTimeCentered(index)
                }
            })
        }
        binding.endTimeList.apply {
            setOnItemCenteredListener(object : StickyRecyclerView.OnItemCenteredListener {
                override fun onItemCentered(index: Int) {
                    presenter.onEndTimeCentered(index)
                }
            })
        }

        // Adapters are attached after the listeners, and they start empty until the presenter
        // calls the setters.
        binding.dateList.adapter = datesAdapter
        binding.startTimeList.adapter = startTimeAdapter
        binding.endTimeList.adapter = endTimeAdapter

        binding.titleView.setOnClickListener {
            presenter.onTitleClicked()
        }
    }

    override fun setTitle(title: CharSequence) {
        binding.titleView.text = title
    }

    /**
     * Each pair becomes one StickyItem holding the value and its label. The order is kept, so list
     * positions match the presenter's indices.
     */
    override fun setDates(dates: List<Pair<LocalDate, CharSequence>>) {
        datesAdapter.setItems(dates.map { (date, name) -> StickyItem(date, name) })
    }

    override fun setStartTimes(times: List<Pair<LocalDateTime, CharSequence>>) {
        startTimeAdapter.setItems(times.map { (time, name) -> StickyItem(time, name) })
    }

    override fun setEndTimes(times: List<Pair<LocalDateTime, CharSequence>>) {
        endTimeAdapter.setItems(times.map { (time, name) -> StickyItem(time, name) })
    }

    /**
     * animate chooses between a smooth scroll and an immediate jump to the position. The same rule
     * applies to the end-time and date lists below.
     */
    override fun scrollToStartTime(index: Int, animate: Boolean) {
        if (animate) {
            binding.startTimeList.smoothScrollToPosition(index)
        } else {
            binding.startTimeList.scrollToPosition(index)
        }
    }

    override fun scrollToEndTime(index: Int, animate: Boolean) {
        if (animate) {
            binding.endTimeList.smoothScrollToPosition(index)
        } else {
            binding.endTimeList.scrollToPosition(index)
        }
    }

    override fun scrollToDate(index: Int, animate: Boolean) {
        if (animate) {
            binding.dateList.smoothScrollToPosition(index)
        } else {
            binding.dateList.scrollToPosition(index)
        }
    }

    override fun close() {
        // The qualifier explicitly selects CallbackHolder's implementation of close.
        super<CallbackHolder>.close()
    }
}
