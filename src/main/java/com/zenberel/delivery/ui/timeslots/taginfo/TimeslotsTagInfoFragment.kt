/*
 * A Moxy fragment whose layout is built in code: a title, a list of slot rows and messages, and a
 * close button that hands the tap to the presenter. The presenter pushes the title and the items
 * through the view interface. The day is read from the arguments that newInstance stores.
 */
package com.zenberel.delivery.ui.timeslots.taginfo

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.R
import items.timeSlotRowDelegate
import moxy.ktx.moxyPresenter
import org.joda.time.LocalDate
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.ListDelegationAdapter
import ru.mibetec.base.ui.adapter.items.message.messageAdapterDelegate
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.withArgument

/** What the tags of [day]'s slots mean, in a panel with a close button. */
class TimeslotsTagInfoFragment : BaseMoxyFragment<TimeslotsTagInfoPresenter>(), TimeslotsTagInfoView {

    /**
     * Read from the arguments on every access; requireArguments throws if the fragment has no
     * arguments.
     */
    val day: LocalDate
        get() = requireArguments().getSerializable(ARG_DAY) as LocalDate

    /**
     * Moxy keeps the presenter across recreation, so the provider is asked only when no instance
     * exists yet.
     */
    override val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Created with the fragment, so one adapter and its items are reused across view recreations.
     */
    private val adapter = ListDelegationAdapter(timeSlotRowDelegate(), messageAdapterDelegate())
    private var title: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = dpToPxInt(16)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { textSize = 18f; setTextColor(Color.BLACK) }.also { title = it })
            addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@TimeslotsTagInfoFragment.adapter
            })
            addView(Button(context).apply {
                setText(R.string.timeslots_close)
                setOnClickListener { presenter.onCloseClicked() }
            })
        }
    }

    override fun onDestroyView() {
        // Dropped with the view so the destroyed TextView is not held; setTitle's safe call then
        // ignores titles that arrive while there is no view.
        title = null
        super.onDestroyView()
    }

    override fun setTitle(title: String) {
        this.title?.text = title
    }

    override fun showItems(items: List<AdapterItem>) {
        adapter.setItems(items)
    }

    companion object {
        private const val ARG_DAY = "args.day"

        fun newInstance(day: LocalDate) = TimeslotsTagInfoFragment().withArgument(ARG_DAY, day)
    }
}
