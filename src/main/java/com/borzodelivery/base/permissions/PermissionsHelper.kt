/*
 * Checks runtime permissions and requests those not yet granted. requestPermissions answers at
 * once when all are granted, hands the listener a PermissionToken when a rationale is advised, and
 * otherwise starts the request. startRequest adds a RequestFragment that asks the system, then
 * removes itself on the answer and reports a PermissionsReport built by report.
 */
package com.borzodelivery.base.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Requests runtime permissions from any activity: the request runs through a fragment without a
 * view added to the activity, which receives the system's answer and reports it to the listener.
 */
object PermissionsHelper {

    private const val FRAGMENT_TAG = "com.borzodelivery.base.permissions.request"

    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun shouldShowRationale(activity: Activity, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    @JvmStatic
    fun requestPermission(activity: Activity, permission: String, listener: PermissionListener) =
        requestPermissions(activity, listOf(permission), listener)

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: List<String>, listener: PermissionListener) {
        // Example: for camera and location with only camera granted, missing holds location alone.
        // The rationale check below looks only at missing permissions, while the request and the
        // reports cover the whole list.
        val missing = permissions.filterNot { isPermissionGranted(activity, it) }
        if (missing.isEmpty()) {
            listener.onPermissionGranted()
            return
        }
        val request = { startRequest(activity, permissions, listener) }
        if (missing.any { shouldShowRationale(activity, it) }) {
            listener.onRationaleRequested(object : PermissionToken {
                // used makes the token one-shot: after either call, both calls do nothing.
                private var used = false

                override fun continuePermissionRequest() {
                    if (used) return
                    used = true
                    request()
                }

                override fun cancelPermissionRequest() {
                    if (used) return
                    used = true
                    // Built with asked left false, so this report marks each denied permission
                    // DENIED, never PERMANENTLY_DENIED.
                    listener.onPermissionDenied(report(activity, permissions))
                }
            })
        } else {
            request()
        }
    }

    /** The present status of each permission: a denied one the system won't ask for again is permanent. */
    internal fun report(activity: Activity, permissions: List<String>, asked: Boolean = false) =
        PermissionsReport(permissions.associateWith { permission ->
            when {
                isPermissionGranted(activity, permission) -> PermissionsReport.Status.GRANTED
                // After a request, a denied permission for which the system no longer advises a
                // rationale counts as permanently denied. Before any request, the same state is
                // plain DENIED.
                asked && !shouldShowRationale(activity, permission) -> PermissionsReport.Status.PERMANENTLY_DENIED
                else -> PermissionsReport.Status.DENIED
            }
        })

    private fun startRequest(activity: Activity, permissions: List<String>, listener: PermissionListener) {
        // The request needs a FragmentActivity's fragment manager; any other Activity fails here
        // with IllegalStateException.
        val fragmentActivity = activity as? FragmentActivity
            ?: error("Permissions are requested from a FragmentActivity")
        val fragment = RequestFragment()
        fragment.permissions = permissions
        fragment.listener = listener
        // commitAllowingStateLoss lets the fragment be added even after the activity's state is
        // saved.
        fragmentActivity.supportFragmentManager.beginTransaction()
            .add(fragment, FRAGMENT_TAG)
            .commitAllowingStateLoss()
    }

    /** Asks for the permissions once it is attached and removes itself after the answer. */
    class RequestFragment : Fragment() {
        internal var permissions: List<String> = emptyList()
        internal var listener: PermissionListener? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            if (listener == null) {
                // Recreated by the system without its listener: nobody waits for the answer.
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            // The fragment's own requestPermissions routes the answer to
            // onRequestPermissionsResult below.
            @Suppress("DEPRECATION")
            requestPermissions(permissions.toTypedArray(), REQUEST_CODE)
        }

        @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // The fixed request code filters out answers to other requests this fragment receives.
            if (requestCode != REQUEST_CODE) return
            val activity = requireActivity()
            val listener = listener ?: return
            // Clearing the listener first keeps a repeated result from reporting twice. The
            // fragment removes itself before the listener runs.
            this.listener = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            val report = report(activity, this.permissions, asked = true)
            if (report.areAllGranted) listener.onPermissionGranted() else listener.onPermissionDenied(report)
        }

        private companion object {
            const val REQUEST_CODE = 4711
        }
    }
}
