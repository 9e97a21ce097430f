/*
 * Always fails: every subscription to fetchUpdateInfo gets an UnsupportedOperationException, so
 * callers must be able to go on without store info.
 */
package com.zenberel.delivery.model.autoupdate.source

import io.reactivex.Single
import updateinfo.UpdateInfo

/**
 * Huawei AppGallery's offer. It would come from AppGallery's update SDK, which is not served here,
 * so the source fails and the provider goes on without store info (the forced update from the
 * backend's config and errors still applies).
 */
class HuaweiUpdateInfoSource : UpdateInfoSource {

    override fun fetchUpdateInfo(): Single<UpdateInfo> =
        Single.error(UnsupportedOperationException("AppGallery update info needs the Huawei update SDK"))
}
