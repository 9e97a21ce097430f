/*
 * Puts a SingleChoiceLayout into a DAlertDialog as its custom view, with no buttons. A pick closes
 * the dialog and then reports the picked index.
 */
package ru.mibetec.base.ui.alerts

import android.content.Context
import ru.mibetec.base.ui.bottom_panel.SingleChoiceLayout

/** An alert with [titleText] over a list to pick one of [items] from; a pick is reported and closes it. */
class SingleChoiceAlertDialog(
    context: Context,
    titleText: String,
    items: List<SingleChoiceLayout.Item>,
    selectedIndex: Int?,
    onItemSelected: (Int) -> Unit,
) {
    /**
     * lateinit because the pick callback refers to the dialog, which can only be made after the
     * list. It is set in the constructor, before any show, so a pick always finds it.
     */
    private lateinit var dialog: DAlertDialog

    init {
        val list = SingleChoiceLayout(context, items, selectedIndex) { index ->
            dialog.dismiss()
            onItemSelected(index)
        }
        dialog = DAlertDialog(context, AlertMessage(title = titleText), list)
    }

    fun show() = dialog.show()
}
