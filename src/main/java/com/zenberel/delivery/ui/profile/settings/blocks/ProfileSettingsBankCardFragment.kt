/*
 * Shows the courier's bank card block in profile settings: a bind button, the masked card number,
 * an unbind button and instruction text for the courier's integration codes. onCourierChanged
 * redraws the block from a CourierWithRelations by hiding the views and then showing the ones the
 * data calls for. Binding fetches a page from BankCardProvider and hands its URLs to
 * AddBankCardActivity; a RESULT_OK from that activity closes this screen. Unbinding asks for
 * confirmation, calls the provider and then refreshes the courier, and each Rx subscription is
 * registered through addDisposable.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.zenberel.delivery.databinding.ProfileSettingsBankCardFragmentBinding
import com.zenberel.delivery.model.bank_card.BankCardProvider
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBankCard
import com.zenberel.delivery.ui.profile.settings.add_bank_card.AddBankCardActivity
import io.reactivex.functions.Action
import javax.inject.Inject
import com.zenberel.delivery.R as Rapi
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.utils.ContextColorResolver
import ru.mibetec.base.utils.DelayedProgressCompletableDialogTransformer
import ru.mibetec.base.utils.DelayedProgressSingleDialogTransformer
import ru.mibetec.base.utils.RxUtils
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations

class ProfileSettingsBankCardFragment : ProfileSettingsBlockFragment<ProfileSettingsBankCard>() {

    companion object

    @Inject
    lateinit var profileSettingsProvider: ProfileSettingsProvider

    @Inject
    lateinit var appConfigProvider: AppConfigProvider

    @Inject
    lateinit var bankCardProvider: BankCardProvider

    private val binding by viewBinding(ProfileSettingsBankCardFragmentBinding::inflate)

    private fun startCardBinding() {
        // Requests the binding page on the schedulers from RxUtils, with a progress dialog that
        // appears at once and covers the request.
        RxUtils.applySchedulers(bankCardProvider.requestBankCardBindingPage())
            .compose(DelayedProgressSingleDialogTransformer(requireContext(), delayInMillis = 0L))
            .subscribe(
                { res ->
                    val intent = AddBankCardActivity.createIntent(
                        requireContext(),
                        res.pageUrl,
                        res.successUrl,
                        res.failUrl,
                    )
                    // Request code 123 is the one onActivityResult checks; any other code is
                    // ignored there.
                    startActivityForResult(intent, 123)
                },
                {
                    // Only an ApiException carries an error code. CARD_ALREADY_BOUND and
                    // CARD_BINDING_REQUESTS_LIMIT_EXCEEDED get their own messages, and every other
                    // code or throwable gets the generic one.
                    val resId = if (it is ApiException) {
                        when (it.error.code) {
                            ApiErrorCode.CARD_ALREADY_BOUND -> Rapi.string.lapp_feature_card_bind_bank_card_already_bound
                            ApiErrorCode.CARD_BINDING_REQUESTS_LIMIT_EXCEEDED -> Rapi.string.lapp_feature_card_bind_bank_card_requests_limit
                            else -> Rapi.string.lapp_feature_card_bind_unknown_error
                        }
                    } else {
                        Rapi.string.lapp_feature_card_bind_unknown_error
                    }

                    showAlertDialog(
                        config = AlertConfig.Error,
                        title = getString(Rapi.string.lapp_core_error),
                        message = getString(resId),
                        primaryButton = AlertButton(
                            getString(Rapi.string.lapp_core_ok),
                            AlertButton.ButtonStyles.PrimaryButtonStyle,
                        ),
                    )
                    courierProvider.refreshCourier()
                },
            )
            .let(::addDisposable)
    }

    /**
     * The destructive button runs unbindCard, and the cancel button has no action of its own.
     */
    private fun showUnbindConfirmation() {
        showAlertDialog(
            config = AlertConfig.Question,
            message = resources.getString(Rapi.string.lapp_feature_card_unbind_bank_card_confirm_text),
            primaryButton = AlertButton(
                getString(Rapi.string.lapp_feature_card_unbind_bank_card),
                AlertButton.ButtonStyles.DestructiveButtonStyle,
            ) { unbindCard() },
            secondaryButton = AlertButton(
                getString(Rapi.string.lapp_core_cancel),
                AlertButton.ButtonStyles.SecondaryButtonStyle,
            ),
        )
    }

    private fun unbindCard() {
        // The progress transformer wraps the Completable before the schedulers are applied, which
        // is the reverse of the order in startCardBinding.
        RxUtils.applySchedulers(
            bankCardProvider.unbindBankCard()
                .compose(DelayedProgressCompletableDialogTransformer(requireContext(), delayInMillis = 0L))
        )
            .subscribe(
                Action {
                    // Refreshes the courier first and then shows the success alert; the error path
                    // only shows the error alert and does not refresh.
                    courierProvider.refreshCourier()
                    showAlertDialog(
                        config = AlertConfig.Success,
                        title = getString(Rapi.string.lapp_core_success),
                        message = getString(Rapi.string.lapp_feature_card_unbind_success),
                    )
                },
                {
                    showAlertDialog(
                        config = AlertConfig.Error,
                        title = getString(Rapi.string.lapp_core_error),
                        message = getString(Rapi.string.lapp_feature_card_unbind_error),
                    )
                },
            )
            .let(::addDisposable)
    }

    /**
     * The four views hidden below may stay hidden, but statusTextView is never hidden and always
     * gets a status or an empty text.
     */
    override fun onCourierChanged(courier: CourierWithRelations) {
        // hide everything first
        binding.cardNumberTextView.visibility = View.GONE
        // Hiding all four first means a courier that has lost its card or codes does not keep
        // views from an earlier call.
        binding.documentsTextView.visibility = View.GONE
        binding.bindCardButton.visibility = View.GONE
        binding.unbindCardButton.visibility = View.GONE

        // courier documents
        if (courier.entity.bankCardIntegrationCodes.isNotEmpty()) {
            binding.documentsTextView.visibility = View.VISIBLE

            // extract document titles matching currently selected
            val documents = ArrayList<String>()

            // Each code takes the first instruction whose type matches it, ignoring case, and
            // codes with no match are skipped, so the view can be visible with empty text.
            val documentTypes = appConfigProvider.getAppConfig().current.instructions

            for (selectedDocument in courier.entity.bankCardIntegrationCodes) {
                val documentType = documentTypes.firstOrNull { it.type.equals(selectedDocument, ignoreCase = true) }
                if (documentType != null) {
                    documents.add(documentType.contentHtml)
                }
            }

            // Each piece is followed by a line break, so contents "A" and "B" give "A<br>B<br>",
            // which is then parsed in legacy HTML mode.
            val text = documents.joinToString(separator = "") { it + "<br>" }
            binding.documentsTextView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        if (courier.entity.maskedBankCardNumbers.isNotEmpty()) {
            binding.bindCardButton.visibility = View.GONE
            binding.unbindCardButton.visibility = View.VISIBLE
            binding.cardNumberTextView.visibility = View.VISIBLE
            // Only the first masked number is shown, even when the courier has several.
            binding.statusTextView.setText(Rapi.string.lapp_feature_card_verified)

            // groups of four characters separated by spaces
            val skill = courier.entity.maskedBankCardNumbers.first()
                .chunked(4)
                .joinToString(" ")

            // For a masked number such as "1234****5678", chunked(4) gives "1234 **** 5678"; the
            // mask characters are then coloured, while digits and spaces keep the default colour.
            val spannable = SpannableStringBuilder()

            val primaryColor = ContextColorResolver.getColor(requireContext(), Rapi.color.primary)

            spannable.append(skill)

            // highlight every character that is neither a digit nor whitespace
            for ((i, char) in skill.withIndex()) {
                if (!char.isDigit() && !char.isWhitespace()) {
                    // Indexes match skill because it was appended to an empty builder, and each
                    // span covers one character.
                    spannable.setSpan(ForegroundColorSpan(primaryColor), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

            // Copies the builder into immutable text.
            binding.cardNumberTextView.text = SpannedString(spannable)
        } else {
            // With no card, the bind button shows only when bank integration is allowed; otherwise
            // no button shows and the status is blank.
            if (courier.entity.isBankIntegrationAllowed) {
                binding.bindCardButton.visibility = View.VISIBLE
                binding.statusTextView.setText(Rapi.string.lapp_feature_card_start_earning)
            } else {
                binding.statusTextView.text = ""
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK under request code 123 leaves the screen through back navigation, and any
        // other result keeps it open.
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                requireActivity().onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The viewBinding delegate inflates the layout, so inflater and container are unused here.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding starts directly on click, but unbinding first goes through a confirmation
        // dialog.
        binding.bindCardButton.setOnClickListener { startCardBinding() }
        binding.unbindCardButton.setOnClickListener { showUnbindConfirmation() }
    }
}
