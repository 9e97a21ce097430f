/*
 * A Moxy fragment that renders a return-options form and forwards user actions to
 * ReturnOptionsPresenter. The presenter drives the display through the ReturnOptionsView methods
 * below, which set texts, hints, field errors and the visibility of groups of views. Several of
 * those methods are paired so that one shows a set of views and the other hides the same set.
 * Screen inputs travel in a Parcelable Parameters stored in the arguments bundle: newInstance
 * writes it and the lazy `parameters` property reads it. ReturnOptionsModule reads `parameters`
 * when it builds the presenter. Click listeners are attached in onViewCreated, after the binding
 * has inflated the layout for onCreateView.
 */
package ru.mibetec.ui.return_options

import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.squareup.picasso.Picasso
import com.zenberel.delivery.R
import dialog.ConfirmationDialogType
import formatters.CurrencyInputWatcher
import javax.inject.Inject
import kotlinx.parcelize.Parcelize
import moxy.ktx.moxyPresenter
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.RoundedRectTransformation
import ru.mibetec.base.utils.setTextOrHide
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens
import ru.mibetec.model.fail_delivery.local.CheckinIssue
import com.zenberel.delivery.databinding.ReturnOptionsFragmentBinding
import java.io.File

class ReturnOptionsFragment :
    BaseMoxyFragment<ReturnOptionsPresenter>(),
    ReturnOptionsView {

    /**
     * The delegate inflates the layout through the generated binding, and onCreateView returns its
     * root, so every view access below goes through this binding.
     */
    private val binding: ReturnOptionsFragmentBinding by viewBinding(ReturnOptionsFragmentBinding::inflate)

    /**
     * Holds everything the screen needs, so it survives fragment recreation inside the arguments
     * bundle; courierLocation may be null.
     */
    @Parcelize
    data class Parameters(
        val orderId: String,
        val addressId: String,
        val checkinIssue: CheckinIssue,
        val courierLocation: Location?,
    ) : Parcelable

    /**
     * Lazy, so it is read only on first access. requireArguments throws if no arguments were set,
     * and `!!` throws if the bundle lacks ARG_PARAMETERS, so the fragment must be created through
     * newInstance.
     */
    val parameters by lazy { requireArguments().getParcelable<Parameters>(ARG_PARAMETERS)!! }

    /**
     * moxyPresenter creates the presenter once through presenterProvider and keeps it across
     * configuration changes instead of recreating it with the view.
     */
    override val presenter: ReturnOptionsPresenter by moxyPresenter {
        presenterProvider.get()
    }

    /**
     * Injected field; showPhotoPreview touches it, so injection must happen before any photo is
     * shown, otherwise lateinit access throws.
     */
    @Inject lateinit var picasso: Picasso

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            uploadPhotoButton.setOnClickListener { presenter.onHowItWorkClicked() }

            toolbar.setNavigationOnClickListener { presenter.onBackPressed() }

            // Making the input non-focusable stops the keyboard from opening, so a tap only fires
            // the click listener, which asks the presenter for the options.
            addressInput.isFocusable = false
            addressInput.setOnClickListener { presenter.onCourierOptionsClicked() }

            timeInput.isFocusable = false
            timeInput.setOnClickListener { presenter.onPickupOptionsClicked() }

            actionButton.setOnClickListener { presenter.onBuyBackRemovePhotoClicked() }

            reuploadPhotoContainer.setOnClickListener { presenter.onHowItWorkClicked() }
            submitButton.setOnClickListener { presenter.onReturnSubmitClicked() }
        }
    }

    /**
     * Always reports the back press as consumed; the presenter decides what navigation, if any,
     * follows.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return true
    }

    // region Display functions

    override fun setCurrencyFormatter(currencyFormat: CurrencyFormatUtils) {
        // Removing the previous watcher first keeps repeated calls from stacking listeners, which
        // would report each edit to the presenter more than once.
        currencyWatcher?.let { binding.takingInput.removeTextChangedListener(it) }
        currencyWatcher =
            CurrencyInputWatcher(currencyFormat) { presenter.onAmountTextChanged(it) }
                .apply { binding.takingInput.addTextChangedListener(this) }
    }

    /**
     * Stays null until setCurrencyFormatter runs for the first time.
     */
    private var currencyWatcher: CurrencyInputWatcher? = null

    /**
     * A null or blank value such as "" or "  " clears the error and disables it on addressLayout;
     * any other text is shown as that layout's error.
     */
    override fun setPickupAddress(address: CharSequence?) {
        if (address.isNullOrBlank()) {
            binding.addressLayout.error = null
            binding.addressLayout.isErrorEnabled = false
        } else {
            binding.addressLayout.error = address
            binding.addressLayout.isErrorEnabled = true
        }
    }

    /**
     * Uses the same null-or-blank rule as setPickupAddress, applied to takingLayout.
     */
    override fun setDeliveryAddress(address: CharSequence?) {
        if (address.isNullOrBlank()) {
            binding.takingLayout.error = null
            binding.takingLayout.isErrorEnabled = false
        } else {
            binding.takingLayout.error = address
            binding.takingLayout.isErrorEnabled = true
        }
    }

    override fun setErrorText(hint: CharSequence) {
        binding.takingLayout.hint = hint
    }

    override fun setPhotoText(address: CharSequence) {
        binding.addressInput.setText(address, TextView.BufferType.NORMAL)
    }

    override fun setDescriptionText(time: CharSequence) {
        binding.timeInput.setText(time, TextView.BufferType.NORMAL)
    }

    override fun setNoteText(taking: CharSequence) {
        binding.takingInput.setText(taking, TextView.BufferType.NORMAL)
    }

    override fun setTitleText(hint: CharSequence) {
        binding.addressLayout.hint = hint
    }

    override fun setAmountText(hint: CharSequence) {
        binding.timeLayout.hint = hint
    }

    /**
     * Uses the same null-or-blank error rule, applied to timeLayout.
     */
    override fun setSummaryText(summary: CharSequence?) {
        if (summary.isNullOrBlank()) {
            binding.timeLayout.error = null
            binding.timeLayout.isErrorEnabled = false
        } else {
            binding.timeLayout.error = summary
            binding.timeLayout.isErrorEnabled = true
        }
    }

    override fun setPriceText(title: CharSequence) {
        binding.descriptionView.text = title
    }

    override fun setHintText(title: CharSequence) {
        binding.uploadPhotoButton.text = title
    }

    override fun setTimeSlotText(title: CharSequence) {
        binding.addressTitleView.text = title
    }

    override fun setPhotoRequired(isVisible: Boolean) {
        binding.uploadPhotoButton.setVisible(isVisible)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        binding.reuploadPhotoContainer.setVisible(enabled)
    }

    override fun setCourierText(text: CharSequence?) {
        binding.photoErrorView.setTextOrHide(text)
    }

    override fun setComment(title: CharSequence) {
        binding.photoTitleView.text = title
    }

    /**
     * Shows progressView; finishScreen hides the same view again.
     */
    override fun showLoader() {
        binding.progressView.isVisible = true
    }

    /**
     * Hides the address title, the address layout and the time layout; showDatePicker makes
     * exactly these three views visible again.
     */
    override fun hideProgress() {
        binding.run {
            addressTitleView.isVisible = false
            addressLayout.isVisible = false
            timeLayout.isVisible = false
        }
    }

    /**
     * showError and hideKeyboard toggle the same isBlockTouches flag: this method sets it to false
     * and hideKeyboard sets it to true.
     */
    override fun showError() {
        binding.blockingLayout.isBlockTouches = false
    }

    override fun hideEmptyState() {
        binding.actionButton.isVisible = true
    }

    /**
     * isInvisible keeps the button's layout space, unlike hideEmptyState's counterpart, which
     * would set the button to gone.
     */
    override fun showFilePicker() {
        binding.actionButton.isInvisible = true
    }

    /**
     * Shows the taking title and input; showEmptyState hides the same pair.
     */
    override fun showAddressPicker() {
        binding.run {
            takingTitleView.isVisible = true
            takingLayout.isVisible = true
        }
    }

    override fun showEmptyState() {
        binding.run {
            takingTitleView.isVisible = false
            takingLayout.isVisible = false
        }
    }

    /**
     * Shows photoContainer; showTimePicker hides it.
     */
    override fun showCourierPicker() {
        binding.photoContainer.isVisible = true
    }

    override fun showTimePicker() {
        binding.photoContainer.isVisible = false
    }

    override fun showDatePicker() {
        binding.run {
            addressTitleView.isVisible = true
            addressLayout.isVisible = true
            timeLayout.isVisible = true
        }
    }

    override fun finishScreen() {
        binding.progressView.isVisible = false
    }

    override fun setReturnDate(title: CharSequence) {
        binding.takingTitleView.text = title
    }

    override fun setLabelText(title: CharSequence) {
        binding.actionButton.text = title
    }

    /**
     * invalidate drops Picasso's cached image for this file, so a photo rewritten at the same path
     * is loaded fresh. fit and centerCrop scale the image to the measured bounds of the image view
     * before rounding it.
     */
    override fun showPhotoPreview(photo: File) {
        picasso.run {
            invalidate(photo)
            load(photo)
                .fit()
                .centerCrop()
                .transform((RoundedRectTransformation(resources, 16)))
                .into(binding.photoImageView)
        }
    }

    override fun hideKeyboard() {
        binding.blockingLayout.isBlockTouches = true
    }

    override fun showMessage(title: String) {
        binding.toolbar.title = title
    }

    /**
     * The dialog has a single OK button, which hands the same dialog type back to the presenter
     * through acknowledgeConfirmation.
     */
    override fun showConfirmation(type: ConfirmationDialogType, title: CharSequence, message: CharSequence) {
        showAlertDialog(AlertMessage(
            AlertConfig.Error,
            title = title,
            body = message,
            firstButton = AlertButton(getString(R.string.ok), onClick = { presenter.acknowledgeConfirmation(type) }),
        ))
    }

    // endregion

    override fun getScreen(): Screen = Screens.returnOptions

    companion object {
        private const val ARG_PARAMETERS = "parameters"

        /**
         * Stores the arguments under ARG_PARAMETERS, the key that `parameters` reads, so the
         * values are restored when the system recreates the fragment.
         */
        fun newInstance(orderId: String, addressId: String, checkinIssue: CheckinIssue, location: Location?) =
            ReturnOptionsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAMETERS, Parameters(orderId, addressId, checkinIssue, location))
                }
            }
    }
}
