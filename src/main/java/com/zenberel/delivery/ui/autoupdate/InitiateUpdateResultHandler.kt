/*
 * Handles the AppUpdateInfo returned by Play Core's update check and reports the outcome through a
 * CompletableEmitter. It completes when an update flow is launched and signals an error otherwise.
 */
package com.zenberel.delivery.ui.autoupdate

import android.app.Activity
import io.reactivex.CompletableEmitter
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager

class InitiateUpdateResultHandler(
    private val emitter: CompletableEmitter,
    private val appUpdateManager: AppUpdateManager,
    private val context: Activity,
    private val requestCode: Int
) : (AppUpdateInfo) -> Unit {

    override fun invoke(appUpdateInfo: AppUpdateInfo) {
        // Both checks must pass; if either fails, no flow starts and the emitter gets an error.
        if (appUpdateInfo.updateAvailability() == 2
            && appUpdateInfo.isUpdateTypeAllowed(1)
        ) {
            // The emitter completes before the flow is launched, so subscribers are notified
            // first, while the flow's result reaches the activity under requestCode.
            emitter.onComplete()
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo, 1,
                context, requestCode
            )
        } else {
            emitter.onError(Exception("No update available"))
        }
    }
}
