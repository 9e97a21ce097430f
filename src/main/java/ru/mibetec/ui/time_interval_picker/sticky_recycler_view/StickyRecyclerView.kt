/*
 * Provides a centre-snapping vertical list together with its item and adapter types.
 * LinearSnapHelper settles each scroll with a row in the middle, and once scrolling stops, the
 * snapped row's adapter position goes to the listener. StickyItem's value is typed Any, so whoever
 * handles a callback must know what the list holds.
 */
package ru.mibetec.ui.time_interval_picker.sticky_recycler_view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import ru.mibetec.base.ui.adapter.TextListAdapter

/** A value of a [StickyRecyclerView] and the text that names it. */
data class StickyItem(val value: Any, val name: CharSequence)

/** The rows of a [StickyRecyclerView]; a tap hands the item on. */
class StickyAdapter(onClick: (StickyItem) -> Unit) : TextListAdapter<StickyItem>({ it.name }, onClick)

/** A vertical list that settles with a row in its centre and tells which row that is. */
class StickyRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    interface OnItemCenteredListener {
        fun onItemCentered(index: Int)
    }

    private val snapHelper = LinearSnapHelper()
    // Only one listener is kept; setting another replaces it.
    private var listener: OnItemCenteredListener? = null

    init {
        layoutManager = LinearLayoutManager(context)
        snapHelper.attachToRecyclerView(this)
    }

    fun setOnItemCenteredListener(listener: OnItemCenteredListener) {
        this.listener = listener
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Reports only once scrolling has settled, not on every frame while the list moves.
        if (state != SCROLL_STATE_IDLE) return
        val centered = snapHelper.findSnapView(layoutManager) ?: return
        val index = getChildAdapterPosition(centered)
        // NO_POSITION comes back when the view has no adapter position, for example during an
        // adapter change; nothing is reported then.
        if (index != NO_POSITION) listener?.onItemCentered(index)
    }
}
