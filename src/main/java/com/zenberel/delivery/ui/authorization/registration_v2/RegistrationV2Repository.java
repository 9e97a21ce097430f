package com.zenberel.delivery.ui.authorization.registration_v2;

import com.zenberel.delivery.model.registration.form.structure.RegistrationForm;

import delegates.RegistrationDelegate;
import navigation.RouterCommand;
import ru.mibetec.model.shared.registration.VerificationSpec;

/**
 * Each load or submit call returns a RouterCommand for the caller to act on. The step loaders
 * receive the step that should follow as nextStep.
 */
public interface RegistrationV2Repository {
    RouterCommand loadInitialForm();

    RouterCommand loadStepOne(int nextStep);

    RouterCommand loadStepTwo(int nextStep);

    RouterCommand loadStepThree(int nextStep);

    RouterCommand loadStepFour(int nextStep);

    RouterCommand loadFinalStep();

    RouterCommand submitRegistration(RegistrationForm.Version formVersion,
                                     String language,
                                     VerificationSpec verificationSpec,
                                     RegistrationDelegate delegate);
}
