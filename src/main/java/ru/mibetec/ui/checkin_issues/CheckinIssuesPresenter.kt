/*
 * Loads the point's check-in issues once, when the view first attaches, and opens the return
 * options for the issue the courier taps. The router and navigator stay separate, so this class
 * only chooses the screen and never builds it.
 */
package ru.mibetec.ui.checkin_issues

import android.location.Location
import com.github.terrakok.cicerone.Router
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.fail_delivery.FailedDeliveryProvider
import ru.mibetec.model.fail_delivery.local.CheckinIssue

/** Lists why the delivery at the order's point may fail; the picked issue opens its return options. */
class CheckinIssuesPresenter(
    private val orderId: String,
    private val addressId: String,
    private val location: Location?,
    private val failedDeliveryProvider: FailedDeliveryProvider,
    private val router: Router,
    private val navigator: CheckinIssuesNavigator,
) : BaseMoxyPresenter<CheckinIssuesView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Results are observed on the main thread to update the view. An error shows the toast and
        // stops the stream, so there is no retry. disposeOnDestroy ties the subscription to the
        // presenter's lifetime.
        failedDeliveryProvider.getCheckinIssues(orderId, addressId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.showIssues(it) }, { viewState.showError() })
            .disposeOnDestroy()
    }

    fun onIssueClick(issue: CheckinIssue) {
        // navigateTo pushes the screen, so back returns to this list.
        router.navigateTo(navigator.createReturnOptionsScreen(orderId, addressId, issue, location))
    }
}
