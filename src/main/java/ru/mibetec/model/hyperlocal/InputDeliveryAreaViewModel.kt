/*
 * Drives the screen where the user types a preferred delivery area and submits it. Text changes
 * update the state and enable the button only for non-blank input, and popup info fills the titles
 * and labels. Submitting sends the typed text through HyperLocalApi. On success it leaves the
 * screen and emits a success alert plus an analytics event; on failure it clears the progress flag
 * and emits an error snackbar. One-off results reach the view as ViewEffect values rather than
 * state.
 */
package ru.mibetec.model.hyperlocal

import abtesting.AbTestingProvider
import api.HyperLocalRequest
import com.borzodelivery.base.mvvm.ViewModel
import errors.ApiErrorMapper
import com.github.terrakok.cicerone.Router
import resources.Drawables
import resources.Strings
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.AlertStyle
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.isNotNullOrBlank
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.HyperLocalPreferredAreaSubmittedEvent
import ru.mibetec.model.hyperlocal.local.DeliveryAreaPopupInfo

class InputDeliveryAreaViewModel(
    private val router: Router,
    private val strings: StringResources,
    private val hyperLocalInfoProviderContract: HyperLocalApi,
    private val abTestingProvider: AbTestingProvider
) : ViewModel<InputDeliveryAreaState, InputDeliveryAreaViewModel.ViewEffect>() {

    /**
     * One-off events for the view: a snackbar for errors and an alert for a successful submit,
     * both emitted through sendEffect rather than stored in state.
     */
    sealed interface ViewEffect {
        data class ShowSnackbar(
            val message: String,
            val style: SnackbarPlus.Style
        ) : ViewEffect

        data class ShowAlert(
            val alert: AlertMessage,
            val style: AlertStyle
        ) : ViewEffect
    }

    override fun createInitialState(): InputDeliveryAreaState {
        // Both positional text fields and the label texts start blank; applyPopupInfo fills the
        // labels later.
        return InputDeliveryAreaState("", "", label = "", buttonLabel = "")
    }

    fun onCloseClicked() {
        router.exit()
    }

    /**
     * The success texts come from the caller, so the alert shows whatever strings the view passed
     * in; the input goes into HyperLocalRequest as-is, without trimming.
     */
    fun onCtaClicked(input: String, successTitle: String, successMessage: String, successCTAText: String) {
        launch {
            hyperLocalInfoProviderContract.fetchInfoFor(HyperLocalRequest(input))
                .applySchedulers()
                .doOnSubscribe {
                    // The progress flag is raised as soon as the request is subscribed, before any
                    // response arrives.
                    setState { copy(isInProgress = true) }
                }
                .subscribe(
                    {
                        // On success the screen is exited first and the alert is then sent as an
                        // effect, followed by an analytics event carrying the experiment group
                        // name and the submitted text.
                        router.exit()
                        sendEffect(
                            ViewEffect.ShowAlert(
                                AlertMessage(
                                    config = AlertConfig.AlertTitle(Drawables.successIcon),
                                    title = successTitle,
                                    body = successMessage,
                                    firstButton = AlertButton(
                                        title = successCTAText,
                                        style = AlertButton.ButtonStyles.PrimaryButtonStyle
                                    )
                                ),
                                style = AlertStyle.BOTTOM_SHEET_DIALOG
                            )
                        )
                        Analytics.track(
                            HyperLocalPreferredAreaSubmittedEvent(abTestingProvider.experimentGroup().name, input)
                        )
                    },
                    { e ->
                        val apiError = ApiErrorMapper.map(e)
                        // Only errors that ApiErrorMapper classifies as network errors get the
                        // network message; every other failure shows the unknown-error text.
                        val message = if (apiError.isNetworkError())
                            strings.getString(Strings.networkError)
                        else
                            strings.getString(Strings.unknownError)
                        // Progress is cleared only on failure, which leaves the screen open so the
                        // user can edit the input and submit again.
                        setState { copy(isInProgress = false) }
                        sendEffect(ViewEffect.ShowSnackbar(message, SnackbarPlus.Style.ERROR))
                    }
                )
        }
    }

    fun onInputChanged(input: String) {
        // The button is enabled only when the input has a non-blank character; for example, "  "
        // leaves it disabled.
        setState { copy(input = input, isEnabled = input.isNotNullOrBlank()) }
    }

    fun applyPopupInfo(deliveryAreaPopupInfo: DeliveryAreaPopupInfo) {
        // Null popup fields become empty strings, so a popup without ctaText yields a blank button
        // label rather than null.
        setState {
            copy(
                title = deliveryAreaPopupInfo.title.orEmpty(),
                subtitle = deliveryAreaPopupInfo.subtitle.orEmpty(),
                label = deliveryAreaPopupInfo.inputHint.orEmpty(),
                buttonLabel = deliveryAreaPopupInfo.ctaText.orEmpty()
            )
        }
    }
}
