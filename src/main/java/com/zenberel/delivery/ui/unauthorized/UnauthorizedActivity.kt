/*
 * Starts the screen for a courier who is not signed in, passing an optional logout reason and a
 * skip-restore-session flag as intent extras. Callers can start it through the companion, which
 * also finishes the caller's task stack, or take an intent for navigation. onCreate reads the same
 * extras back and hands them to UnauthorizedFlowFragment.
 */
package com.zenberel.delivery.ui.unauthorized

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import resources.Layouts
import resources.ViewIds
import app.di.BaseActivity
import ru.mibetec.base.ui.base.ScreenAnimation
import ru.mibetec.model.courier.local.models.LogoutReason

class UnauthorizedActivity : BaseActivity() {

    companion object {
        private val defaultReason: LogoutReason? = null
        /**
         * Always yields null, so a launch without an explicit reason shows no logout alert.
         */
        val defaultLogoutReason: LogoutReason? get() = defaultReason

        fun start(activity: Activity) {
            startClearingTask(activity)
        }

        fun startWithReason(activity: Activity, reason: LogoutReason?) {
            startClearingTask(activity, reason)
        }

        fun startClearingTask(
            activity: Activity,
            reason: LogoutReason? = defaultLogoutReason,
            skipRestoreSession: Boolean = false,
        ) {
            activity.startActivity(createIntent(activity, reason, skipRestoreSession))
            // Finishes the calling activity and those below it with the same affinity, so back
            // cannot return to the screens left behind.
            activity.finishAffinity()
        }

        fun createIntent(
            context: Context,
            reason: LogoutReason?,
            skipRestoreSession: Boolean,
        ): Intent {
            // These extra keys must match the ones read in onCreate.
            return Intent(context, UnauthorizedActivity::class.java)
                .putExtra("extras.logout_reason", reason)
                .putExtra("extras.skip_restore_session", skipRestoreSession)
        }
    }

    override val containerId = ViewIds.unauthorizedContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.unauthorizedActivity)
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding it again would duplicate it.
        if (savedInstanceState == null) {
            val logoutReason = intent.getSerializableExtra("extras.logout_reason") as? LogoutReason
            showFragment(
                UnauthorizedFlowFragment.newInstance(
                    logoutReason,
                    skipRestoreSession = intent.getBooleanExtra("extras.skip_restore_session", false),
                ),
                animation = ScreenAnimation.NONE,
            )
        }
    }

}
