/*
 * Opens the return-options screen for a check-in issue on one order and address. The issue and the
 * location are forwarded as given, and the location may be null.
 */
package com.zenberel.delivery.navigation

import android.location.Location
import ru.mibetec.model.fail_delivery.local.CheckinIssue
import ru.mibetec.ui.checkin_issues.CheckinIssuesNavigator
import ru.mibetec.ui.return_options.ReturnOptionsScreen

class CheckinIssuesNavigation : CheckinIssuesNavigator {
    override fun createReturnOptionsScreen(
        orderId: String,
        addressId: String,
        checkinIssue: CheckinIssue,
        location: Location?
    ): ReturnOptionsScreen = ReturnOptionsScreen(orderId, addressId, checkinIssue, location)
}
