/*
 * Drives the promo code input of the registration form. Edits are written into the shared
 * PromoCodeField, and each change schedules a delayed server check whose result is stored back on
 * the field and shown below the input. The field holds the code, its validation state and its
 * error text, and rendering reads only from it. Checks run only while the fragment is started:
 * onStop cancels the pending check and resets the state. onStart re-renders and restarts a check
 * for a non-blank code that is not yet valid.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.resources.ColorRes
import app.resources.ResourceIds
import com.zenberel.delivery.databinding.RegistrationPromoCodeFieldFragmentBinding
import com.zenberel.delivery.model.promo.PromoCodeProvider
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.items.fields.PromoCodeField
import schedulers.RxSchedulers
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.model.network.error.ApiParameterErrorCode
import ru.mibetec.base.utils.TextChangedWatcher
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.viewBinding

class RegistrationPromoCodeFieldFragment : RegistrationFieldFragment<PromoCodeField>() {
    /**
     * restartValidation builds its chain from this provider, so injection must be done before the
     * first edit or onStart.
     */
    @Inject
    lateinit var promoCodeProvider: PromoCodeProvider

    private val binding by viewBinding(RegistrationPromoCodeFieldFragmentBinding::inflate)
    /**
     * Handle to the current delay-then-request chain; it is replaced on each restart and disposed
     * on stop.
     */
    private var validationDisposable: Disposable? = null

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps this view tree out of the parent's saved state, so the input text comes from
        // field.promoCode rather than from restored view state.
        view.isSaveFromParentEnabled = false

        with(binding) {
            promoCodeInput.tag = RegistrationParam.PROMO_CODE.paramName
            promoCodeInput.setText(field.promoCode)
            promoCodeInput.addTextChangedListener(TextChangedWatcher { text ->
                if (text != field.promoCode) {
                    field.promoCode = text
                    restartValidation()
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        renderValidationState()

        // Restart validation of an entered promo code that is not valid yet.
        val promoCode = field.promoCode
        // onStop always sets the state to UNSTARTED, so after a stop and start any non-blank code
        // is checked again.
        if (!promoCode.isNullOrBlank() && field.validationState != PromoCodeField.ValidationState.VALID) {
            restartValidation()
        }
    }

    override fun onStop() {
        super.onStop()

        // Reset the promo code validation state.
        field.validationState = PromoCodeField.ValidationState.UNSTARTED
        field.validationErrorText = null
        // Cancels a pending timer or request, so its callbacks no longer update the field or touch
        // views after stop.
        validationDisposable?.dispose()
    }
    // endregion

    // region View
    /**
     * Renders the promo code block depending on [PromoCodeField.validationState].
     */
    private fun renderValidationState() {
        with(binding) {
            promoCodeVerificationProgress.setVisibleOrInvisible(
                field.validationState == PromoCodeField.ValidationState.IN_PROGRESS,
            )
            // INVALID shows whatever text the error handler stored, which may be null.
            promoCodeValidationMessage.text = when (field.validationState) {
                PromoCodeField.ValidationState.UNSTARTED, PromoCodeField.ValidationState.IN_PROGRESS -> ""
                PromoCodeField.ValidationState.VALID -> getString(ResourceIds.promoCodeValid)
                PromoCodeField.ValidationState.INVALID -> field.validationErrorText
            }
            // Only VALID uses the success color; every other state uses the error color, including
            // those with an empty message.
            val colorRes = if (field.validationState == PromoCodeField.ValidationState.VALID) {
                ColorRes.validationSuccess
            } else {
                ColorRes.validationError
            }
            promoCodeValidationMessage.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
        }
    }
    // endregion

    // region Logic

    /**
     * Starts promo code validation process.
     */
    private fun restartValidation() {
        // Each edit drops the previous chain with its timer or in-flight request, so only the
        // newest code is checked. Typing at 0 ms and again at 400 ms sends one request, for the
        // second text, at about 1400 ms.
        validationDisposable?.dispose()

        // Reset the promo code validation state.
        field.validationState = PromoCodeField.ValidationState.UNSTARTED
        field.validationErrorText = null
        // The reset shows at once. The progress indicator appears only when the timer fires and
        // markInProgress runs on the main thread, just before the request is subscribed.
        renderValidationState()

        // Nothing to validate for an empty promo code.
        val promoCode = field.promoCode
        if (promoCode.isNullOrBlank()) return

        // Wait a second after the last edit before validating.
        validationDisposable = Completable
            .timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(RxSchedulers.mainThread())
            .doOnComplete { markInProgress() }
            .andThen(promoCodeProvider.validatePromoCode(promoCode))
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                { markValid() },
                { error ->
                    field.validationState = PromoCodeField.ValidationState.INVALID
                    // Only an ApiException carries a parameter code. Any other error gives null
                    // and falls through to the unknown-error text.
                    val errorCode = (error as? ApiException)?.error?.parameterCode
                    field.validationErrorText = when (errorCode) {
                        // Length errors share the generic invalid-code message.
                        ApiParameterErrorCode.MIN_LENGTH,
                        ApiParameterErrorCode.MAX_LENGTH,
                        ApiParameterErrorCode.INVALID_PROMO_CODE -> {
                            resources.getString(ResourceIds.promoCodeInvalid)
                        }

                        ApiParameterErrorCode.INVALID_PROMO_CODE_ACTION_TIME -> {
                            resources.getString(ResourceIds.promoCodeActionTimeInvalid)
                        }
                        else -> resources.getString(ResourceIds.unknownError)
                    }
                    renderValidationState()
                },
            )
    }

    /**
     * Runs on the main thread once the delay has passed, and clears earlier error text so no
     * message shows while checking.
     */
    private fun markInProgress() {
        field.validationState = PromoCodeField.ValidationState.IN_PROGRESS
        field.validationErrorText = null
        renderValidationState()
    }

    /**
     * Leaves validationErrorText untouched; restartValidation and markInProgress have already
     * cleared it.
     */
    private fun markValid() {
        field.validationState = PromoCodeField.ValidationState.VALID
        renderValidationState()
    }
    // endregion

    companion object
}
