/*
 * Describes one pending update: cause says which check found it, necessity says whether the
 * courier may put it off, and updateInfo may be null.
 */
package com.zenberel.delivery.model.autoupdate.local

import updateinfo.UpdateInfo

/** An update the app should get: why, whether it may be put off, and the store's offer if any. */
data class PendingUpdate(
    val cause: Cause,
    val necessity: Necessity,
    val updateInfo: UpdateInfo?,
) {
    enum class Cause {
        INVALID_API_VERSION_ERROR,
        LOWER_THAN_CRITICAL_MIN_VERSION,
        NEWER_APP_VERSION_AVAILABLE,
    }

    enum class Necessity {
        /** The app may not be used before it is updated. */
        REQUIRED,
        /**
         * May be put off; when it is offered is decided through AutoUpdateContract.shouldPrompt
         * and recordPrompt.
         */
        OPTIONAL,
    }
}
