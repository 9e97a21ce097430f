/*
 * Shows a cash-on-delivery payment link so it can be shared, either as a QR code, through the
 * system share sheet, or by SMS to a phone number the user can edit. The payment and the phone
 * number are kept in the fragment's argument bundle through two property delegates, and the number
 * is handed to the presenter on every resume and after each entry. The presenter drives the screen
 * through the DelayedCheckInView callbacks. Results appear as a success or failure alert, and only
 * one of those is shown at a time. The time of the last SMS request is saved with instance state
 * and handed back to the presenter on restore.
 */
package com.zenberel.delivery.ui.checkin.delayed

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.resources.ResourceIds
import com.zenberel.delivery.databinding.FragmentCheckInDelayedBinding
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zenberel.delivery.model.cod.CodPayment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import moxy.ktx.moxyPresenter
import org.joda.time.DateTime
import ru.mibetec.base.model.phone.PhoneNumber
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertMessageBuilder
import ru.mibetec.base.ui.alerts.DAlertDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class DelayedCheckInFragment :
    BaseMoxyFragment<DelayedCheckInPresenter>(),
    DelayedCheckInView,
    PhoneChangedListener {

    /** The hosting activity, so that a fragment the fragment manager rebuilds reaches it too. */
    override val coordinator: Coordinator
        get() = requireActivity() as Coordinator

    /**
     * Bundle keys shared by the factory, the argument delegates and the saved-state code; changing
     * one breaks reading values stored under the old key.
     */
    companion object Factory {
        private const val argPayment = "args.payment"
        private const val argNumber = "args.number"
        private const val outStateDateTime = "state.lastSmsRequestDateTime"

        /**
         * A null number is stored as a null entry, which the number delegate reads back as null.
         */
        fun newInstance(payment: CodPayment, number: PhoneNumber?): DelayedCheckInFragment {
            val fragment = DelayedCheckInFragment()
            fragment.arguments = createArgs(payment, number)
            return fragment
        }

        private fun createArgs(payment: CodPayment, number: PhoneNumber?): Bundle {
            val args = Bundle()
            args.putSerializable(argPayment, payment)
            args.putSerializable(argNumber, number)
            return args
        }
    }

    /**
     * Implemented by the hosting activity. onEditPhone is called from the edit button with the
     * current number, and onFinish from the OK button of the success or failure alert.
     */
    interface Coordinator {

        fun onEditPhone(phoneNumber: PhoneNumber?)

        fun onFinish()
    }

    /**
     * Reading casts the stored value, so the payment passed to newInstance must be a
     * CodPayment.Link or this read throws.
     */
    internal val payment: CodPayment.Link by PaymentArgumentDelegate(argPayment)

    /**
     * The setter writes back into the arguments bundle, which the fragment manager keeps, so a
     * number entered later survives the fragment being recreated.
     */
    internal var number: PhoneNumber? by NumberArgumentDelegate(argNumber)

    override fun getScreen(): Screen = Screens.delayedCheckIn

    private val binding by viewBinding(FragmentCheckInDelayedBinding::inflate)

    private var failureDialog: DAlertDialog? = null
    private var successDialog: DAlertDialog? = null

    /**
     * moxyPresenter creates the presenter from presenterProvider on first access.
     */
    override val presenter: DelayedCheckInPresenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize listeners
        binding.shareLinkViaAppButton.setOnClickListener { presenter.shareLink() }
        binding.shareLinkViaSmsButton.setOnClickListener { presenter.sharePaymentViaSms() }
        binding.editPhoneButton.setOnClickListener {
            coordinator.onEditPhone(number)
        }
    }

    override fun onResume() {
        super.onResume()
        // Pushed on every resume, so a recreated fragment hands its stored number to the presenter
        // again.
        presenter.phoneNumber = number
    }

    override fun onStop() {
        super.onStop()

        // Dismiss any alerts we may be showing
        successDialog?.dismiss()
        failureDialog?.dismiss()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Check if state was restored
        if (savedInstanceState != null) {
            // The restored time replaces whatever the presenter holds. A missing or null entry
            // falls back to the presenter's epoch.
            presenter.lastRefreshTime =
                savedInstanceState.getSerializable(outStateDateTime) as DateTime?
                    ?: DelayedCheckInPresenter.epoch
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save date of the last SMS request
        outState.putSerializable(outStateDateTime, presenter.lastRefreshTime)
    }

    /**
     * The QR layout and the edit-phone spacer are shown in turn, never both at once.
     */
    override fun showQrCodeLayout(show: Boolean) {
        binding.qrCodeLayout.setVisible(show)
        binding.editPhoneSpace.setVisible(!show)
    }

    /**
     * Repeated failures reuse one alert. Two calls in a row leave a single dialog showing the
     * second message. The dismiss callback clears the field so the next call builds a new alert.
     */
    override fun showFailure(message: String) {
        successDialog?.dismiss()

        // Show alert if not shown yet
        if (failureDialog == null) {
            failureDialog = showDialog(
                config = AlertConfig.Error,
                message = message,
                onDismiss = { failureDialog = null }
            )
        } else {
            // Update current message
            failureDialog?.setMessage(message)
        }
    }

    /**
     * Mirrors showFailure: the failure alert is closed, and a shown success alert only gets its
     * message replaced.
     */
    override fun showSuccess(message: String) {
        // Close failure alert
        failureDialog?.dismiss()

        // Show alert if not shown yet
        if (successDialog == null) {
            successDialog = showDialog(
                config = AlertConfig.Success,
                message = message,
                onDismiss = { successDialog = null }
            )
        } else {
            // Update current message
            successDialog?.setMessage(message)
        }
    }

    /**
     * Stored both in the arguments, so it persists, and in the presenter, which uses it right
     * away.
     */
    override fun onPhoneNumberEntered(number: PhoneNumber) {
        this.number = number
        presenter.phoneNumber = number
    }

    override fun showShareViaSmsError(message: String) {
        // The dialog cannot be cancelled, so the user must choose OK or Retry. Retry repeats the
        // SMS request.
        showAlertDialog(
            message = message,
            primaryButton = AlertButton(
                title = getString(ResourceIds.ok),
                style = AlertButton.ButtonStyles.PrimaryButtonStyle
            ),
            secondaryButton = AlertButton(
                title = getString(ResourceIds.retry),
                style = AlertButton.ButtonStyles.SecondaryButtonStyle,
                onClick = { presenter.sharePaymentViaSms() }
            ),
            isCancelable = false
        )
    }

    override fun showProgress(show: Boolean) {
        binding.progress.setVisible(show)
    }

    override fun setBodyText(body: String) {
        binding.bodyText.setText(body)
    }

    override fun showQrCodeImage(link: String) {
        // The minimum dimensions are used rather than measured ones, so the size is known even
        // before layout.
        val qrCodeWidth = binding.qrCodeImage.minimumWidth
        val qrCodeHeight = binding.qrCodeImage.minimumHeight

        val bitmap = createQrBitmap(link, qrCodeWidth, qrCodeHeight)
        binding.qrCodeImage.setImageBitmap(bitmap)
    }

    override fun setShareLinkText(text: String?) {
        // Any non-blank text disables the SMS button. For example, a countdown text blocks sending
        // until the presenter passes null or blank.
        binding.shareLinkViaSmsButton.isEnabled = text.isNullOrBlank()
        binding.shareLinkViaSmsTimeoutView.setText(text)
    }

    /**
     * All four share and edit controls are toggled together.
     */
    override fun setShareButtonsVisible(visible: Boolean) {
        binding.editPhoneButton.setVisible(visible)
        binding.shareLinkViaSmsButton.setVisible(visible)
        binding.shareLinkViaSmsTimeoutView.setVisible(visible)
        binding.shareLinkViaAppButton.setVisible(visible)
    }

    override fun setTitle(string: String) {
        binding.toolbar.title = string
    }

    override fun setEditPhoneButtonText(text: String?) {
        binding.editPhoneButton.setHtmlTextOrHide(text)
    }

    override fun shareText(message: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, message)
            type = "text/plain"
        }
        // A null title leaves the chooser with its default heading.
        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

    /**
     * Both alerts are dismissed first, so at most one is on screen. Since the alert cannot be
     * cancelled, OK is the only way out, and it ends the flow through the coordinator.
     */
    private fun showDialog(config: AlertConfig, message: String, onDismiss: () -> Unit): DAlertDialog {
        successDialog?.dismiss()
        failureDialog?.dismiss()

        val alert = AlertMessageBuilder(requireContext())
            .setType(config)
            .setMessage(message)
            .setPositiveButton(ResourceIds.ok) { _, _ -> coordinator.onFinish() }
            .setCancelable(false)
            .build()

        val dialog = DAlertDialog(requireContext(), alert).apply {
            setOnDismissListener { onDismiss() }
        }
        dialog.show()
        return dialog
    }

    private fun createQrBitmap(message: String, width: Int, height: Int): Bitmap {
        // Create matrix from the encoded message and bitmap dimensions
        val writer = QRCodeWriter()
        // ZXing may return a matrix larger than requested when the code needs more modules, so the
        // dimensions below come from the matrix, not the arguments.
        val bitMatrix = writer.encode(message, BarcodeFormat.QR_CODE, width, height)!!

        // Fill a pixel array from the matrix
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)

        for (y in 0 until bitMatrix.height) {
            for (x in 0 until bitMatrix.width) {
                // Row-major index. With a width of 200, the module at x=5, y=2 lands at 2*200+5 =
                // 405.
                pixels[y * bitMatrix.width + x] = if (bitMatrix.get(x, y))
                    Color.BLACK
                else
                    Color.WHITE
            }
        }

        // Return bitmap built from the pixel array
        val bitmap = Bitmap.createBitmap(
            bitMatrix.width,
            bitMatrix.height,
            Bitmap.Config.RGB_565
        )

        // The stride equals the matrix width, matching the row-major layout filled above.
        bitmap.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
        return bitmap
    }

    /**
     * requireArguments throws when the fragment was built without arguments, so instances must
     * come from newInstance.
     */
    private class PaymentArgumentDelegate(private val key: String) : ReadWriteProperty<Fragment, CodPayment.Link> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>) =
            thisRef.requireArguments().getSerializable(key) as CodPayment.Link

        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: CodPayment.Link) {
            thisRef.requireArguments().putSerializable(key, value)
        }
    }

    /**
     * The cast is to a nullable type, so an absent or null number reads as null instead of
     * throwing.
     */
    private class NumberArgumentDelegate(private val key: String) : ReadWriteProperty<Fragment, PhoneNumber?> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>) =
            thisRef.requireArguments().getSerializable(key) as PhoneNumber?

        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: PhoneNumber?) {
            thisRef.requireArguments().putSerializable(key, value)
        }
    }
}
