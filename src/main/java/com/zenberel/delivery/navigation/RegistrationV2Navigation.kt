/*
 * Implements the registration repository interface as a screen factory: each method builds a
 * screen instead of loading data. The numbered step methods all take a scan id and hand it to the
 * matching step screen, so the same id can be threaded through the region, file, photo and
 * composite steps. The initial form is the unauthorized screen and the final step is a video
 * tutorial.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.ui.authorization.registration_v2.RegistrationV2Repository
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.RegistrationV2CompositeStepScreen
import com.zenberel.delivery.ui.authorization.registration_v2.steps.file.FileStepScreen
import com.zenberel.delivery.ui.authorization.registration_v2.steps.photo.PhotoStepScreen
import com.zenberel.delivery.ui.authorization.registration_v2.steps.region.RegistrationV2RegionStepFactory
import com.zenberel.delivery.ui.authorization.registration_v2.video_tutorial.VideoTutorialScreen
import com.zenberel.delivery.ui.authorization.verify.RetryVerifyPhoneFlowScreen
import com.zenberel.delivery.ui.unauthorized.UnauthorizedScreen
import ru.mibetec.model.shared.registration.VerificationSpec

class RegistrationV2Navigation(
) : RegistrationV2Repository {
    override fun loadInitialForm(): UnauthorizedScreen = UnauthorizedScreen()

    /**
     * The callback is handed to the retry-verify flow screen, not invoked here.
     */
    override fun submitRegistration(
        formVersion: RegistrationForm.Version,
        phoneNumber: String,
        spec: VerificationSpec,
        callback: () -> Unit
    ): RetryVerifyPhoneFlowScreen =
        RetryVerifyPhoneFlowScreen(formVersion, phoneNumber, spec, callback)

    /**
     * Step one returns a fragment factory rather than a screen class, while steps two to four
     * return screens.
     */
    override fun loadStepOne(scanId: Int): RegistrationV2RegionStepFactory =
        RegistrationV2RegionStepFactory(scanId)

    override fun loadStepTwo(scanId: Int): FileStepScreen = FileStepScreen(scanId)

    override fun loadStepThree(scanId: Int): PhotoStepScreen = PhotoStepScreen(scanId)

    override fun loadStepFour(scanId: Int): RegistrationV2CompositeStepScreen =
        RegistrationV2CompositeStepScreen(scanId)

    override fun loadFinalStep(): VideoTutorialScreen = VideoTutorialScreen()
}
