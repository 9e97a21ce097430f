package ru.mibetec.base.ui.bottom_panel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

/**
 * A [BottomPanelDialog] with a [SingleChoiceLayout] of [items], [selectedPosition] marked; a
 * choice is reported to [onPositionSelected] and closes the dialog.
 */
class SingleChoiceBottomDialog(
    context: Context,
    private val items: List<SingleChoiceLayout.Item>,
    private val selectedPosition: Int?,
    private val onPositionSelected: (Int) -> Unit,
) : BottomPanelDialog(context) {

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View =
        ScrollView(context).apply {
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(SingleChoiceLayout(context, items, selectedPosition) { position ->
                onPositionSelected(position)
                close(true)
            })
        }
}
