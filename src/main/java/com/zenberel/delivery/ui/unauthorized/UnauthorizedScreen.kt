/*
 * Wraps UnauthorizedActivity.createIntent as a Cicerone activity screen; by default it passes no
 * logout reason and does not skip session restore.
 */
package com.zenberel.delivery.ui.unauthorized

import android.content.Context
import android.content.Intent
import ru.mibetec.model.courier.local.models.LogoutReason
import com.github.terrakok.cicerone.androidx.ActivityScreen

class UnauthorizedScreen(
    private val logoutReason: LogoutReason? = UnauthorizedActivity.defaultLogoutReason,
    private val skipRestoreSession: Boolean = false,
) : ActivityScreen {

    override fun createIntent(context: Context): Intent {
        return UnauthorizedActivity.createIntent(context, logoutReason, skipRestoreSession)
    }

}
