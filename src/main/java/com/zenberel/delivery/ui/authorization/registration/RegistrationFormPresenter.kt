/*
 * Drives the V1 registration form as a pager over form.steps, where form.currentStep marks the
 * page shown. Each "next" validates the step, saves the whole form and either moves currentStep on
 * or sends the form. Sending chains register and a form reset. Success ends at the coordinator,
 * while a rejected verification token loops through the code screen back into sendForm. The
 * sending flag keeps more than one send from running at once.
 */
package com.zenberel.delivery.ui.authorization.registration

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.registration.RegistrationRepository
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import errors.ApiErrorMapper
import moxy.InjectViewState
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.RegistrationErrorDisplayedEvent
import ru.mibetec.model.attribution.AttributionProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.region.RegionProviderContract
import ru.mibetec.model.shared.registration.VerificationSpec
import app.resources.ResourceIds

/**
 * The paged registration form (V1): "next" on a step checks the step's fields and goes on to the
 * next step, the last step sends the form (register-courier). The answers are saved at each step,
 * so a form left and opened again goes on where it was.
 */
@InjectViewState(value = RegistrationViewState::class)
class RegistrationFormPresenter(
    private val regionProvider: RegionProviderContract,
    private val formProvider: RegistrationFormProviderContract,
    private val strings: StringResources,
    private val phoneFormatUtils: PhoneFormatUtils,
    private val router: Router,
    private val verificationSpec: VerificationSpec,
    private val screens: RegistrationScreenFactory,
    private val authorizationProvider: AuthorizationProvider,
    private val coordinator: RegistrationFormCoordinator,
    private val registration: RegistrationRepository,
    private val attributionProvider: AttributionProvider,
    private val deviceInfoProvider: DeviceInfoProvider,
) : BaseMoxyPresenter<RegistrationView>() {

    /**
     * Uses the cached form if the provider has one; otherwise blockingGet loads it on the thread
     * of the first read, which is onFirstViewAttach or getRegistrationForm.
     */
    private val form: RegistrationForm by lazy {
        formProvider.getForm(RegistrationForm.Version.V1)
            ?: formProvider.loadRegistrationForm(RegistrationForm.Version.V1).blockingGet()
    }

    /**
     * Set for the whole register-and-reset chain and cleared in doFinally, so a retry after a
     * failure is allowed.
     */
    private var sending = false

    /**
     * Gives the view side the same form instance the presenter moves through.
     */
    fun getRegistrationForm(): RegistrationForm = form

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Shows the step the form was left on, so a reopened form resumes there; the later page
        // changes pass true instead of false.
        viewState.displayRegistrationStep(form.currentStep, false)
    }

    /** "Next" (or "send" on the last step) of [step]: its first wrong field stops it. */
    fun onNextClicked(step: RegistrationStep) {
        viewState.hideKeyboard()
        // validate() returns an error for a wrong field and null for a good one; only the first
        // wrong field is reported.
        val invalid = step.fields.firstOrNull { it.validate() != null }
        if (invalid != null) {
            showValidationError(invalid)
            return
        }
        // Saved before the page changes; a failed save is dropped and the form goes on regardless.
        formProvider.saveRegistrationForm(form).onErrorComplete().subscribe()
        if (step.isLast) {
            sendForm()
        } else {
            // Example: after index 0 comes steps[1]; a step that is not last always has a
            // successor.
            form.currentStep = form.steps[step.index + 1]
            viewState.displayRegistrationStep(form.currentStep, true)
        }
    }

    /** Back goes to the previous step; on the first one it leaves the form. */
    fun onBackPressed() {
        // Example: at index 2 the form goes back to steps[1]; at 0 it leaves the form screen.
        val index = form.currentStep.index
        if (index > 0) {
            form.currentStep = form.steps[index - 1]
            viewState.displayRegistrationStep(form.currentStep, true)
        } else {
            router.exit()
        }
    }

    /**
     * Tracks the field's request parameter name, or an empty list if it has none, then shows its
     * message.
     */
    private fun showValidationError(field: RegistrationField) {
        Analytics.track(
            RegistrationErrorDisplayedEvent(listOfNotNull(field.requestParam?.paramName), deviceInfoProvider.isVpnUsed())
        )
        // validate() runs again here and is expected to give the same non-null error found in
        // onNextClicked.
        viewState.displayRegistrationValidationError(field.validate()!!)
    }

    private fun sendForm() {
        // A send already running makes further calls no-ops.
        if (sending) return
        sending = true
        viewState.displayRegistrationProgress()
        // The saved V1 form is reset only after registration succeeds; a failing reset fails the
        // whole chain into onSendFailed.
        registration.register(form)
            .flatMap { courier -> formProvider.resetForm(RegistrationForm.Version.V1).toSingleDefault(courier) }
            .applySchedulers()
            .doFinally {
                sending = false
                viewState.hideRegistrationProgress()
            }
            .subscribe(
                {
                    // The authorization id is cleared before the flow moves to the main screen.
                    authorizationProvider.clearAuthorizationId()
                    coordinator.onRegistrationCompleted()
                },
                ::onSendFailed,
            )
            .disposeOnDestroy()
    }

    /**
     * The phone's confirmation has run out: it is confirmed again, and then the form is sent
     * again. Any other failure is shown as the server tells it.
     */
    private fun onSendFailed(error: Throwable) {
        // The mapped error is tracked before the presenter decides how to handle it.
        val apiError = ApiErrorMapper.map(error)
        Analytics.track(RegistrationErrorDisplayedEvent(apiError, deviceInfoProvider.isVpnUsed()))
        val phone = registration.phone
        // Re-verification needs a known phone and a verification_token key among the parameter
        // errors; anything else becomes a message.
        if (phone != null && VERIFICATION_TOKEN in apiError.parameterErrors) {
            // The code screen calls sendForm when done; sending has been reset in doFinally by
            // then, so the retry goes through.
            router.navigateTo(screens.verifyScreen(RegistrationForm.Version.V1, phone, verificationSpec) { sendForm() })
        } else {
            // Example: errors on name and email show as "name, email"; no parameter errors at all
            // show the unknown-error text.
            viewState.displayRegistrationErrorMessage(
                apiError.parameterErrors.keys.joinToString().ifEmpty { strings.getString(ResourceIds.unknownError) }
            )
        }
    }

    private companion object {
        /**
         * Parameter key that marks an expired or rejected phone confirmation.
         */
        const val VERIFICATION_TOKEN = "verification_token"
    }
}
