/*
 * Turns logout clicks into a confirmation request. Once the user confirms, it does a manual logout
 * and then switches the view to the main activity.
 */
package com.zenberel.delivery.ui.waiting_page.failed

import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.LogoutReason

class RegistrationFailedPresenter(
    private val courierProvider: CourierProvider
) : BaseMoxyPresenter<RegistrationFailedView>() {

    fun onLogoutClick() {
        viewState.showLogoutDialog()
    }

    fun logout() {
        // Logout runs before the view is told to navigate, so the main activity is started only
        // after the logout call returns.
        courierProvider.logout(LogoutReason.MANUAL_LOGOUT)
        viewState.openMainActivity()
    }
}
