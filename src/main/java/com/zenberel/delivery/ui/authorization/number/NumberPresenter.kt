/*
 * Drives the number screen. phone holds the latest normalized input, isRequestInProgress blocks a
 * second code request until the first one ends, and pending holds a successful result while the
 * explanation dialog is open. A request goes onNextClicked → requestVerificationCode →
 * onCodeRequested, and from there either straight to the coordinator or through the dialog to
 * onExplanationDialogResult. On success the number is also written into the shared registration
 * form, which is where onFirstViewAttach reads it back.
 */
package com.zenberel.delivery.ui.authorization.number

import app.resources.ResourceIds
import com.zenberel.delivery.R
import com.zenberel.delivery.model.registration.RegistrationRepository
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import coordinators.NumberCoordinator
import dialogs.ExplanationDialog
import marketing.MarketingSettingsProvider
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.shared.registration.VerificationSpec
import verification.RequestVerificationCodeResult

/**
 * The phone-number step: takes a valid number, sends for a confirmation code to it and hands the
 * number on to [coordinator]; warns first when the backend asks for it.
 */
class NumberPresenter(
    private val coordinator: NumberCoordinator,
    private val appConfigProvider: AppConfigProvider,
    private val phoneFormatUtils: PhoneFormatUtils,
    private val registrationFormProvider: RegistrationFormProviderContract,
    private val registrationProvider: RegistrationRepository,
    private val formVersion: RegistrationForm.Version,
    private val marketingSettingsProvider: MarketingSettingsProvider,
    private val strings: StringResources,
    private val isRootNavigationAllowed: Boolean,
) : BaseMoxyPresenter<NumberView>() {

    /** The normalized number as typed. */
    private var phone: String = ""

    /**
     * Set just before the request and reset in doFinally, so a double tap sends one request only.
     */
    private var isRequestInProgress = false

    /** The number and spec waiting for the explanation dialog to be closed. */
    private var pending: Pair<String, VerificationSpec>? = null

    override fun onFirstViewAttach() {
        // The back control shows only when the flow lets this screen navigate back from the root.
        viewState.setBackNavigationVisible(isRootNavigationAllowed)
        viewState.setEulaText(strings.getString(R.string.signin_eula))
        viewState.setMarketingSettingsText(strings.getString(R.string.signin_marketing_settings))
        // The marketing link is hidden once the courier has allowed marketing.
        viewState.setMarketingSettingsVisible(!marketingSettingsProvider.isMarketingAllowed())
        // Starts disabled; onPhoneChanged enables it for a valid number.
        viewState.setNextStepEnabled(false)
        // A number sent back from the code screen (the backend refused it) is shown again.
        registrationFormProvider.getForm(formVersion)?.phone?.let { viewState.setPhoneNumber(it) }
    }

    /** Back on the screen: an error from before is not shown again. */
    fun onViewResumed() {
        viewState.clearInput()
    }

    fun onPhoneChanged(normalized: String) {
        // Stored for onNextClicked, which checks it again before sending.
        phone = normalized
        viewState.clearInput()
        // Example: a number that is still too short fails isValid, so "next" stays disabled.
        viewState.setNextStepEnabled(phoneFormatUtils.isValid(normalized))
    }

    fun onNextStepClicked() {
        // Repeats the validity check because a tap can arrive before the button's state is
        // updated.
        if (isRequestInProgress || !phoneFormatUtils.isValid(phone)) return
        // Captures the number at tap time, so typing during the request does not change which
        // number is handed on.
        val phone = phone
        isRequestInProgress = true
        viewState.showLoading()
        // The result is handled on the scheduler applySchedulers sets up; any error of the call
        // itself shows the default error text.
        registrationProvider.requestVerificationCode(phone, false)
            .applySchedulers()
            .doFinally {
                isRequestInProgress = false
                viewState.hideLoading()
            }
            .subscribe({ result -> onCodeRequested(phone, result) }, { viewState.setErrorMessage(strings.getString(ResourceIds.error_default)) })
            .disposeOnDestroy()
    }

    /**
     * Cancelled results do nothing and Failure shows the backend's error; only Success moves on.
     */
    private fun onCodeRequested(phone: String, result: RequestVerificationCodeResult) {
        when (result) {
            is RequestVerificationCodeResult.Success -> {
                // Does nothing if the form of this version is not loaded yet; onFirstViewAttach
                // reads the number back from here.
                registrationFormProvider.getForm(formVersion)?.phone = phone
                if (result.spec.shouldShowExplanationWarning) {
                    // Held until the dialog reports its result; the coordinator is not told yet.
                    pending = phone to result.spec
                    viewState.showExplanationDialog(
                        strings.getString(R.string.signin_explanation_title),
                        strings.getString(R.string.signin_explanation_message),
                        strings.getString(R.string.signin_explanation_button),
                        ExplanationDialog.Result.CONTINUE,
                    )
                } else {
                    // No warning was asked for, so the coordinator opens the code screen at once.
                    coordinator.onPhoneNumberEntered(phone, result.spec)
                }
            }
            is RequestVerificationCodeResult.Failure -> viewState.setErrorMessage(result.error().create(strings))
            // Cancelled shows nothing; the loading state still ends in doFinally.
            RequestVerificationCodeResult.Cancelled -> Unit
        }
    }

    fun onExplanationDialogResult(result: ExplanationDialog.Result) {
        // A result with nothing pending, such as a second one, is ignored.
        val (phone, spec) = pending ?: return
        // Cleared before acting, so the same number is handed on at most once.
        pending = null
        when (result) {
            ExplanationDialog.Result.CONTINUE -> coordinator.onPhoneNumberEntered(phone, spec)
        }
    }

    fun onBackPressed() {
        // Back and close both end the step the same way, through the coordinator.
        coordinator.onNumberScreenClosed()
    }

    fun onCloseClicked() {
        coordinator.onNumberScreenClosed()
    }

    /** The marketing-consent link opens its settings; other links are left to the text view. */
    fun onUriClicked(uri: String): Boolean {
        // A substring match, so any scheme or query around the marker still counts as the
        // marketing link.
        if (!uri.contains(MARKETING_SETTINGS_LINK)) return false
        coordinator.openMarketingSettings()
        return true
    }

    private companion object {
        /**
         * Marker searched for inside tapped link addresses.
         */
        const val MARKETING_SETTINGS_LINK = "://marketing_settings"
    }
}
