/*
 * Runs the email confirmation screen. It asks ProfileSettingsProvider to send a confirmation email
 * once when the screen opens and again each time repeat is pressed, and turns the results into
 * snackbar effects. The running request's Disposable is held in a delegated property that copies
 * it into isRequestInProgress, so storing it or clearing it in doFinally is what switches the
 * progress flag. Back and cancel both hand control to the coordinator to close the flow.
 */
package com.zenberel.delivery.ui.profile.confirmemail

import app.resources.DrawableResources
import com.zenberel.delivery.R
import com.borzodelivery.base.mvvm.ViewModel
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import html.HtmlFormatterContract
import io.reactivex.disposables.Disposable
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.applySchedulers

class ConfirmEmailViewModel(
    private val coordinator: ConfirmEmailListener,
    private val email: String,
    private val htmlFormatterContract: HtmlFormatterContract,
    private val profileSettingsProvider: ProfileSettingsProvider,
    private val strings: StringResources
) : ViewModel<ConfirmEmailState, ConfirmEmailViewModel.ViewCommand>() {
    // Пока запрос выполняется, в состоянии выставлен флаг isRequestInProgress.
    private var requestConfirmationEmailDisposable by DisposableProperty(null, this)

    /**
     * The delegated property is declared above this block, so its delegate exists when runRequest
     * reads it; if the block came first, it would read a delegate not yet set. Results of this
     * first request are not shown to the user.
     */
    init {
        // Письмо с подтверждением запрашивается сразу при открытии экрана.
        runRequest(onSuccess = {}, onError = {})
    }

    override fun createInitialState(): ConfirmEmailState {
        // The email is wrapped in bold tags inside the formatted string, and the result goes
        // through the HTML formatter so the address shows in bold.
        return ConfirmEmailState(
            toolbarTitle = strings.getString(R.string.confirm_email_title),
            iconResId = DrawableResources.ic_confirm_email,
            title = strings.getString(R.string.confirm_email_screen_title),
            description = strings.format(R.string.confirm_email_screen_description, "email" to "<b>$email</b>")
                .let { htmlFormatterContract.format(it) },
            repeatButtonTitle = strings.getString(R.string.confirm_email_check_again),
            cancelButtonTitle = strings.getString(R.string.confirm_email_go_back),
            isRequestInProgress = false
        )
    }

    fun onBackClicked() {
        coordinator.closeFlow()
    }

    fun onCancelClicked() {
        coordinator.closeFlow()
    }

    /**
     * Shows a SUCCESS snack when the request succeeds. An ApiException with code
     * ERROR_CONFIRMATION_EMAIL_ALREADY_SENT gets the already-sent text. Any other failure gets the
     * generic error text, including a non-API exception, where the code is null.
     */
    fun onRepeatPressed() {
        runRequest(
            onSuccess = {
                val message = strings.getString(R.string.confirm_email_request_confirmation_email_success)
                sendEffect(ViewCommand.ShowSnack(message, SnackbarPlus.Style.SUCCESS))
            },
            onError = { error ->
                val errorCode = (error as? ApiException)?.error?.code
                val messageResId = if (errorCode == ApiErrorCode.ERROR_CONFIRMATION_EMAIL_ALREADY_SENT) {
                    R.string.confirm_email_error_confirmation_email_already_sent
                } else {
                    R.string.confirm_email_request_confirmation_email_error
                }
                val message = strings.getString(messageResId)
                sendEffect(ViewCommand.ShowSnack(message, SnackbarPlus.Style.ERROR))
            }
        )
    }

    sealed interface ViewCommand {
        data class ShowSnack(val message: String, val style: SnackbarPlus.Style) : ViewCommand
    }

    /**
     * While an earlier request is still running, the call and its callbacks are ignored. doFinally
     * clears the field after success, error or disposal, and through the delegate that sets
     * isRequestInProgress back to false.
     */
    private fun runRequest(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        if (requestConfirmationEmailDisposable != null) return

        requestConfirmationEmailDisposable = profileSettingsProvider
            .requestConfirmationEmail()
            .applySchedulers()
            .doFinally { requestConfirmationEmailDisposable = null }
            .subscribe({ onSuccess() }, { onError(it) })
    }

    /**
     * Each assignment calls afterChange, so the flag is true exactly while a non-null Disposable
     * is stored; the initial null does not trigger it.
     */
    private class DisposableProperty(
        initialValue: Disposable?,
        private val model: ConfirmEmailViewModel
    ) : ObservableProperty<Disposable?>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Disposable?,
            newValue: Disposable?
        ) {
            model.setState { copy(isRequestInProgress = newValue != null) }
        }
    }
}
