/*
 * Collects the return details after a failed delivery in five fields held here. Each field is set
 * by a callback from a screen opened through screenFactory, or by the amount field.
 * onFirstViewAttach sets the static texts and sets up the taking and photo parts according to
 * checkinIssue. onReturnSubmitClicked marks every missing required part at once. Only when none is
 * missing does it hand the values to failedDeliveryProvider; success leaves through the router,
 * and failure shows a confirmation dialog while keeping every value for another try.
 */
package ru.mibetec.ui.return_options

import android.location.Location
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import dialog.ConfirmationDialogType
import errors.ApiErrorMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.math.BigDecimal
import java.util.Date
import org.joda.time.DateTime
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.fail_delivery.FailedDeliveryProvider
import ru.mibetec.model.fail_delivery.local.CheckinIssue
import ru.mibetec.model.shared.AddressSelectionMode

/**
 * After a failed delivery the courier tells how the goods go back: the address and the time of
 * the return, the amount taken (when [checkinIssue] asks for it) and a proof photo (when it asks
 * for one), then sends them.
 */
class ReturnOptionsPresenter(
    private val orderId: String,
    private val addressId: String,
    private val checkinIssue: CheckinIssue,
    private val courierLocation: Location?,
    private val failedDeliveryProvider: FailedDeliveryProvider,
    private val dateTimeFormatter: DateTimeFormatter,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val router: Router,
    private val strings: StringResources,
    private val screenFactory: ReturnOptionsDataFactory,
) : BaseMoxyPresenter<ReturnOptionsView>() {

    /**
     * The chosen return address; null until the address screen reports one, and submit refuses to
     * send while it is null.
     */
    private var address: String? = null
    /**
     * The start of the return interval; it is required on submit.
     */
    private var returnStart: DateTime? = null
    /**
     * The end of the return interval; it is optional and stays null when the time screen gives no
     * end.
     */
    private var returnFinish: DateTime? = null
    /**
     * The amount from the amount field; it is checked only when checkinIssue.isTakingRequired and
     * is sent only then.
     */
    private var taking: BigDecimal? = null
    /**
     * The proof photo file built from the path the camera screen returns; it is null again after a
     * removal.
     */
    private var photo: File? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showMessage(checkinIssue.title)
        viewState.setPriceText(strings.getString(R.string.return_options_description))
        viewState.setTimeSlotText(strings.getString(R.string.return_options_address_title))
        viewState.setTitleText(strings.getString(R.string.return_options_address_hint))
        viewState.setAmountText(strings.getString(R.string.return_options_time_hint))
        viewState.showDatePicker()
        viewState.setCurrencyFormatter(currencyFormatUtils)
        // The taking part's two texts are set only when the issue asks for an amount; otherwise
        // showEmptyState is called.
        if (checkinIssue.isTakingRequired) {
            viewState.setReturnDate(strings.getString(R.string.return_options_taking_title))
            viewState.setErrorText(strings.getString(R.string.return_options_taking_hint))
            viewState.showAddressPicker()
        } else {
            viewState.showEmptyState()
        }
        // The same choice for the photo part: its three texts are set only when the issue asks for
        // a photo.
        if (checkinIssue.isPhotoRequired) {
            viewState.setComment(strings.getString(R.string.return_options_photo_title))
            viewState.setHintText(strings.getString(R.string.return_options_take_photo))
            viewState.setLabelText(strings.getString(R.string.return_options_remove_photo))
            viewState.showCourierPicker()
        } else {
            viewState.showTimePicker()
        }
        // The photo is still null on first attach, so this shows the state with no photo.
        showPhoto()
    }

    fun onBackPressed() {
        router.exit()
    }

    /** The return address, picked on the map or by search. */
    fun onCourierOptionsClicked() {
        // The current address, or an empty string, is the screen's starting value; the callback's
        // second argument is ignored.
        router.navigateTo(screenFactory.createAddressSelector(
            strings.getString(R.string.return_options_address_title),
            strings.getString(R.string.return_options_address_hint),
            AddressSelectionMode.SEARCH,
            address.orEmpty(),
        ) { selected, _ ->
            address = selected
            viewState.setPhotoText(selected)
            // Clears the address error that onReturnSubmitClicked sets through this same method.
            viewState.setPickupAddress(null)
        })
    }

    /** The time the goods go back, from now on. */
    fun onPickupOptionsClicked() {
        // The picker starts from the current time with no upper bound; the chosen start and
        // optional end are kept as DateTime.
        router.navigateTo(screenFactory.createTimeSlotSelector(Date(), null) { start: Date, finish: Date? ->
            returnStart = DateTime(start)
            returnFinish = finish?.let { DateTime(it) }
            // When the screen gave no end, returnFinish is null and is formatted as such.
            viewState.setDescriptionText(dateTimeFormatter.formatInterval(IntervalFormat.FULL, returnStart, returnFinish))
            // Clears the time error that onReturnSubmitClicked sets through setSummaryText.
            viewState.setSummaryText(null)
        })
    }

    /** Takes the proof photo (again) with the camera. */
    fun onHowItWorkClicked() {
        router.navigateTo(screenFactory.createCourierSelector { path ->
            photo = File(path)
            showPhoto()
        })
    }

    fun onBuyBackRemovePhotoClicked() {
        photo = null
        showPhoto()
    }

    fun onAmountTextChanged(amount: BigDecimal?) {
        taking = amount
        // Any edit clears the amount error. A null amount is stored as is and counts as missing on
        // submit when an amount is required.
        viewState.setDeliveryAddress(null)
    }

    /** Each missing part is marked on its field; with none missing the options are sent and the screen closes. */
    fun onReturnSubmitClicked() {
        // Copied to locals so the null checks below smart-cast for the provider call.
        val address = address
        val start = returnStart
        val photo = photo
        viewState.setPickupAddress(if (address == null) strings.getString(R.string.return_options_address_required) else null)
        viewState.setSummaryText(if (start == null) strings.getString(R.string.return_options_time_required) else null)
        // An amount is missing when it is required and is null, zero or negative: 0 and -5 fail,
        // while 0.01 passes.
        val takingMissing = checkinIssue.isTakingRequired && (taking == null || taking!!.signum() <= 0)
        viewState.setDeliveryAddress(if (takingMissing) strings.getString(R.string.return_options_taking_required) else null)
        val photoMissing = checkinIssue.isPhotoRequired && photo == null
        viewState.setCourierText(if (photoMissing) strings.getString(R.string.return_options_photo_required) else null)
        // Every error is set before this return, so the courier sees all the missing parts at
        // once.
        if (address == null || start == null || takingMissing || photoMissing) return

        // taking is passed only when the issue requires it, so an amount typed for any other issue
        // is dropped; photo is passed as it is, possibly null.
        failedDeliveryProvider.submitReturnOptions(orderId, addressId, checkinIssue, address, start, returnFinish,
            taking.takeIf { checkinIssue.isTakingRequired }, photo, courierLocation)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Hides the keyboard and shows the loader as soon as the send is subscribed.
                viewState.hideKeyboard()
                viewState.showLoader()
            }
            .doFinally {
                // Runs once sending ends either way, or when the subscription is disposed, and
                // only after the success or error handler.
                viewState.showError()
                viewState.finishScreen()
            }
            .subscribe({
                router.exit()
            }, { e ->
                val message = if (ApiErrorMapper.map(e).isNetworkError()) R.string.return_options_network_error else R.string.return_options_submit_error
                viewState.showConfirmation(ConfirmationDialogType.SUBMIT_FAILED,
                    strings.getString(R.string.return_options_submit_error_title), strings.getString(message))
            }).also { disposeOnDestroy(it) }
    }

    fun acknowledgeConfirmation(type: ConfirmationDialogType) {
        // The courier read why sending failed; the form stays as it was for another try.
    }

    /** The photo's preview and the buttons to take it again or remove it, or the button to take one. */
    private fun showPhoto() {
        // Copied to a local so the null check smart-casts.
        val photo = photo
        if (photo != null) {
            viewState.showPhotoPreview(photo)
            viewState.setPhotoRequired(false)
            viewState.setSubmitEnabled(true)
            viewState.hideEmptyState()
        } else {
            // With no photo, the photo is marked required only when checkinIssue asks for one.
            viewState.setPhotoRequired(checkinIssue.isPhotoRequired)
            viewState.setSubmitEnabled(false)
            viewState.showFilePicker()
        }
        // Clears the photo error on every photo change, so that error shows again only after
        // another submit.
        viewState.setCourierText(null)
    }
}
