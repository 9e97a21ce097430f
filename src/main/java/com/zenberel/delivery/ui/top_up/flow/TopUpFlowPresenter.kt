/*
 * Hosts the top-up flow. On first attach it logs the opening with the current balance and makes
 * the amount screen the root. As the coordinator, it reads the balance, wraps the provider's
 * top-up with success and failure analytics, and leaves the flow when told the top-up is done.
 */
package com.zenberel.delivery.ui.top_up.flow

import abtesting.AbTestingProvider
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.model.top_up.TopUpProvider
import com.zenberel.delivery.ui.top_up.parameters.TopUpCoordinator
import com.zenberel.delivery.ui.top_up.parameters.TopUpParametersFragment
import io.reactivex.Completable
import java.math.BigDecimal
import moxy.MvpView
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.TopUpOpenedEvent
import ru.mibetec.model.analytics.events.TopUpSuccessEvent
import ru.mibetec.model.analytics.events.TopUpFailureEvent
import ru.mibetec.model.analytics.events.TopUpEvents
import ru.mibetec.model.courier.CourierProvider

/**
 * The top-up flow: the amount's screen, which reports to this presenter; the amount chosen is
 * sent through [topUpProvider] and the flow closes when it is on the balance.
 */
class TopUpFlowPresenter(
    router: Router,
    private val source: TopUpEvents.Source,
    private val abTestingProvider: AbTestingProvider,
    private val courierProvider: CourierProvider,
    private val topUpProvider: TopUpProvider,
) : BaseMoxyFlowPresenter<MvpView>(router), TopUpCoordinator {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        Analytics.track(TopUpOpenedEvent(source, balance()))
        router.newRootScreen(FragmentScreen { TopUpParametersFragment.newInstance(source) })
    }

    /**
     * A missing courier counts as a zero balance.
     */
    override fun balance(): BigDecimal = courierProvider.getCourier()?.balanceTotal ?: BigDecimal.ZERO

    override fun topUp(amount: BigDecimal): Completable {
        // Read when the Completable is built, before anyone subscribes, so the success event
        // carries the balance from before the top-up.
        val before = balance()
        return topUpProvider.topUp(amount)
            .doOnComplete { Analytics.track(TopUpSuccessEvent(source, before, amount)) }
            .doOnError { Analytics.track(TopUpFailureEvent(source, amount)) }
    }

    override fun onTopUpCompleted() {
        // Leaves the whole flow; this is called only after a successful top-up.
        router.exit()
    }
}
