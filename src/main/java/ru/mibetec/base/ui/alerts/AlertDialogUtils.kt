package ru.mibetec.base.ui.alerts

import android.app.Dialog
import android.content.Context
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.mibetec.base.ui.bottom_panel.SingleChoiceBottomDialog
import ru.mibetec.base.ui.bottom_panel.SingleChoiceLayout
import ru.mibetec.base.utils.StringValue

/** Shows [message] as [style] and returns the dialog. */
fun Context.showAlertDialog(message: AlertMessage, style: AlertStyle = AlertStyle.POPUP_DIALOG): Dialog {
    val dialog = when (style) {
        AlertStyle.POPUP_DIALOG -> DAlertDialog(this, message)
        AlertStyle.BOTTOM_SHEET_DIALOG -> BottomSheetDialog(this).also { sheet ->
            sheet.setCancelable(message.isCancelable)
            sheet.setContentView(AlertViews.create(sheet, message, null))
            message.onDismiss?.let { action -> sheet.setOnDismissListener { action() } }
            message.onCancel?.let { action -> sheet.setOnCancelListener { action(it) } }
        }
    }
    dialog.show()
    return dialog
}

/**
 * Shows an alert of [style] with an icon for [config], [title], [message] and up to two buttons;
 * [onDismiss] runs whenever it closes, [onCancel] when it is dismissed without a button.
 */
@JvmOverloads
fun Context.showAlertDialog(
    style: AlertStyle = AlertStyle.POPUP_DIALOG,
    config: AlertConfig? = null,
    title: CharSequence? = null,
    message: CharSequence? = null,
    primaryButton: AlertButton? = AlertButton(getString(android.R.string.ok)),
    secondaryButton: AlertButton? = null,
    isCancelable: Boolean = true,
    onDismiss: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
): Dialog = showAlertDialog(
    AlertMessage(config, title, message, primaryButton, secondaryButton, null, isCancelable),
    style
).apply {
    onDismiss?.let { action -> setOnDismissListener { action() } }
    onCancel?.let { action -> setOnCancelListener { action() } }
}

fun Fragment.showAlertDialog(message: AlertMessage, style: AlertStyle = AlertStyle.POPUP_DIALOG): Dialog =
    requireContext().showAlertDialog(message, style)

fun Fragment.showAlertDialog(
    style: AlertStyle = AlertStyle.POPUP_DIALOG,
    config: AlertConfig? = null,
    title: CharSequence? = null,
    message: CharSequence? = null,
    primaryButton: AlertButton? = AlertButton(getString(android.R.string.ok)),
    secondaryButton: AlertButton? = null,
    isCancelable: Boolean = true,
    onDismiss: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
): Dialog = requireContext().showAlertDialog(
    style, config, title, message, primaryButton, secondaryButton, isCancelable, onDismiss, onCancel
)

/** Asks the courier where the photo comes from; the choice goes to [onSelected]. */
fun Fragment.showPhotoSourcePicker(onSelected: (PhotoSource) -> Unit) = requireContext().showPhotoSourcePicker(onSelected)

/** Asks the courier where the photo comes from; the choice goes to [onSelected]. */
fun Context.showPhotoSourcePicker(onSelected: (PhotoSource) -> Unit) {
    val sources = PhotoSource.values()
    SingleChoiceBottomDialog(this, sources.map { SingleChoiceLayout.Item(StringValue.Res(it.title)) }, null) { position ->
        onSelected(sources[position])
    }.show()
}
