/*
 * Shows a dialog about a late delivery. newInstance stores the address, time in milliseconds,
 * order id and point id in the arguments, and onViewCreated reads them back to fill two labeled
 * lines and keep the order id. buildLabeledText colors and bolds each value after its label. Both
 * buttons dismiss the dialog and then open OrderDetailsActivity for the stored order, and they
 * differ only in the flag they pass. onStart sets the cancel listener and sizes the window,
 * because both need the dialog to exist.
 */
package com.zenberel.delivery.ui.lateness

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.resources.ColorRes
import app.resources.ResourceIds
import dialogs.BaseDialogFragment
import com.zenberel.delivery.databinding.LatenessDialogFragmentBinding
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import javax.inject.Inject
import org.joda.time.DateTime
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.utils.viewBinding

class LatenessDialogFragment : BaseDialogFragment() {

    private var orderId: String? = null
    private var pointId: String? = null

    private val binding by viewBinding(LatenessDialogFragmentBinding::inflate)

    @Inject
    lateinit var dateTimeFormatter: DateTimeFormatter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The delegated binding's root becomes the fragment view, and onViewCreated later writes
        // into this same binding.
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // dialog can be null, so the cancel listener is set only when a dialog is present; a
        // cancel then dismisses the fragment through onCancelRequested.
        dialog?.setOnCancelListener { onCancelRequested(it) }
        applyDialogWindowParams()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            orderDetailsButton.setOnClickListener { onOrderDetailsClick(it) }
            orderDetailsHighlightedButton.setOnClickListener { onOrderDetailsHighlightedClick(it) }
        }

        arguments?.let {
            // The address must be in the arguments; newInstance always puts it there, and the !!
            // throws if the fragment gets its arguments another way.
            val address = it.getString(ARGUMENT_ADDRESS)!!
            val time = it.getLong(ARGUMENT_TIME)
            // The epoch milliseconds become a Joda DateTime in the default zone, and only the time
            // part is formatted.
            val dateText = dateTimeFormatter.format(DateTimeFormat.TIME, DateTime(time))
            orderId = it.getString(ARGUMENT_ORDER_ID)
            pointId = it.getString(ARGUMENT_POINT_ID)

            with(binding) {
                addressTextView.text = buildLabeledText(getString(ResourceIds.latenessAddressLabel), address)
                timeTextView.text = buildLabeledText(getString(ResourceIds.latenessTimeLabel), dateText)
            }
        }
    }

    private fun buildLabeledText(firstString: String, secondString: String): Spannable {
        val spannableString = SpannableStringBuilder().apply {
            append(firstString)
            // left marks the end of the label, so the styled range starts at the space: for label
            // "Address:" and value "Main St", left is 8 and right is 16, and characters 8 to 15
            // are styled.
            val left = length
            append(" ")
            append(secondString)
            val right = length
            // EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge of the range
            // outside the color and bold styling.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.highlightedText)), left, right, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), left, right, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    private fun openOrderDetails() {
        // The dialog is dismissed before the details screen starts, so it is gone when the user
        // comes back to this screen.
        dismiss()
        startActivity(OrderDetailsActivity.createLatenessIntent(context, orderId.toString(), false))
    }

    private fun openOrderDetailsHighlighted() {
        dismiss()
        // This matches openOrderDetails except that it passes true as the flag to
        // createLatenessIntent.
        startActivity(OrderDetailsActivity.createLatenessIntent(context, orderId.toString(), true))
    }

    private fun onCancelRequested(dialogInterface: DialogInterface) {
        dismiss()
    }

    private fun onOrderDetailsClick(view: View) {
        openOrderDetails()
    }

    private fun onOrderDetailsHighlightedClick(view: View) {
        openOrderDetailsHighlighted()
    }

    private fun applyDialogWindowParams() {
        // The window can be absent, and then nothing changes. When present, it is sized to its
        // content and given a transparent background so that only the inflated layout is drawn.
        dialog?.window?.let {
            val params = it.attributes
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            it.attributes = params
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object {
        private const val ARGUMENT_ADDRESS = "ADDRESS"
        private const val ARGUMENT_TIME = "TIME"
        private const val ARGUMENT_ORDER_ID = "ORDER_ID "
        private const val ARGUMENT_POINT_ID = "POINT_ID"

        /**
         * This is the shown way to supply the arguments that onViewCreated reads; all four values
         * are stored under the keys above, and the time is stored as a long.
         */
        fun newInstance(
            address: String,
            time: Long,
            orderId: String,
            pointId: String
        ): LatenessDialogFragment {
            return LatenessDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENT_ADDRESS, address)
                    putLong(ARGUMENT_TIME, time)
                    putString(ARGUMENT_ORDER_ID, orderId)
                    putString(ARGUMENT_POINT_ID, pointId)
                }
            }
        }
    }
}
