/*
 * Backs a screen that lists requisites for resubmission and sends them on submit. On attach, it
 * streams the requisites into the view. It also records the RESUBMIT state, keeping the form
 * disabled until that save ends, and shows any state message. A submit call clears history for the
 * current requisites while the button shows progress, then reports success or a mapped error
 * message. The fields submitEnabled and inProgress both feed updateSubmitButton. The requisites
 * field is filled by the stream and read at submit, so a submit before the first emission sends an
 * empty list.
 */
package com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list

import com.zenberel.delivery.model.waiting_page.WaitingPageService
import com.zenberel.delivery.model.waiting_page.local.WaitingPageState
import com.zenberel.utils.getApiErrorMessage
import java.util.concurrent.TimeUnit
import app.resources.ResourceIds
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.DelayedProgressCompletableTransformer
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.ResubmitRequisitesSubmitClickEvent
import ru.mibetec.model.analytics.events.ResubmitRequisitesSuccessEvent
import schedulers.RxSchedulers
import waitingpage.RequisiteItem
import waitingpage.WaitingPageLock

class ResubmitRequisitesPresenter(
    private val waitingPageProvider: WaitingPageService,
    private val strings: StringResources,
) : BaseMoxyPresenter<ResubmitRequisitesView>() {

    /**
     * Set from the latest requisites: true only when none is invalid, so an empty list counts as
     * valid.
     */
    private var submitEnabled: Boolean = false
    private var inProgress: Boolean = false
    private var requisites: List<RequisiteItem> = emptyList()

    /**
     * Progress wins over enabled, so the button stays in PROGRESS during a submit even when all
     * requisites are valid.
     */
    private fun updateSubmitButton() {
        when {
            inProgress -> viewState.setSubmitButtonState(ResubmitRequisitesView.SubmitButtonState.PROGRESS)
            submitEnabled -> viewState.setSubmitButtonState(ResubmitRequisitesView.SubmitButtonState.ENABLED)
            else -> viewState.setSubmitButtonState(ResubmitRequisitesView.SubmitButtonState.DISABLED)
        }
    }

    override fun onAttachView(view: ResubmitRequisitesView) {
        super.onAttachView(view)

        waitingPageProvider.observeTimer()
            .observeOn(RxSchedulers.mainThread())
            .subscribe({ contents ->
                requisites = contents
                view.showRequisites(contents.map { it.requisite })
                // Submitting is allowed only when every requisite is valid
                submitEnabled = contents.firstOrNull { !it.isValid() } == null
                updateSubmitButton()
            }, { error -> Log.e("ResubmitRequisites", "Failed to load the requisites", error) })
            .disposeOnDetach()

        viewState.showProgress(false)
        viewState.setFormEnabled(false)

        // The timeout and onErrorComplete turn a slow or failed save into completion, so the form
        // is enabled after about three seconds at most either way.
        waitingPageProvider.saveState(WaitingPageState.RESUBMIT)
            .timeout(3L, TimeUnit.SECONDS)
            .ignoreElement()
            .onErrorComplete()
            .applySchedulers()
            .compose(
                DelayedProgressCompletableTransformer(
                    { viewState.showProgress(true) },
                    { viewState.showProgress(false) },
                )
            )
            .subscribe { viewState.setFormEnabled(true) }
            .disposeOnDetach()

        waitingPageProvider.observeStateChanges(WaitingPageState.RESUBMIT)
            .applySchedulers()
            .subscribe { optionalState ->
                val text = optionalState.value?.text
                    ?: strings.getString(ResourceIds.resubmitRequisitesMessage)
                viewState.showError(text)
            }
            .disposeOnDetach()
    }

    fun onSubmitButtonClicked() {
        Analytics.track(ResubmitRequisitesSubmitClickEvent)

        // Keys are captured now so the success event names the requisites that were sent, even if
        // the stream replaces the list mid-request.
        val requisiteKeys = requisites.map { it.requisite.key }

        var waitingPageLock: WaitingPageLock? = null

        waitingPageProvider.clearHistory(requisites)
            .applySchedulers()
            .doOnSubscribe {
                inProgress = true
                updateSubmitButton()

                // The listener is saved when the request starts and restored in doFinally, which
                // runs after success, error or disposal.
                waitingPageLock = waitingPageProvider.getListener()
            }
            .doFinally {
                inProgress = false
                updateSubmitButton()

                waitingPageProvider.setListener(waitingPageLock!!)
            }
            .subscribe(
                {
                    Analytics.track(ResubmitRequisitesSuccessEvent(requisiteKeys))
                    viewState.showRequisitesSubmitted()
                },
                { exception ->
                    val text = if (exception !is ApiException) {
                        strings.getString(ResourceIds.resubmitRequisitesError)
                    } else when (exception.error.code) {
                        ApiErrorCode.INVALID_PARAMETERS -> getApiErrorMessage(strings, exception, ResourceIds.invalidParametersError)
                        ApiErrorCode.VALUE_UNCHANGED -> strings.getString(ResourceIds.requisitesUnchangedError)
                        else -> strings.getString(ResourceIds.resubmitRequisitesError)
                    }
                    viewState.showSubmitError(text)
                },
            )
            .disposeOnDetach()
    }
}
