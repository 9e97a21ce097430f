package ru.mibetec.base.ui.snackbar

import androidx.fragment.app.Fragment

/** Snackbars shown from fragments, over the fragment's view. */
object SnackbarHelper {

    @JvmStatic
    @JvmOverloads
    fun show(fragment: Fragment, message: CharSequence, style: SnackbarPlus.Style = SnackbarPlus.Style.ERROR) {
        SnackbarPlus.make(fragment.requireView(), style, message).show()
    }
}

/** Shows [message] in a snackbar over this fragment's view. */
fun Fragment.showSnackbar(message: CharSequence, style: SnackbarPlus.Style = SnackbarPlus.Style.ERROR) =
    SnackbarHelper.show(this, message, style)
