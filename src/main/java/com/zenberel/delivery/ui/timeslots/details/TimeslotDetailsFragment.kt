/*
 * Shows a timeslot's details as a list inside a bottom panel laid over a map, with action buttons
 * and an optional message built below the list. The Moxy presenter drives the screen through the
 * view methods: showDetails fills the list and buttons, the show and open methods raise dialogs,
 * and showPoint and showPointOnMap move the map. Taps on rows, buttons and dialog buttons go back
 * to presenter callbacks. Panel layout, scrolling and position changes recompute the panel heights
 * and the map padding, and each padding update is reported through onMapPaddingUpdated. lastPoint
 * remembers the last marker drawn so that repeated points only move the camera.
 */
package com.zenberel.delivery.ui.timeslots.details

import ru.mibetec.base.ui.adapter.AdapterItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import android.os.Bundle
import android.os.Parcelable
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.TimeslotsDetailsFragmentBinding
import com.zenberel.delivery.ui.adapters.items.confirmation.contractConfirmationAdapterDelegate
import com.zenberel.delivery.ui.adapters.items.onboarding.onboardingAdapterDelegate
import com.zenberel.delivery.ui.adapters.items.priceheader.priceHeaderAdapterDelegate
import com.zenberel.delivery.ui.adapters.items.slotrules.slotRulesAdapterDelegate
import com.zenberel.delivery.ui.timeslots.details.viewholders.descriptionHolder
import com.zenberel.delivery.ui.timeslots.details.viewholders.doubleLabelHolder
import com.zenberel.delivery.ui.timeslots.details.viewholders.singleLabelHolder
import com.zenberel.delivery.ui.timeslots.details.viewholders.tagsViewHolder
import com.zenberel.delivery.ui.timeslots.details.viewholders.titledLabelHolder

import moxy.ktx.moxyPresenter

import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.ui.adapter.ListDelegationAdapter
import ru.mibetec.base.ui.adapter.items.progress.progressAdapterDelegate
import ru.mibetec.base.ui.adapter.items.retry.retryAdapterDelegate
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertStyle
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.bottom_panel.BottomPanel
import ru.mibetec.base.utils.ContextColorResolver
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setPaddingValues
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument
import ru.mibetec.map.base.MarkerImage
import ru.mibetec.map.base.MapMarker
import ru.mibetec.map.base.mapFragmentById
import ru.mibetec.model.analytics.screens.Screens
import ru.mibetec.model.analytics.screens.Screen

