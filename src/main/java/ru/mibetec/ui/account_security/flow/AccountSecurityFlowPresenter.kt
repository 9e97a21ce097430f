/*
 * Drives the security-selfie screen from the repository's state stream. Every State it emits is
 * rendered on the view, except SIGNED_IN, which hands over to the authorization callbacks instead.
 * The courier's actions (taking a selfie, asking for the status) and the flow's
 * verification-complete signal only start repository calls. Their outcome never reaches the view
 * directly but comes back as a new State. A failure of any of those calls shows one generic error.
 */
package ru.mibetec.ui.account_security.flow

import app.resources.ResourceIds
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.authorization.AuthorizationCallbacks
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.account_security.AccountSecurityRepository
import ru.mibetec.model.account_security.AccountSecurityRepository.State
import ru.mibetec.ui.camera.PhotoPath

/**
 * The security selfie: the courier takes one with the front camera, it goes to the backend, and
 * once its review approves it (asked for by the courier, or told by a push) the courier is signed
 * in and goes on to the main screen.
 */
class AccountSecurityFlowPresenter(
    private val router: Router,
    private val navigator: AccountSecurityFlowNavigator,
    private val accountSecurity: AccountSecurityRepository,
    private val flow: AccountSecurityFlow,
    private val callbacks: AuthorizationCallbacks,
    private val strings: StringResources,
) : BaseMoxyPresenter<AccountSecurityFlowView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        accountSecurity.observeState().applySchedulers().subscribe(::render).disposeOnDestroy()
        flow.observeVerificationComplete().subscribe { onCheckStatusClicked() }.disposeOnDestroy()
    }

    fun onTakeSelfieClicked() {
        router.navigateTo(navigator.facePhotoCameraScreen(::onPhotoTaken))
    }

    fun onCheckStatusClicked() {
        // Success is ignored because the checked state reaches render through observeState.
        accountSecurity.checkVerificationState().applySchedulers().subscribe({}, ::showError).disposeOnDestroy()
    }

    /** The camera screen has closed itself with the photo. */
    private fun onPhotoTaken(photo: PhotoPath) {
        // The upload's result likewise arrives as a new State, so only an error is handled here.
        accountSecurity.uploadSelfie(photo.file).applySchedulers().subscribe({}, ::showError).disposeOnDestroy()
    }

    /**
     * The two flags are canTakeSelfie and canCheckStatus: a required or rejected selfie allows a
     * new one, while a pending one allows only a status check.
     */
    private fun render(state: State) = when (state) {
        State.SELFIE_REQUIRED -> viewState.showState(strings.getString(R.string.security_selfie_required), true, false)
        State.PENDING -> viewState.showState(strings.getString(R.string.security_selfie_pending), false, true)
        State.REJECTED -> viewState.showState(strings.getString(R.string.security_selfie_rejected), true, false)
        State.SIGNED_IN -> callbacks.proceedToMain()
    }

    private fun showError(error: Throwable) {
        viewState.showError(strings.getString(ResourceIds.error_default))
    }
}
