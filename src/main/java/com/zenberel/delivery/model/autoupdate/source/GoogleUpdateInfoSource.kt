/*
 * Wraps Play Core's asynchronous appUpdateInfo task in a Single. On success, the availability and
 * the allowed update type choose a FlexibleUpdateInfo or an ImmediateUpdateInfo; a task failure
 * becomes the Single's error. Each subscription creates a new AppUpdateManager and asks Play
 * again.
 */
package com.zenberel.delivery.model.autoupdate.source

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import core.BaseApplication
import io.reactivex.Single
import updateinfo.FlexibleUpdateInfo
import updateinfo.ImmediateUpdateInfo
import updateinfo.UpdateInfo

/**
 * Google Play's offer, read through Play Core's in-app update API. A version Play may install in
 * the app is flexible; any other newer one opens the store page.
 */
class GoogleUpdateInfoSource : UpdateInfoSource {

    /**
     * The task listeners stay attached after dispose; the emitter drops a late onSuccess, and
     * tryOnError keeps a late failure away from the global Rx error handler.
     */
    override fun fetchUpdateInfo(): Single<UpdateInfo> = Single.create { emitter ->
        AppUpdateManagerFactory.create(BaseApplication.instance())
            .appUpdateInfo
            .addOnSuccessListener { info ->
                val available = info.updateAvailability() == AppUpdateInfo.UPDATE_AVAILABLE
                // Play Core reports no release date here; the offer counts from today.
                val updateInfo = when {
                    // With UPDATE_AVAILABLE and flexible allowed, the whole AppUpdateInfo is
                    // passed on. Available but not flexible gives ImmediateUpdateInfo with the
                    // offered version code. Anything else gives ImmediateUpdateInfo with a null
                    // version code.
                    available && info.isUpdateTypeAllowed(FLEXIBLE) -> FlexibleUpdateInfo(info, 0)
                    available -> ImmediateUpdateInfo(info.availableVersionCode(), 0)
                    else -> ImmediateUpdateInfo(null, 0)
                }
                emitter.onSuccess(updateInfo)
            }
            .addOnFailureListener { emitter.tryOnError(it) }
    }

    private companion object {
        /** AppUpdateType.FLEXIBLE. */
        const val FLEXIBLE = 0
    }
}
