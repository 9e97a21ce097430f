/*
 * Runs the step-by-step form. On first attach it loads the V2 form, makes the first step current
 * and opens that step's screen as the inner root. Step screens call openNextStep and
 * openPreviousStep with their own index. Next validates the step and saves the form, then opens
 * either the next screen or, after the last step, the phone confirmation whose callback sends the
 * form. form is set only when loading succeeds, so these calls need a loaded form. Errors from
 * loading and from sending both go through showError.
 */
package com.zenberel.delivery.ui.authorization.registration_v2

import app.resources.ResourceIds
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.registration.RegistrationRepository
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.items.fields.RegionField
import com.zenberel.delivery.model.registration.form.structure.RegistrationDoubleImageField
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import com.zenberel.delivery.model.registration.form.structure.RegistrationFileField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import com.zenberel.delivery.ui.authorization.registration.RegistrationFormCoordinator
import com.zenberel.delivery.ui.authorization.registration.validationErrorText
import coordinators.RegistrationCoordinator
import errors.ApiErrorMapper
import moxy.InjectViewState
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.RegistrationErrorDisplayedEvent
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.shared.registration.VerificationSpec

/**
 * The step-by-step registration form (V2): one screen a step ([screens] gives it by what the step
 * holds: the region, a document, a photo, or blocks). A step goes on once its fields are right;
 * after the last one the phone is confirmed again and then the form is sent (register-courier).
 */
@InjectViewState(value = RegistrationV2ViewState::class)
class RegistrationV2FlowPresenter(
    router: Router,
    private val parentRouter: Router,
    private val formProvider: RegistrationFormProviderContract,
    private val screens: RegistrationV2Repository,
    private val strings: StringResources,
    private val registration: RegistrationRepository,
    private val authorizationProvider: AuthorizationProvider,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val coordinator: RegistrationFormCoordinator,
    private val spec: VerificationSpec,
) : BaseMoxyFlowPresenter<RegistrationV2View>(router), RegistrationCoordinator {

    /**
     * Reading this before the load succeeds throws UninitializedPropertyAccessException.
     */
    private lateinit var form: RegistrationForm

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showInitialLoadingProgress()
        formProvider.loadRegistrationForm(RegistrationForm.Version.V2)
            .applySchedulers()
            .doFinally { viewState.hideInitialLoadingProgress() }
            .subscribe({
                form = it
                // currentStep follows the screen that is shown: it is set here and again on every
                // move forward or back.
                form.currentStep = form.steps.first()
                // newRootScreen clears the inner stack so the first step is its base. Going back
                // from that step leaves through parentRouter instead.
                router.newRootScreen(stepScreen(0))
            }, ::showError)
            .disposeOnDestroy()
    }

    /**
     * The screen kind depends on the first item that is a RegistrationField; other items are
     * skipped. For example, a step whose first field is a RegionField opens loadStepOne, and a
     * step with no fields falls through to loadStepFour.
     */
    private fun stepScreen(index: Int) = when (form.steps[index].items.filterIsInstance<RegistrationField>().firstOrNull()) {
        is RegionField -> screens.loadStepOne(index)
        is RegistrationFileField -> screens.loadStepTwo(index)
        is RegistrationSingleImageField, is RegistrationDoubleImageField -> screens.loadStepThree(index)
        else -> screens.loadStepFour(index)
    }

    override fun openPreviousStep(stepIndex: Int) {
        // Back on step 0 leaves the whole form through the outer router. Otherwise the previous
        // step becomes current and then the inner stack pops.
        if (stepIndex == 0) {
            parentRouter.exit()
        } else {
            form.currentStep = form.steps[stepIndex - 1]
            router.exit()
        }
    }

    override fun openNextStep(stepIndex: Int) {
        val step = form.steps[stepIndex]
        viewState.hideKeyboard()
        // validate returns an error or null. The first error in field order chooses the dialog
        // text.
        val error = step.fields.firstNotNullOfOrNull { it.validate() }
        if (error != null) {
            Analytics.track(RegistrationErrorDisplayedEvent(
                step.fields.filter { it.validate() != null }.mapNotNull { it.requestParam?.paramName },
                deviceInfoProvider.isVpnUsed(),
            ))
            viewState.displayRegistrationError(strings.getString(ResourceIds.errorDialogTitle), strings.getString(validationErrorText(error)))
            return
        }
        // Saving does not block moving on; a save error is dropped.
        formProvider.saveRegistrationForm(form).onErrorComplete().subscribe()
        if (step.isLast) {
            // A missing phone number becomes an empty string. The lambda passed here is what calls
            // sendForm once the phone is confirmed.
            router.navigateTo(screens.submitRegistration(RegistrationForm.Version.V2, registration.phone.orEmpty(), spec) { sendForm() })
        } else {
            form.currentStep = form.steps[stepIndex + 1]
            router.navigateTo(stepScreen(stepIndex + 1))
        }
    }

    override fun openTutorial() = router.navigateTo(screens.loadFinalStep())

    fun onTutorialClosed() = router.exit()

    /** Sends the form once the phone is confirmed again. */
    private fun sendForm() {
        viewState.showRegistrationProgress()
        // The form is registered first, then the saved V2 form is reset, and the courier is passed
        // through. A failure in either step goes to showError, and the progress is hidden in both
        // cases.
        registration.register(form)
            .flatMap { courier -> formProvider.resetForm(RegistrationForm.Version.V2).toSingleDefault(courier) }
            .applySchedulers()
            .doFinally { viewState.hideRegistrationProgress() }
            .subscribe({
                // On success the authorization id is cleared before the outer coordinator takes
                // over.
                authorizationProvider.clearAuthorizationId()
                coordinator.onRegistrationCompleted()
            }, ::showError)
            .disposeOnDestroy()
    }

    private fun showError(error: Throwable) {
        val apiError = ApiErrorMapper.map(error)
        Analytics.track(RegistrationErrorDisplayedEvent(apiError, deviceInfoProvider.isVpnUsed()))
        // The dialog text joins the names of the API's parameter errors with commas; for example,
        // keys phone and email give "phone, email". When there are none, it falls back to the
        // unknown-error string.
        viewState.displayRegistrationError(
            strings.getString(ResourceIds.errorDialogTitle),
            apiError.parameterErrors.keys.joinToString().ifEmpty { strings.getString(ResourceIds.unknownError) },
        )
    }
}
