/*
 * Drives the waiting page. On attach it clears the authorization id, resets the waiting-page
 * service, refreshes courier data at once and then every 30 seconds, and forwards each state from
 * observeState to the view on the main thread. The last applied state is cached so repeats are
 * dropped; it is cleared on detach so a newly attached view gets the state again. A switch from
 * BANNED to APPROVED skips the approved child and opens the main screen instead. A manual refresh
 * runs courierProvider.refresh and reports any failure as an error message.
 */
package com.zenberel.delivery.ui.waiting_page.root

import abtesting.AbTestingProvider
import com.zenberel.delivery.R
import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.waiting_page.local.WaitingPageState
import com.zenberel.delivery.model.waiting_page.WaitingPageService
import errors.ApiErrorMapper
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.base.utils.RxUtils
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.WaitingPageEvents
import ru.mibetec.model.courier.CourierProvider
import schedulers.RxSchedulers

class WaitingPageRootPresenter(
    private val manager: AuthorizationProvider,
    private val waitingPageProvider: WaitingPageService,
    private val courierProvider: CourierProvider,
    private val abTestingProvider: AbTestingProvider,
    private val strings: StringResources,
) : BasePresenter<WaitingPageRootView>() {

    /**
     * Last state sent to the view; it is null before the first emission and after detach.
     */
    private var state: WaitingPageState? = null

    /**
     * Применить новое состояние. Если новое состояние такое же, как и текущее, ничего не делаем.
     * Если текущее состояние "Бан", а новое "Одобрен", то открываем главный экран.
     */
    private fun refreshDisplayedState(newState: WaitingPageState) {
        if (state == newState) return

        // Only this exact transition leaves the screen. The state field is not updated, and view!!
        // requires a view to be attached when the state arrives. APPROVED after any other state is
        // shown as a child fragment.
        if (state == WaitingPageState.BANNED && newState == WaitingPageState.APPROVED) {
            waitingPageProvider.start()
            view!!.openMainScreen()
            return
        }

        state = newState
        view?.showState(newState, abTestingProvider.shouldUseNewResubmit())
    }

    override fun onViewDetached() {
        state = null
    }

    /**
     * Success does nothing here; doFinally hides the refresh spinner after both success and error.
     */
    fun onUpdateRequested() {
        val disposable = RxUtils
            .applySchedulers(courierProvider.refresh())
            .doFinally { view?.setRefreshing(false) }
            .subscribe(
                { },
                { error ->
                    val apiError = error?.let { ApiErrorMapper.map(it) }
                    // Errors the mapper marks as network errors get the no-connection text; all
                    // others, including a null error, get the generic text.
                    val message = if (apiError?.isNetworkError() == true) {
                        strings.getString(R.string.error_no_connection)
                    } else {
                        strings.getString(R.string.textError)
                    }
                    view?.showError(message)
                }
            )

        addDisposable(disposable)
    }

    override fun onViewAttached(view: WaitingPageRootView) {
        // These three calls run on every attach, before the subscriptions below, so the service is
        // reset before its state is observed.
        manager.clearAuthorizationId()
        waitingPageProvider.reset()
        courierProvider.refreshCourier()

        // Каждые 30 секунд обновляем данные курьера
        addDisposable(
            RxUtils
                .applySchedulers(
                    Observable
                        .interval(30, TimeUnit.SECONDS)
                        .subscribeOn(RxSchedulers.background()),
                )
                .subscribe {
                    // Observable.interval first fires after 30 seconds, so the refreshCourier call
                    // above covers the immediate refresh.
                    courierProvider.refreshCourier()
                },
        )

        // States are moved to the main thread because refreshDisplayedState calls into the view.
        addDisposable(
            waitingPageProvider
                .observeState()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(this::refreshDisplayedState),
        )

        Analytics.track(WaitingPageEvents.shown)
    }
}
