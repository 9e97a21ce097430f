/*
 * Runs the phone-code verification screen: it sends a verification code, shows a countdown until a
 * resend is allowed, and submits the typed, predefined or auto-read code to the registration
 * repository. onFirstViewAttach starts the flow: it syncs progress indicators, starts the
 * countdown, sends a code unless one was already sent, and submits a known code straight away.
 * One-time-password events fill in and submit the code the same way. The flags
 * isSendCodeInProgress and isNextStepInProgress block duplicate requests, and doFinally clears
 * them. Verification results either go to the coordinator (phone verified, security selfie, phone
 * input) or become error messages, and both outcomes are tracked in analytics.
 */
package com.zenberel.delivery.ui.authorization.verify

import android.os.Handler
import android.os.Looper
import app.resources.ResourceIds
import com.zenberel.delivery.model.registration.RegistrationRepository
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import coordinators.VerifyCoordinator
import org.joda.time.DateTime
import org.joda.time.Duration
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.DurationFormat
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiParameterErrorCode
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.RxUtils
import ru.mibetec.base.utils.ignoreDisposable
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.PhoneVerificationFailed
import ru.mibetec.model.analytics.events.PhoneVerificationSucceeded
import ru.mibetec.model.shared.registration.ConfirmationTransport
import ru.mibetec.model.shared.registration.VerificationSpec
import time.DateTimeProvider
import verification.PhoneVerificationResult
import verification.RequestVerificationCodeResult
import errors.ApiError
import codeinput.CodeInput
import otp.OneTimePasswordProvider
import otp.OneTimePasswordEvent

