/*
 * One store's update check; a failed check arrives as the Single's error, not as an empty value.
 */
package com.zenberel.delivery.model.autoupdate.source

import io.reactivex.Single
import updateinfo.UpdateInfo

/** Asks a store which version of the app it offers. */
interface UpdateInfoSource {
    fun fetchUpdateInfo(): Single<UpdateInfo>
}
