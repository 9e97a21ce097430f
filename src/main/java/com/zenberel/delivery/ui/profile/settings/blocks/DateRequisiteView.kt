/*
 * Shows one date requisite and lets the courier change it. setRequisite must come first: until
 * then a tap does nothing, and bindInitialValue only fills the date. The value setter keeps the
 * shown text in step with the date. Both the picker and the restored state go through that setter.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateFormat
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.zenberel.delivery.model.user.requisites.structure.DateRequisite
import org.joda.time.LocalDate
import ru.mibetec.model.courier.local.models.CourierWithRelations

/**
 * A date requisite's field: its title and the date chosen; a tap opens a date picker at that date,
 * else at today plus the requisite's initial offset, and no later than today unless the requisite
 * allows future dates. The chosen date survives the view's recreation.
 */
class DateRequisiteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val titleText = TextView(context)
    private val dateText = TextView(context)
    private var requisite: DateRequisite? = null

    /** The date chosen; null when none. */
    var value: LocalDate? = null
        private set(date) {
            field = date
            // A null date shows an empty line; otherwise the device's medium date format is used.
            dateText.text = date?.let { DateFormat.getMediumDateFormat(context).format(it.toDate()) }.orEmpty()
        }

    init {
        orientation = VERTICAL
        addView(titleText)
        addView(dateText)
        setOnClickListener { pickDate() }
    }

    fun setRequisite(requisite: DateRequisite) {
        this.requisite = requisite
        titleText.setText(requisite.title)
    }

    /** Shows the date that [courier] holds for [requisite]; none when it holds none or no date ("0000-00-00"). */
    fun bindInitialValue(courier: CourierWithRelations?, requisite: DateRequisite) {
        value = courier?.getRequisiteValue(requisite)?.let { runCatching { LocalDate(it) }.getOrNull() }
    }

    private fun pickDate() {
        val requisite = requisite ?: return
        val initial = value ?: LocalDate.now().plus(requisite.initialOffset)
        DatePickerDialog(
            context,
            { _, year, month, day -> value = LocalDate(year, month + 1, day) },
            initial.year, initial.monthOfYear - 1, initial.dayOfMonth,
        ).apply {
            // maxDate caps the picker at the current moment, so today is the last date offered.
            if (!requisite.isFutureAllowed) datePicker.maxDate = System.currentTimeMillis()
        }.show()
    }

    /**
     * The view returns its own Bundle, with the parent's state nested under STATE_SUPER. The date
     * is kept as LocalDate's ISO year-month-day text and is left out when null.
     */
    override fun onSaveInstanceState(): Parcelable = Bundle().apply {
        putParcelable(STATE_SUPER, super.onSaveInstanceState())
        value?.let { putString(STATE_VALUE, it.toString()) }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as Bundle
        super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER))
        // A missing STATE_VALUE restores no date. The requisite isn't saved, so until setRequisite
        // is called again a tap does nothing.
        value = bundle.getString(STATE_VALUE)?.let { LocalDate(it) }
    }

    private companion object {
        const val STATE_SUPER = "state.super"
        const val STATE_VALUE = "state.value"
    }
}
