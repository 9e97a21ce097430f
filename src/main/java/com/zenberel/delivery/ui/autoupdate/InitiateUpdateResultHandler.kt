package com.zenberel.delivery.ui.autoupdate

import android.app.Activity
import io.reactivex.CompletableEmitter
import z9.a_2
import z9.b_2

class InitiateUpdateResultHandler(
    private val emitter: CompletableEmitter,
    private val appUpdateManager: b_2,
    private val context: Activity,
    private val requestCode: Int
) : (a_2) -> Unit {

    override fun invoke(appUpdateInfo: a_2) {
        // Both checks must pass; any other result rejects through the emitter's error path.
        if (appUpdateInfo.f() == 2
            && appUpdateInfo.d(1)
        ) {
            // The emitter completes before the call below, so a throw from that call is not
            // reported through the emitter.
            emitter.onComplete()
            appUpdateManager.d(
                appUpdateInfo, 1,
                context, requestCode
            )
        } else {
            emitter.onError(Exception("No update available"))
        }
    }
}
