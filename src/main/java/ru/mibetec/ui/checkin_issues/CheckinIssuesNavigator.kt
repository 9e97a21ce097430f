/*
 * Lets the issues presenter build the next screen without knowing how it is made.
 */
package ru.mibetec.ui.checkin_issues

import android.location.Location
import ru.mibetec.model.fail_delivery.local.CheckinIssue
import ru.mibetec.ui.return_options.ReturnOptionsScreen

/** Where the check-in issues lead: the return options of the issue the courier picked. */
interface CheckinIssuesNavigator {
    /**
     * The order, point and location are passed through unchanged, along with the picked issue.
     */
    fun createReturnOptionsScreen(orderId: String, addressId: String, checkinIssue: CheckinIssue, location: Location?): ReturnOptionsScreen
}
