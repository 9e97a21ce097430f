/*
 * A loaded list and a load failure have different replay rules.
 */
package ru.mibetec.ui.checkin_issues

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.mibetec.model.fail_delivery.local.CheckinIssue

/** The reasons a delivery may fail at the point, and a failure to load them. */
interface CheckinIssuesView : MvpView {
    /**
     * AddToEndSingle replays only the last list to a view that attaches again.
     */
    @AddToEndSingle fun showIssues(issues: List<CheckinIssue>)
    /**
     * OneExecution shows the error toast once and does not repeat it when the view attaches again.
     */
    @OneExecution fun showError()
}