class TimeslotDetailsFragment : BaseMoxyFragment<TimeslotDetailsPresenter>(),
    TimeslotDetailsView {

    /**
     * Built lazily, so the presenter method references are bound on first use in onViewCreated.
     * The onboarding, price header and slot rules delegates are typed for List<Any> and are cast
     * by ofAdapterItems to fit this list of AdapterItems.
     */
    private val adapter by lazy {
        ListDelegationAdapter(
            descriptionHolder(),
            doubleLabelHolder(),
            singleLabelHolder(),
            titledLabelHolder(),
            onboardingAdapterDelegate(presenter::onOnboardingItemClicked).ofAdapterItems(),
            progressAdapterDelegate(),
            priceHeaderAdapterDelegate(
                presenter::onPriceHeaderExpansionChanged,
                presenter::onFullTariffDetailsPressed
            ).ofAdapterItems(),
            slotRulesAdapterDelegate(presenter::onSlotRulesPressed).ofAdapterItems(),
            retryAdapterDelegate(presenter::onRetryPressed),
            tagsViewHolder(),
            contractConfirmationAdapterDelegate()
        )
    }

    /**
     * Point of the marker now on the map; showPointOnMap skips clearing and redrawing markers
     * while the same point comes in again.
     */
    private var lastPoint: GeoPoint? = null

    private val mapFragment by mapFragmentById(R.id.map)

    /**
     * Reads the argument stored by newInstance under KEY, throwing IllegalStateException when it
     * is absent and ClassCastException when it is another Parcelable type.
     */
    val timeslotDetailsArg: TimeslotDetailsArg by lazy {
        val parcelable = checkNotNull(requireArguments().getParcelable<Parcelable>(KEY)) {
            "arg '$KEY' should not be null"
        }
        parcelable as TimeslotDetailsArg
    }

    private val binding by viewBinding(TimeslotsDetailsFragmentBinding::inflate)

    override val presenter by moxyPresenter { presenterProvider.get() }

    companion object {

        /**
         * The same key is used to write the argument in newInstance and to read it in
         * timeslotDetailsArg.
         */
        private const val KEY = "args.timeslot-details"

        fun newInstance(arg: TimeslotDetailsArg): TimeslotDetailsFragment =
            TimeslotDetailsFragment().withArgument(KEY, arg)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateSelectedState()
        }
    }

    /**
     * Recomputes the panel heights on every layout pass of the root view. minHeight is the list's
     * top margin plus the first row's height plus the button container's height; the row counts as
     * 0 when it isn't laid out. Example: margin 24, row 80, buttons 120 gives min 224; with
     * maxHeight 600 the middle is 224 + (600 - 224) / 2 = 412.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        if (view == null) return@OnLayoutChangeListener
        val itemHeight = binding.recyclerView.layoutManager?.findViewByPosition(0)?.height ?: 0
        val topVerticalMargin = ((binding.recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
            ?: 0) + itemHeight

        binding.panel.minHeight = topVerticalMargin + binding.buttonContainer.height
        binding.panel.middleHeight =
            binding.panel.minHeight + (binding.panel.maxHeight - binding.panel.minHeight) / 2
        binding.panel.setPaddingValues(bottom = binding.buttonContainer.height)
        // Refreshes the map padding, which depends on the heights just set.
        adjustMapForPanel(binding.panel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    /**
     * Wires the list, the listeners and the panel, then sets the map padding for the panel's
     * starting position. The layout listener is added last and updates the heights and padding
     * again once real sizes are known.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.backButton.setOnClickListener(::onBackClicked)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.panel.setMiddlePositionEnabled(true)
        // The animation can end after the view is destroyed, hence the view check before the map
        // padding is adjusted.
        binding.panel.setOnPositionChangeAnimationEndedCallback {
            updateSelectedState()
            if (this@TimeslotDetailsFragment.view != null) {
                adjustMapForPanel(binding.panel)
            }
        }
        adjustMapForPanel(binding.panel)
        view.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun getScreen(): Screen = Screens.timeslotDetails

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing lastPoint means the next showPointOnMap draws its marker again even if the
        // point hasn't changed.
        lastPoint = null
    }

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * The button container is selected unless the panel is fully expanded and the list can't
     * scroll further down.
     */
    private fun updateSelectedState() {
        if (view == null) return
        binding.buttonContainer.isSelected = binding.recyclerView.canScrollVertically(1) ||
            binding.panel.position != BottomPanel.Position.EXPANDED
    }

    /**
     * Rebuilds the button container from scratch on each call, so buttons from an earlier model
     * never remain.
     */
    override fun showDetails(model: TimeslotDetailsView.Model) {
        adapter.setItems(model.items)
        binding.buttonContainer.removeAllViews()

        // 16dp padding applies only when something will be shown. With no buttons and a null or
        // blank message the container gets no padding.
        val horizontalPadding =
            if (model.buttons.isNotEmpty() || !model.message.isNullOrBlank()) dpToPxInt(16) else 0
        binding.buttonContainer.setPadding(
            horizontalPadding,
            horizontalPadding,
            horizontalPadding,
            horizontalPadding
        )

        model.buttons.forEach {
            val layoutParams = (LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )).apply {
                // Only buttons after the first get the 10dp gap, because childCount is 0 for the
                // first one.
                if (binding.buttonContainer.childCount > 0) {
                    topMargin = dpToPxInt(10)
                }
            }
            // Main and Accent actions share the same button style.
            val style = when (it.action) {
                is ActionButton.Action.Main -> R.style.MainButton
                is ActionButton.Action.Accent -> R.style.MainButton
                is ActionButton.Action.Secondary -> R.style.SecondaryButton
                is ActionButton.Action.Tertiary -> R.style.TertiaryButton
                is ActionButton.Action.Text -> R.style.TextButton
            }
            // The four-argument constructor applies the chosen style as the default style
            // resource.
            val button = Button(binding.buttonContainer.context, null, 0, style).apply {
                text = it.text
                setOnClickListener { view -> onButtonClicked(it, view) }
            }
            binding.buttonContainer.addView(button, layoutParams)
        }
        model.message?.let {
            // A blank message adds no view. This matches the isNullOrBlank check that decides the
            // padding.
            if (it.isNotBlank()) {
                val messageLayoutParams = (LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )).apply {
                    // 8dp gap only when buttons were added above the message.
                    if (binding.buttonContainer.childCount > 0) {
                        topMargin = dpToPxInt(8)
                    }
                }
                val messageView = TextView(
                    binding.buttonContainer.context,
                    null,
                    0,
                    R.style.ButtonsMessageText
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = model.message
                }
                binding.buttonContainer.addView(messageView, messageLayoutParams)
            }
        }
    }

    private fun onButtonClicked(
        buttonModel: ActionButton,
        view: View
    ) {
        presenter.onActionButtonClicked(buttonModel.action)
    }

    /**
     * A lambda property declared after layoutChangeListener, which calls it. That works because
     * the listener only runs after construction has initialized this property. It returns nothing
     * when the view is gone, and otherwise passes a 64dp margin and the panel height for the
     * current position.
     */
    private val adjustMapForPanel = { panel: BottomPanel ->
        view?.let { view ->
            val defaultMargin = dpToPxInt(64)

            when (panel.position) {
                BottomPanel.Position.COLLAPSED -> mapFragment.setMapPadding(defaultMargin, panel.minHeight)
                BottomPanel.Position.MIDDLE -> mapFragment.setMapPadding(
                    defaultMargin,
                    panel.middleHeight
                )
                BottomPanel.Position.EXPANDED -> {
                    // Only when the expanded panel covers at most two thirds of the screen
                    if (panel.maxHeight <= ((view.height / 3) * 2)) {
                        mapFragment.setMapPadding(
                            defaultMargin,
                            panel.maxHeight
                        )
                    }
                }
            }

            // Reached for every position while the view exists, including an expanded panel whose
            // padding was left unchanged.
            presenter.onMapPaddingUpdated()
        }
    }

    override fun showProgress(show: Boolean) {
        binding.progress.setVisible(show)
    }

    override fun showGenericError() {
        showAlertDialog(
            config = AlertConfig.Info,
            message = getString(R.string.generic_error),
        )
    }

    /**
     * The error text is shown as the dialog title, with no separate message.
     */
    override fun showErrorMessage(message: CharSequence) {
        showAlertDialog(
            config = AlertConfig.Info,
            title = message,
        )
    }

    override fun showContractCancelledMessage() {
        // Not cancelable, so the OK button and its presenter callback are the only way to close
        // it.
        showAlertDialog(
            config = null,
            title = getString(R.string.timeslots_contract_cancelled),
            message = getString(R.string.timeslots_contract_cancelled_description),
            primaryButton = AlertButton(
                getString(R.string.common_ok),
                AlertButton.ButtonStyles.DestructiveButtonStyle,
            ) { presenter.onContractCancelledMessageClosed() },
            isCancelable = false
        )
    }

    override fun openBookingConfirmationDialog(
        title: CharSequence,
        message: CharSequence,
        positiveButton: CharSequence,
        negativeButton: CharSequence,
    ) {
        // Only the positive button reports to the presenter; the negative button has no action.
        showAlertDialog(
            config = AlertConfig.Question,
            title = title,
            message = message,
            primaryButton = AlertButton(
                title = positiveButton.toString(),
                style = AlertButton.ButtonStyles.PrimaryButtonStyle
            ) { presenter.onBookingConfirmed() },
            secondaryButton = AlertButton(
                title = negativeButton.toString(),
                style = AlertButton.ButtonStyles.SecondaryButtonStyle
            ),
        )
    }

    override fun openBookingConfirmationRules(
        title: CharSequence,
        message: CharSequence,
        positiveButton: CharSequence,
        negativeButton: CharSequence,
    ) {
        // Same button layout as the booking confirmation, shown as a bottom sheet, and the
        // positive button calls onBookingRulesConfirmed instead.
        showAlertDialog(
            style = AlertStyle.BOTTOM_SHEET_DIALOG,
            config = AlertConfig.Info,
            title = title,
            message = message,
            primaryButton = AlertButton(
                title = positiveButton.toString(),
                style = AlertButton.ButtonStyles.PrimaryButtonStyle
            ) { presenter.onBookingRulesConfirmed() },
            secondaryButton = AlertButton(
                title = negativeButton.toString(),
                style = AlertButton.ButtonStyles.SecondaryButtonStyle
            ),
        )
    }

    override fun showCancellationConfirmationDialog(message: CharSequence, id: Long) {
        showAlertDialog(
            config = AlertConfig.Warning,
            title = getString(R.string.dialog_cancel_booking_request_title),
            message = message,
            primaryButton = AlertButton(
                title = resources.getString(R.string.dialog_cancel_booking_request_positive_button),
                style = AlertButton.ButtonStyles.TertiaryButtonStyle
            ) {
                // The id given to this method is passed back unchanged so the presenter knows
                // which booking to cancel.
                presenter.onCancellationConfirmed(id)
            },
            secondaryButton = AlertButton(
                title = resources.getString(R.string.dialog_cancel_booking_request_negative_button),
                style = AlertButton.ButtonStyles.SecondaryButtonStyle
            ),
        )
    }

    override fun showPoint(point: GeoPoint) {
        // Same camera move as showPointOnMap, without touching markers or lastPoint.
        mapFragment.moveCamera(point.lat, point.lon, 16f, true)
    }

    override fun showPointOnMap(point: GeoPoint) {
        // The camera moves on every call, before the repeat check, so a repeated point still
        // recenters.
        mapFragment.moveCamera(point.lat, point.lon, 16f, true)

        // Compares points with ==, and on a match keeps the current marker.
        if (point == lastPoint) return
        lastPoint = point
        // Removes every marker, so at most this one marker remains after the call.
        mapFragment.clearMarkers()
        val context = requireContext()
        // A missing drawable throws NullPointerException instead of placing no marker.
        val markerDrawable = ContextColorResolver.getDrawable(
            context,
            R.drawable.ic_mark_free_location_dropoff
        ) ?: throw NullPointerException("marker drawable should not be null")
        // The bitmap takes the drawable's intrinsic size, and the drawable is drawn over the whole
        // canvas, whose width and height come from the bitmap.
        val bitmap = Bitmap.createBitmap(
            markerDrawable.intrinsicWidth,
            markerDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        Canvas(bitmap).apply {
            markerDrawable.setBounds(
                0,
                0,
                width,
                height
            )
            markerDrawable.draw(this)
        }
        // The bitmap goes to the map together with the point (0.5, 1).
        val position = MarkerImage(bitmap, PointF(0.5f, 1f))
        mapFragment.addMarker(
            MapMarker(position, point.lat, point.lon)
        )
    }
}

/** A delegate of the shared contract and slot rows (their items are [AdapterItem]s) in this list of [AdapterItem]s. */
@Suppress("UNCHECKED_CAST")
private fun AdapterDelegate<List<Any>>.ofAdapterItems() = this as AdapterDelegate<List<AdapterItem>>
