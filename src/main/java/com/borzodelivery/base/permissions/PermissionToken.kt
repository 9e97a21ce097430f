/*
 * A one-shot handle to resume or cancel a permission request.
 */
package com.borzodelivery.base.permissions

/** Holds a request stopped for a rationale; exactly one of its calls takes effect. */
interface PermissionToken {
    fun continuePermissionRequest()

    fun cancelPermissionRequest()
}
