/*
 * A dialog with the base_progress_dialog layout: a spinner and an optional message, with the title
 * set as the dialog's own title. The views are filled in onCreate, on the first show. Back and
 * taps outside do nothing, so it stays until the code that showed it dismisses it.
 */
package ru.mibetec.base.ui.alerts

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.zenberel.delivery.R

/** A dialog with a spinner and a message, shown while work the user waits for runs. */
class DProgressDialog(
    context: Context,
    private val title: CharSequence?,
    private val message: CharSequence?,
) : AppCompatDialog(context) {

    init {
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_progress_dialog)
        // A null title is passed on unchanged.
        setTitle(title)
        findViewById<TextView>(R.id.base_progress_message)?.apply {
            text = message
            // A null or empty message hides its view.
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * create only builds the dialog; show builds it and shows it at once, with no title or message
     * by default.
     */
    companion object {
        @JvmStatic
        fun create(context: Context, title: CharSequence?, message: CharSequence?) =
            DProgressDialog(context, title, message)

        @JvmStatic
        @JvmOverloads
        fun show(context: Context, title: CharSequence? = null, message: CharSequence? = null) =
            create(context, title, message).also { it.show() }
    }
}
