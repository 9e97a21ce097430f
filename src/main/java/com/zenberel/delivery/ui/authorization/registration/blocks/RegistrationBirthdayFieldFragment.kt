/*
 * Shows the birthday field as a tappable row that opens a date picker. The chosen date is kept as
 * a BirthDateValue in calendar. BirthDatePickerMessage then turns it into a LocalDate, writes it
 * to the field and shows it as a formatted label.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.os.Bundle
import android.app.DatePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import com.zenberel.delivery.model.registration.form.structure.RegistrationTextField
import com.zenberel.delivery.databinding.RegistrationBirthdayFieldFragmentBinding
import dates.BirthDateValue
import javax.inject.Inject
import java.util.Calendar
import org.joda.time.LocalDate
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.utils.viewBinding

class RegistrationBirthdayFieldFragment : RegistrationFieldFragment<RegistrationField>() {

    companion object {
        /**
         * Sets how far back the picker starts when no date is chosen yet: with today's date, the
         * dialog opens on the same day 18 years earlier.
         */
        private const val ADULT_AGE = 18
    }

    private val binding by viewBinding(RegistrationBirthdayFieldFragmentBinding::inflate)

    @Inject
    lateinit var dateFormatter: DateTimeFormatter

    private var calendar: BirthDateValue? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the parent's hierarchy save and restore from covering this view tree, so the view
        // does not restore its own state.
        view.isSaveFromParentEnabled = false

        // The date picker opens at the date chosen so far, else eighteen years back.
        view.setOnClickListener {
            // Calendar.MONTH is 0-based, as DatePickerDialog expects, so the fields pass straight
            // through with no offset.
            val initial = calendar?.getCalendar() ?: Calendar.getInstance().apply { add(Calendar.YEAR, -ADULT_AGE) }
            DatePickerDialog(
                requireContext(),
                { _, year, month, day ->
                    calendar = BirthDateValue(Calendar.getInstance().apply { set(year, month, day) })
                    // Runs only after calendar is assigned, because invoke reads it back with !!.
                    BirthDatePickerMessage(this).invoke()
                },
                initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH),
            ).show()
        }
    }

    /**
     * Applies a newly picked date to the field model and to the on-screen label. It reads the host
     * fragment's private state directly.
     */
    private class BirthDatePickerMessage(
        private val fragment: RegistrationBirthdayFieldFragment
    ) : () -> Unit {
        override fun invoke() {
            // fromCalendarFields keeps only year, month and day, converting the month to 1-based
            // and dropping the time.
            val date = LocalDate.fromCalendarFields(fragment.calendar!!.getCalendar())
            // A text field takes the date as the backend reads it (2000-03-07).
            (fragment.field as? RegistrationTextField)?.updateValue(date.toString())
            // The label uses the DATE_MEDIUM display format, while the field keeps the ISO string.
            fragment.binding.dateText.text = fragment.dateFormatter.format(DateTimeFormat.DATE_MEDIUM, date)
        }
    }
}