class VerifyPresenter(
    private val coordinator: VerifyCoordinator,
    private val clock: DateTimeProvider,
    private val phoneNumber: String,
    private val predefinedCode: String?,
    private val isCodeAlreadySent: Boolean,
    private val registrationFormProvider: RegistrationFormProviderContract,
    private val registrationProvider: RegistrationRepository,
    private val registrationFormVersion: RegistrationForm.Version,
    private val strings: StringResources,
    private val dateTimeFormatter: DateTimeFormatter,
    private val smsRequestRefreshInterval: Duration,
    private val utils: PhoneFormatUtils,
    private val spec: VerificationSpec,
    private val oneTimePasswordProvider: OneTimePasswordProvider
) : BaseMoxyPresenter<VerifyView>() {
    companion object {
        private val DEFAULT_ERROR_RES = ResourceIds.error_default
    }

    /**
     * Posts to the main looper, so countdown ticks update the view on the UI thread. onDestroy
     * removes the pending tick.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Time of the last successful send, or of attach when the code was already sent. While it is
     * null, the countdown hides the resend timer and stops.
     */
    private var codeSentAt: DateTime? = null
    private var phoneCode: CodeInput = CodeInput.Empty
    private var awaitingCodeCheck = false
    private var isNextStepInProgress = false
    private var isSendCodeInProgress = false

    /**
     * Reposts itself every 250 ms while the refresh interval is still running. Example: with a 60
     * s interval, a code sent at 12:00:00 and now 12:00:45, timeLeft is 15 s and the formatted
     * text is shown. Once the elapsed time is longer than the interval, the timer is cleared with
     * null and the task stops reposting.
     */
    private val countdownTask: Runnable = object : Runnable {
        override fun run() {
            val codeSentAt = this@VerifyPresenter.codeSentAt
            if (codeSentAt == null || Duration(codeSentAt, clock.now()).isLongerThan(smsRequestRefreshInterval)) {
                viewState.showResendTimer(null)
            } else {
                val timeLeft = Duration(clock.now(), codeSentAt.plus(smsRequestRefreshInterval))
                val formattedTimeLeft = dateTimeFormatter.formatDuration(DurationFormat.SHORT, timeLeft)
                val message = strings.format(ResourceIds.verify_resend_timer, formattedTimeLeft)
                viewState.showResendTimer(message)
                handler.postDelayed(this, 250)
            }
        }
    }

    /**
     * The hint always switches to the SMS text here, whatever spec.transport says.
     */
    fun onSendCodePressed() {
        // Prevent parallel code sending
        if (isSendCodeInProgress) return

        showTransportHint(ConfirmationTransport.SMS)
        isSendCodeInProgress = true
        viewState.showSendCodeProgress()

        // doFinally clears the in-progress flag on success, error or disposal. The success and
        // failure handlers also clear it, and doing so twice does no harm.
        RxUtils.applySchedulers(registrationProvider.requestVerificationCode(phoneNumber, true))
            .doFinally { resetSendCodeState() }
            .subscribe(
                this::onSendCodeSuccess,
                this::onSendCodeFailure
            )
            .disposeOnDestroy()
    }

    /**
     * Any edit clears the shown code error. Only a complete CodeInput.Code enables the next-step
     * button.
     */
    fun setPhoneCode(value: CodeInput) {
        phoneCode = value
        awaitingCodeCheck = false

        viewState.hideCodeError()
        viewState.setNextStepEnabled(value is CodeInput.Code)
    }

    override fun onFirstViewAttach() {
        // A predefined code is stored before the enablement check below, so the button starts
        // enabled and the code is submitted further down.
        predefinedCode?.let { code ->
            phoneCode = CodeInput.Code(code)
            viewState.setCode(phoneCode as CodeInput.Code)
        }
        viewState.setNextStepEnabled(phoneCode is CodeInput.Code)
        // When no code was sent yet, onSendCodePressed below replaces this hint with the SMS hint.
        showTransportHint(spec.transport)
        // The task is posted rather than run, so on the main thread it executes after this method
        // has set codeSentAt for an already-sent code. If a send is still pending, the first tick
        // finds null and stops, and onSendCodeSuccess restarts it.
        handler.post(countdownTask)

        // Mirrors the in-progress flags into a newly attached view.
        if (isSendCodeInProgress) viewState.showSendCodeProgress()
        else viewState.hideSendCodeProgress()

        if (isNextStepInProgress) viewState.showNextStepProgress()
        else viewState.hideNextStepProgress()

        if (isCodeAlreadySent) {
            codeSentAt = clock.now()
        } else {
            onSendCodePressed()
        }

        if (phoneCode is CodeInput.Code) {
            onNextStepPressed()
        }

        // Subscribe to OTP messages
        RxUtils.applySchedulers(
            oneTimePasswordProvider
                .events()
                .ofType(OneTimePasswordEvent::class.java)
                .distinct()
        )
            .subscribe {
                oneTimePasswordProvider.clear()
                // Fills the field, stores the code and enables the button, then submits it through
                // the same path as a manual press.
                viewState.setCode(it.code)
                setPhoneCode(it.code)
                onNextStepPressed()
            }
            .disposeOnDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the self-reposting countdown so it no longer touches the view after destruction.
        handler.removeCallbacks(countdownTask)
    }

    fun onNextStepPressed() {
        // Ignores the press when the code is incomplete or a verification is already running.
        if (phoneCode !is CodeInput.Code || isNextStepInProgress) return

        isNextStepInProgress = true
        viewState.showNextStepProgress()

        val phone = phoneNumber
        val code = phoneCode as CodeInput.Code

        RxUtils.applySchedulers(registrationProvider.verifyPhone(phone, code))
            .doFinally { resetNextStepState() }
            .subscribe(
                this::onVerificationSuccess,
                this::onVerificationFailure
            )
            .disposeOnDestroy()
    }

    /**
     * On success, tracks the event with transport, segment and registration state, then preloads
     * both form versions in the background before handing control to the coordinator.
     */
    private fun onVerificationSuccess(result: PhoneVerificationResult) {
        when (result) {
            is PhoneVerificationResult.Success -> {
                Analytics.track(
                    PhoneVerificationSucceeded(
                        spec.transport,
                        spec.segment,
                        registrationProvider.registrationState()
                    )
                )
                preloadRegistrationForm(RegistrationForm.Version.V1)
                preloadRegistrationForm(RegistrationForm.Version.V2)
                coordinator.onPhoneVerified()
            }

            is PhoneVerificationResult.Failure -> {
                when (result.code) {
                    // A captcha requirement is only tracked. No message is shown.
                    ApiErrorCode.REQUIRED_CAPTCHA -> trackError(ApiErrorCode.REQUIRED_CAPTCHA)
                    ApiErrorCode.REQUIRED_SECURITY_SELFIE -> coordinator.openSecuritySelfie(
                        result.phoneNumber,
                        result.verificationToken,
                        spec
                    )
                    ApiErrorCode.NETWORK_ERROR -> showErrorMessage(result.code, ResourceIds.error_network)
                    ApiErrorCode.USER_BANNED -> showErrorMessage(result.code, ResourceIds.error_user_banned)
                    ApiErrorCode.DEVICE_IS_DISABLED -> showErrorMessage(result.code, ResourceIds.error_device_disabled)
                    ApiErrorCode.INVALID_PARAMETERS -> {
                        when (result.apiError.parameterCode) {
                            ApiParameterErrorCode.INVALID_PHONE -> {
                                // Saves the phone, token and spec on the form for this screen's
                                // version, then returns to phone input. The !! throws a
                                // NullPointerException if getForm returns null.
                                registrationFormProvider.getForm(registrationFormVersion)!!.run {
                                    phone = result.phoneNumber
                                    verificationToken = result.verificationToken
                                    verificationSpec = spec
                                }
                                coordinator.openPhoneInput(spec)
                            }

                            ApiParameterErrorCode.INVALID_VALUE -> showErrorMessage(
                                code = result.code,
                                errorTextRes = ResourceIds.verify_invalid_code
                            )

                            else -> showApiError(result.apiError)
                        }
                    }

                    else -> showApiError(result.apiError)
                }
            }
        }
    }

    /**
     * Any thrown error is tracked as UNKNOWN_ERROR and shows the default error text.
     */
    private fun onVerificationFailure(error: Throwable) {
        showErrorMessage(ApiErrorCode.UNKNOWN_ERROR)
    }

    /**
     * Success records the send time and runs the countdown at once, so the timer appears without
     * waiting for a tick.
     */
    private fun onSendCodeSuccess(result: RequestVerificationCodeResult) {
        when (result) {
            is RequestVerificationCodeResult.Success -> {
                resetSendCodeState()
                codeSentAt = clock.now()
                countdownTask.run()
            }
            is RequestVerificationCodeResult.Failure -> {
                resetSendCodeState()
                viewState.showSendCodeError(result.error().create(strings))
            }
            is RequestVerificationCodeResult.Cancelled -> {
                resetSendCodeState()
            }
        }
    }

    private fun preloadRegistrationForm(version: RegistrationForm.Version) {
        // Failures are swallowed by onErrorComplete. The subscription is not tied to this
        // presenter, so destroy does not cancel it.
        registrationFormProvider.loadRegistrationForm(version).ignoreElement().onErrorComplete().subscribe().ignoreDisposable()
    }

    private fun showTransportHint(transport: ConfirmationTransport) {
        // CALL and PUSH each have a variant with an explanation warning, chosen by
        // spec.shouldShowExplanationWarning. Every other transport uses the SMS hint.
        val hintRes = when (transport) {
            ConfirmationTransport.CALL -> {
                if (spec.shouldShowExplanationWarning) ResourceIds.verify_hint_call_with_warning
                else ResourceIds.verify_hint_call
            }
            ConfirmationTransport.PUSH -> {
                if (spec.shouldShowExplanationWarning) ResourceIds.verify_hint_push_with_warning
                else ResourceIds.verify_hint_push
            }
            else -> ResourceIds.verify_hint_sms
        }
        // The formatted phone number fills the "phone" placeholder of the chosen hint.
        viewState.setTransportHint(
            strings.format(
                hintRes,
                "phone" to utils.format(phoneNumber).toString()
            )
        )
    }

    private fun resetNextStepState() {
        isNextStepInProgress = false
        viewState.hideNextStepProgress()
    }

    private fun resetSendCodeState() {
        isSendCodeInProgress = false
        viewState.hideSendCodeProgress()
    }

    private fun onSendCodeFailure(error: Throwable) {
        resetSendCodeState()
        // A failed request shows a fixed send-code error text instead of the server's error.
        viewState.showSendCodeError(strings.getString(ResourceIds.verify_send_code_error))
    }

    /**
     * Every shown error is tracked first. Without a specific text, error_default is used.
     */
    private fun showErrorMessage(code: Enum<*>, errorTextRes: Int = DEFAULT_ERROR_RES) {
        trackError(code)
        viewState.showError(strings.getString(errorTextRes))
    }

    private fun showApiError(apiError: ApiError, errorTextRes: Int = DEFAULT_ERROR_RES) {
        showErrorMessage(apiError.code, errorTextRes)
    }

    private fun trackError(code: Enum<*>) {
        // The event carries the error code together with the current registration state.
        Analytics.track(PhoneVerificationFailed(code, registrationProvider.registrationState()))
    }
}
