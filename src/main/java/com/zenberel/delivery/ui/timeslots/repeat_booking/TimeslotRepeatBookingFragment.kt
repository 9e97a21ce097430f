/*
 * Shows a calendar where the user picks more dates on which to repeat a time slot booking, with a
 * presenter driving every change. The presenter pushes the base date, the available dates and the
 * selected dates through the view methods. Each one is stored in a field that the calendar's
 * day-state lambda reads. Day taps and the continue button report back to the presenter. The
 * presenter then answers with a confirmation dialog whose confirm button calls onBookingConfirmed,
 * and later with a success alert whose dismissal calls onSuccessAcknowledged. The booking itself
 * arrives as a serializable argument set by newInstance.
 */
package com.zenberel.delivery.ui.timeslots.repeat_booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.TimeslotRepeatBookingFragmentBinding
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking
import com.zenberel.delivery.ui.timeslots.repeat_booking.calendar.DayState
import time.DateTimeProvider
import moxy.ktx.moxyPresenter
import org.joda.time.LocalDate
import app.resources.ResourceIds
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class TimeslotRepeatBookingFragment :
    BaseMoxyFragment<TimeslotRepeatBookingPresenter>(),
    TimeslotRepeatBookingView {

    private val binding by viewBinding(TimeslotRepeatBookingFragmentBinding::inflate)

    override val presenter by moxyPresenter { presenterProvider.get() }

    override fun getScreen(): Screen = Screens.timeslotRepeatBooking

    /**
     * Read from the arguments on first access. If the fragment was built without newInstance, the
     * key is missing and the cast to a non-null type throws.
     */
    val timeSlotBooking by lazy {
        requireArguments().getSerializable("time_slot_booking") as TimeSlotBooking
    }

    private var availableDates = listOf<LocalDate>()

    /**
     * Starts as today and is replaced when the presenter calls setBaseDate.
     */
    private var baseDate = DateTimeProvider().today()

    private var selectedDates = listOf<LocalDate>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setTitle(ResourceIds.timeslots_repeat_booking_screen_title)
        // The checks run in order, so the base day wins over selection and selection wins over
        // availability. For example, a date that is both selected and available is drawn as
        // SELECTED. Both lists are searched linearly for every day that is drawn.
        binding.calendar.setDayStateProvider {
            if (it == baseDate) {
                DayState.BASE_DAY
            } else if (selectedDates.contains(it)) {
                DayState.SELECTED
            } else if (availableDates.contains(it)) {
                DayState.AVAILABLE
            } else {
                DayState.UNAVAILABLE
            }
        }
        binding.calendar.setOnDayClickedListener {
            presenter.onDayToggled(it)
        }
        binding.continueButton.setOnClickListener {
            presenter.onContinueClicked()
        }
    }

    override fun disableContinue() {
        binding.continueButton.isEnabled = false
    }

    override fun enableContinue() {
        binding.continueButton.isEnabled = true
    }

    override fun setSelectedDates(selectedDates: List<LocalDate>) {
        this.selectedDates = selectedDates
        // The new list only takes effect once the calendar redraws and asks the lambda again.
        binding.calendar.redraw()
    }

    override fun showLoading() {
        with(binding) {
            // Touches are blocked on the root so that no day or button reacts while the request
            // runs. The continue button goes INVISIBLE rather than GONE, so the layout does not
            // shift.
            fragmentRoot.setBlockTouches(true)
            progressBar.visibility = View.VISIBLE
            continueButton.visibility = View.INVISIBLE
        }
    }

    override fun hideLoading() {
        with(binding) {
            fragmentRoot.setBlockTouches(false)
            progressBar.visibility = View.GONE
            continueButton.visibility = View.VISIBLE
        }
    }

    override fun showBookingSuccessMessage() {
        // The flow moves on only when this alert is dismissed, through onSuccessAcknowledged.
        showAlertDialog(
            config = AlertConfig.Success,
            title = getString(ResourceIds.timeslots_repeat_booking_success_alert_title),
            message = getString(ResourceIds.timeslots_repeat_booking_success_alert_text),
            onDismiss = {
                presenter.onSuccessAcknowledged()
            }
        )
    }

    override fun showError(message: String) {
        // No dismiss callback is passed, so the presenter is not told when the error is closed.
        showAlertDialog(
            config = AlertConfig.Error,
            message = message
        )
    }

    override fun showBookingConfirmationDialog(title: String, message: String) {
        // Only the confirm button reports back to the presenter; the cancel button is built
        // without a callback.
        showAlertDialog(
            title = title,
            message = message,
            primaryButton = AlertButton(
                getString(ResourceIds.timeslots_repeat_booking_dialog_confirm_button),
                AlertButton.ButtonStyles.PrimaryButtonStyle,
                {
                    presenter.onBookingConfirmed()
                }
            ),
            secondaryButton = AlertButton(
                getString(ResourceIds.timeslots_repeat_booking_dialog_cancel_button),
                AlertButton.ButtonStyles.SecondaryButtonStyle
            )
        )
    }

    override fun showTitle(title: String) {
        binding.title.text = title
    }

    override fun setAvailableDates(availableDates: List<LocalDate>) {
        this.availableDates = availableDates
        binding.calendar.redraw()
    }

    override fun setBaseDate(baseDate: LocalDate) {
        this.baseDate = baseDate
        // Unlike the other setters, this one hands the date to the calendar itself instead of
        // calling redraw.
        binding.calendar.setBaseDay(baseDate)
    }

    // region -- Arguments

    companion object Factory {

        fun newInstance(booking: TimeSlotBooking): TimeslotRepeatBookingFragment {
            // The key must match the one that timeSlotBooking reads.
            return TimeslotRepeatBookingFragment().withArgument("time_slot_booking", booking)
        }
    }

    // endregion
}
