package com.zenberel.delivery.ui.authorization.registration.blocks

import android.os.Bundle
import android.support.v4.media.session.b_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import com.zenberel.delivery.databinding.RegistrationBirthdayFieldFragmentBinding
import dates.BirthDateValue
import javax.inject.Inject
import org.joda.time.LocalDate
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.utils.viewBinding

class RegistrationBirthdayFieldFragment : RegistrationFieldFragment<RegistrationField>() {

    companion object

    private val binding by viewBinding(RegistrationBirthdayFieldFragmentBinding::inflate)

    @Inject
    lateinit var dateFormatter: DateTimeFormatter

    /**
     * Stays null until a date is set. BirthDatePickerMessage dereferences it with !!.
     */
    private var calendar: BirthDateValue? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sibling field fragments inflate the same layout with the same view ids. Skipping the
        // parent's state save keeps their restored states from overwriting each other.
        view.isSaveFromParentEnabled = false

        b_2.a(field)
        throw NullPointerException()
    }

    /**
     * Keeps a strong reference to the fragment and reads its field and calendar only when invoked.
     */
    private class BirthDatePickerMessage(
        private val fragment: RegistrationBirthdayFieldFragment
    ) : () -> Unit {
        override fun invoke() {
            b_2.a(fragment.field)
            LocalDate.fromCalendarFields(fragment.calendar!!.getCalendar())
            throw NullPointerException()
        }
    }
}
