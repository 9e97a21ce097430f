/*
 * Shows a single-choice list either as the project's bottom sheet or as an alert dialog, and
 * returns the dialog already shown; both kinds report the tapped index.
 */
package ru.mibetec.base.ui.alerts

import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import ru.mibetec.base.ui.bottom_panel.SingleChoiceBottomDialog
import ru.mibetec.base.ui.bottom_panel.SingleChoiceLayout

/**
 * Lets the user choose one of [items] ([selectedItemIndex] marked, -1: none) in a dialog of
 * [alertStyle]; the chosen index goes to [onItemClick] and the dialog closes.
 */
fun Fragment.showSingleChoiceDialog(
    alertStyle: AlertStyle,
    items: List<SingleChoiceLayout.Item>,
    selectedItemIndex: Int,
    onItemClick: (Int) -> Unit,
): Dialog = when (alertStyle) {
    AlertStyle.BOTTOM_SHEET_DIALOG -> SingleChoiceBottomDialog(requireContext(), items, selectedItemIndex, onItemClick)
    AlertStyle.POPUP_DIALOG -> AlertDialog.Builder(requireContext())
        .setSingleChoiceItems(items.map { it.title.get(requireContext()) }.toTypedArray(), selectedItemIndex) { dialog, index ->
            onItemClick(index)
            // There is no confirm button: the tap itself is the choice, and the dialog closes with
            // it.
            dialog.dismiss()
        }
        .create()
}.also { it.show() }
