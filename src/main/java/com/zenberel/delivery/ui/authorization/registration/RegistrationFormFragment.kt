/*
 * Hosts a multi-step registration form. The presenter supplies the form, and each of its steps
 * becomes a RegistrationStepFragment page in a ViewPager2. The presenter then drives the screen
 * through the RegistrationView callbacks: it moves between pages, shows progress and raises alerts
 * and validation errors. The VerificationSpec comes in through the arguments set by newInstance
 * and is read back both for analytics and by the module that builds the presenter.
 */
package com.zenberel.delivery.ui.authorization.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import com.zenberel.delivery.databinding.RegistrationFormFragmentBinding
import javax.inject.Inject
import moxy.ktx.moxyPresenter
import app.resources.ResourceIds
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.DProgressDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.Injection
import ru.mibetec.base.utils.hideKeyboard
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.RegistrationFormOpenedEvent
import ru.mibetec.model.analytics.events.RegistrationStepsShownEvent
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens
import ru.mibetec.model.shared.registration.VerificationSpec

/**
 * Registration form whose steps are shown in a pager.
 * */
class RegistrationFormFragment : BaseMoxyFragment<RegistrationFormPresenter>(), RegistrationView {

    companion object {

        /**
         * Stores spec under the "verificationSpec" key, which must match the key the
         * verificationSpec getter reads.
         */
        fun newInstance(spec: VerificationSpec): RegistrationFormFragment {
            return RegistrationFormFragment().withArgument("verificationSpec", spec)
        }
    }

    private val binding: RegistrationFormFragmentBinding by viewBinding(RegistrationFormFragmentBinding::inflate)
    /**
     * Null until progress is first shown, in which case hiding does nothing.
     */
    private var progressDialog: DProgressDialog? = null

    @Inject
    lateinit var authorizationProvider: AuthorizationProvider

    override val presenter: RegistrationFormPresenter by moxyPresenter { presenterProvider.get() }
    override fun getScreen(): Screen = Screens.registrationForm

    /**
     * Read from the arguments on every access; throws if the fragment was built without arguments
     * or without this key.
     */
    val verificationSpec: VerificationSpec get() = requireArguments().getSerializable("verificationSpec") as VerificationSpec

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that authorizationProvider, read by the
        // analytics call below, is set by then.
        Injection.inject(this)
        super.onCreate(savedInstanceState)
        // A null state means a first creation, so these events are tracked once and not again when
        // the fragment is recreated from saved state.
        if (savedInstanceState == null) {
            Analytics.track(
                RegistrationFormOpenedEvent(
                    verificationSpec = verificationSpec,
                    authorizationGroupId = authorizationProvider.getAuthorizationId(),
                ),
            )
            Analytics.track(
                RegistrationStepsShownEvent(
                    registrationFormId = 0,
                    stepCodeNames = listOf("code"),
                ),
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setTitle(ResourceIds.registrationFormTitle)

        // Swiping is off, so pages change only when the presenter calls displayRegistrationStep.
        binding.viewPager.isUserInputEnabled = false
        // ViewPager2 keeps up to five pages on each side of the current one, so step fragments
        // within that range stay alive while the user moves between steps.
        binding.viewPager.offscreenPageLimit = 5

        // One page per step in list order; displayRegistrationStep uses step.index as the page
        // position, so each step's index must equal its place in this list, e.g. the third step
        // needs index 2.
        binding.viewPager.adapter = StepsAdapter(steps = presenter.getRegistrationForm().steps)
    }

    override fun displayRegistrationAlert(message: AlertMessage) {
        showAlertDialog(message)
    }

    override fun displayRegistrationErrorMessage(message: String) {
        showAlertDialog(title = getString(ResourceIds.errorDialogTitle), message = message)
    }

    override fun hideKeyboard() {
        requireView().hideKeyboard()
    }

    /**
     * Always returns true to report the press as handled, leaving the presenter to decide where
     * back navigation goes.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return true
    }

    override fun displayRegistrationProgress() {
        progressDialog = DProgressDialog.show(
            requireContext(),
            getString(ResourceIds.registrationProgressTitle),
            getString(ResourceIds.registrationProgressMessage),
        )
    }

    override fun hideRegistrationProgress() {
        progressDialog?.dismiss()
    }

    override fun displayRegistrationStep(step: RegistrationStep, animated: Boolean) {
        binding.viewPager.setCurrentItem(step.index, animated)
    }

    private fun showError(@StringRes errorResId: Int) {
        showAlertDialog(message = getString(errorResId))
    }

    override fun displayRegistrationValidationError(error: RegistrationField.ValidationError) {
        showError(validationErrorText(error))
    }

    /**
     * Built with the fragment as host, so the pages live in this fragment's child fragment manager
     * and follow its lifecycle.
     */
    private inner class StepsAdapter(private val steps: List<RegistrationStep>) : FragmentStateAdapter(this@RegistrationFormFragment) {
        override fun getItemCount(): Int = steps.size

        override fun createFragment(position: Int): RegistrationStepFragment {
            return RegistrationStepFragment.newInstance(steps[position])
        }
    }

}

/** The text shown for a field's [error], in either form. */
@StringRes
fun validationErrorText(error: RegistrationField.ValidationError): Int {
    // An expression with no else branch, so every ValidationError value must be mapped here;
    // adding a value breaks compilation until it gets a resource.
    return when (error) {
        RegistrationField.ValidationError.REQUIRED_FIELD_EMPTY -> ResourceIds.errorRequiredFieldEmpty
        RegistrationField.ValidationError.INVALID_EMAIL -> ResourceIds.errorInvalidEmail
        RegistrationField.ValidationError.INVALID_PHONE_NUMBER -> ResourceIds.errorInvalidPhoneNumber
        RegistrationField.ValidationError.TOO_YOUNG -> ResourceIds.errorTooYoung
        RegistrationField.ValidationError.PROMO_CODE_VALIDATION_NOT_FINISHED -> ResourceIds.errorPromoCodeValidationNotFinished
        RegistrationField.ValidationError.INVALID_PROMO_CODE -> ResourceIds.errorInvalidPromoCode
        RegistrationField.ValidationError.MUST_BE_LEGAL_ENTITY -> ResourceIds.errorMustBeLegalEntity
        RegistrationField.ValidationError.CURP_NUMBER_TOO_SHORT -> ResourceIds.errorCurpNumberTooShort
        RegistrationField.ValidationError.INVALID_BANK_ID -> ResourceIds.errorInvalidBankId
        RegistrationField.ValidationError.INVALID_ACCOUNT_NUMBER -> ResourceIds.errorInvalidAccountNumber
        RegistrationField.ValidationError.INVALID_DRIVER_LICENSE_NUMBER -> ResourceIds.errorInvalidDriverLicenseNumber
    }
}
