package com.zenberel.delivery.ui.authorization.registration_v2;

import com.zenberel.delivery.model.registration.form.structure.RegistrationForm;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.github.terrakok.cicerone.Screen;
import ru.mibetec.model.shared.registration.VerificationSpec;

/**
 * Each load or submit call returns a Screen for the caller to act on. The step loaders
 * receive the step that should follow as nextStep.
 */
public interface RegistrationV2Repository {
    Screen loadInitialForm();

    Screen loadStepOne(int nextStep);

    Screen loadStepTwo(int nextStep);

    Screen loadStepThree(int nextStep);

    Screen loadStepFour(int nextStep);

    Screen loadFinalStep();

    Screen submitRegistration(RegistrationForm.Version formVersion,
                                     String language,
                                     VerificationSpec verificationSpec,
                                     Function0<Unit> delegate);
}
