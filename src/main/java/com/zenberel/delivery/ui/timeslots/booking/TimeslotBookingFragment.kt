/*
 * Screen that shows one timeslot booking and lets the user pick start and finish places from
 * searchable suggestions before confirming. A Moxy presenter drives everything shown through the
 * view callbacks, and the fragment forwards clicks, field focus and typed text back to it.
 * Focusing a place field reports a search type. The presenter then calls showPlaceSelection, which
 * records selectedPlaceType and hides the unrelated blocks. While that type is set, typed queries
 * go to the presenter, and suggestion taps and back presses act on the selection until
 * resetSearchState clears it. The suggestions adapter exists only between onViewCreated and
 * onDestroyView.
 */
package com.zenberel.delivery.ui.timeslots.booking

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenberel.delivery.databinding.TimeslotBookingFragmentBinding
import com.zenberel.delivery.model.timeslots.local.PlaceType
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking
import com.zenberel.delivery.model.timeslots.local.TimeslotPlace
import com.zenberel.delivery.ui.timeslots.booking.places.PlaceItem
import com.zenberel.delivery.ui.timeslots.booking.places.PlacesAdapter
import moxy.ktx.moxyPresenter
import com.zenberel.delivery.R
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.DProgressDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.TextChangedWatcher
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class TimeslotBookingFragment : BaseMoxyFragment<TimeslotBookingPresenter>(), TimeslotBookingView {

    /**
     * Read lazily from the arguments stored by newInstance; a fragment created without the
     * "time_slot_booking" key fails on first access. The DI module also reads it when it builds
     * the presenter.
     */
    val timeSlotBooking: TimeSlotBooking by lazy {
        requireArguments().getSerializable("time_slot_booking") as TimeSlotBooking
    }
    private val binding by viewBinding(TimeslotBookingFragmentBinding::inflate)
    override val presenter: TimeslotBookingPresenter by moxyPresenter { presenterProvider.get() }

    private var progressDialog: DProgressDialog? = null
    /**
     * Null whenever no place search is active; it gates query forwarding, suggestion handling and
     * back handling.
     */
    private var selectedPlaceType: PlaceType? = null
    private var placesAdapter: PlacesAdapter? = null

    override fun getScreen(): Screen = Screens.timeslotBooking

    override fun showTitle(title: String) {
        binding.tvTitle.text = title
    }

    override fun showTime(time: String) {
        binding.tvTime.text = time
    }

    override fun showSuggestions(places: List<PlaceItem>) {
        // Expects the view to exist, since the adapter is created in onViewCreated and cleared in
        // onDestroyView.
        placesAdapter!!.setData(places)
        binding.suggestionsEmptyView.setVisible(places.isEmpty())
    }

    override fun showDate(date: String) {
        binding.tvDate.text = date
    }

    /**
     * The field text is the place's externalId, or empty for a null place. A non-empty color
     * string such as "#FF0000" becomes a red oval marker, while a null or empty color clears the
     * marker. Color.parseColor throws on a string it cannot parse.
     */
    override fun showStartPlace(place: TimeslotPlace?) {
        binding.tvStartPlaceName.setText(place?.externalId ?: "")
        if (!TextUtils.isEmpty(place?.color)) {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.OVAL
            gradientDrawable.setColor(Color.parseColor(place?.color))
            ViewCompat.setBackground(binding.ivStartPlaceColor, gradientDrawable)
        } else {
            ViewCompat.setBackground(binding.ivStartPlaceColor, null)
        }
    }

    override fun setToolbarTitle(title: String) {
        binding.toolbar.title = title
    }

    /**
     * Mirrors showStartPlace for the finish field and its marker.
     */
    override fun showFinishPlace(place: TimeslotPlace?) {
        binding.tvFinishPlaceName.setText(place?.externalId ?: "")
        if (!TextUtils.isEmpty(place?.color)) {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.OVAL
            gradientDrawable.setColor(Color.parseColor(place?.color))
            ViewCompat.setBackground(binding.ivFinishPlaceColor, gradientDrawable)
        } else {
            ViewCompat.setBackground(binding.ivFinishPlaceColor, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    /**
     * Drops the adapter with the view so it is not kept alive past the view's lifetime.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        placesAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with every block hidden until the presenter picks a state; INVISIBLE keeps the
        // content's layout space reserved.
        binding.layoutContent.visibility = View.INVISIBLE
        binding.layoutSuggestionsLoading.isVisible = false
        binding.layoutLoading.isVisible = false
        binding.buttonClose.setOnClickListener { presenter.onCloseClick() }
        binding.buttonConfirm.setOnClickListener { presenter.onConfirmClick() }
        // Only gaining focus is reported; losing focus is ignored.
        binding.tvStartPlaceName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                presenter.setCurrentSearchType(PlaceType.START)
            }
        }
        binding.tvFinishPlaceName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                presenter.setCurrentSearchType(PlaceType.FINISH)
            }
        }
        // Assumes a search type is set on tap, which holds because rvPlaces is only shown by
        // showPlaceSelection and hidden again by resetSearchState.
        placesAdapter = PlacesAdapter { suggestion ->
            presenter.onSuggestionSelected(suggestion.placeItem, selectedPlaceType!!)
        }
        // One watcher serves both fields and routes each query with the current selectedPlaceType.
        // Text changes made while no search is active are dropped, including the setText calls in
        // showStartPlace and showFinishPlace.
        val textChangeListener = TextChangedWatcher { query: String ->
            selectedPlaceType?.let {
                presenter.onQueryChanged(query, it)
            }
        }

        binding.tvStartPlaceName.addTextChangedListener(textChangeListener)
        binding.tvFinishPlaceName.addTextChangedListener(textChangeListener)
        binding.rvPlaces.layoutManager = LinearLayoutManager(context)
        binding.rvPlaces.adapter = placesAdapter
    }

    /**
     * These three methods keep the main content, suggestion loading and full loading states
     * mutually exclusive.
     */
    override fun showLoadingIndicator() {
        binding.layoutContent.visibility = View.INVISIBLE
        binding.layoutSuggestionsLoading.isVisible = false
        binding.layoutLoading.isVisible = true
    }

    override fun showContent() {
        binding.layoutContent.isVisible = true
        binding.layoutSuggestionsLoading.isVisible = false
        binding.layoutLoading.isVisible = false
    }

    override fun showSuggestionsLoading() {
        binding.layoutContent.visibility = View.INVISIBLE
        binding.layoutSuggestionsLoading.isVisible = true
        binding.layoutLoading.isVisible = false
    }

    override fun showProgress() {
        // Creates a new dialog on each call; hideProgress dismisses the current one and forgets
        // it.
        progressDialog = DProgressDialog.create(requireContext(), null, getString(R.string.process_registration))
        progressDialog?.show()
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun showError(error: String) {
        showAlertDialog(config = AlertConfig.Error, title = getString(R.string.error), message = error)
    }

    /**
     * Enters search mode: the date, title and confirm button are hidden, and the suggestion list
     * is shown.
     */
    override fun showPlaceSelection(placeType: PlaceType) {
        selectedPlaceType = placeType
        binding.layoutDateTime.isVisible = false
        binding.tvTitle.isVisible = false
        binding.buttonConfirm.isVisible = false
        // Скрываем блок второго места, пока выбирается это
        when (placeType) {
            PlaceType.START -> {
                binding.ivFinishPlaceColor.isVisible = false
                binding.layoutFinishPlace.isVisible = false
            }
            PlaceType.FINISH -> {
                binding.ivStartPlaceColor.isVisible = false
                binding.layoutStartPlace.isVisible = false
            }
            else -> Unit
        }
        binding.rvPlaces.isVisible = true
        // The empty view starts visible and showSuggestions then switches it based on whether the
        // results are empty.
        binding.suggestionsEmptyView.isVisible = true
    }

    /**
     * Leaves search mode by restoring every block hidden by showPlaceSelection and hiding the
     * suggestion views.
     */
    override fun resetSearchState() {
        selectedPlaceType = null
        binding.layoutDateTime.isVisible = true
        binding.tvTitle.isVisible = true
        binding.buttonConfirm.isVisible = true
        binding.ivStartPlaceColor.isVisible = true
        binding.layoutStartPlace.isVisible = true
        binding.ivFinishPlaceColor.isVisible = true
        binding.layoutFinishPlace.isVisible = true
        binding.rvPlaces.isVisible = false
        binding.suggestionsEmptyView.isVisible = false
        // Moving focus to the container takes it off the text field, so focusing that field again
        // fires its focus listener anew; the keyboard is then closed for the same window.
        binding.layoutContent.requestFocus()
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.layoutContent.windowToken, 0)
    }

    /**
     * The presenter continues only when the success dialog is dismissed.
     */
    override fun displayBookingSuccess(title: String, message: String) {
        showAlertDialog(
            config = AlertConfig.Success,
            title = title,
            message = message,
            onDismiss = { presenter.onNextClick() },
        )
    }

    /**
     * Hides only the finish-place block and its marker; the start block is left as it is.
     */
    override fun hideSelectedPlaceViews() {
        binding.ivFinishPlaceColor.isVisible = false
        binding.layoutFinishPlace.isVisible = false
    }

    override fun onBackPressed(): Boolean {
        // Во время выбора места «назад» сбрасывает выбор, а не закрывает экран
        return if (selectedPlaceType != null) {
            presenter.onResetPlaceSelection()
            true
        } else {
            false
        }
    }

    /**
     * Фабрика для создания экрана запроса слота.
     */
    companion object {
        /**
         * Stores the booking under the same key that timeSlotBooking reads.
         */
        fun newInstance(booking: TimeSlotBooking): TimeslotBookingFragment =
            TimeslotBookingFragment().withArgument("time_slot_booking", booking)
    }

}
