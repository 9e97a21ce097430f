package com.borzodelivery.base.permissions

/** Hears how a runtime permission request ends. */
interface PermissionListener {
    /** Every requested permission is granted. */
    fun onPermissionGranted()

    /** At least one requested permission is not granted; [report] tells which and how. */
    fun onPermissionDenied(report: PermissionsReport)

    /**
     * The system advises explaining the request first. The request goes on only when
     * [PermissionToken.continuePermissionRequest] is called; cancelling ends it as denied.
     */
    fun onRationaleRequested(permissionToken: PermissionToken)
}
