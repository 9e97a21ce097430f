/*
 * Runs the app's location permission flow from a single object. It checks the fine, coarse and
 * background location grants, shows dialogs that explain them, and sends requests through
 * PermissionsHelper using one of two listeners. Callers start at checkAndRequestLocation or
 * requestLocationAccess, which either ask only for fine location or show a rationale dialog whose
 * positive button leads into requestLocationPermission. BackgroundPermissionListener reports
 * status to analytics and starts tracking when a permission is granted. After Q it asks again
 * until background access is held. The time of the last check is kept in default shared
 * preferences, so shouldRecheckPermissions prompts at most once every two hours while any grant is
 * missing.
 */
package com.zenberel.delivery.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import androidx.core.content.ContextCompat
import activity.ActivityTracker
import com.zenberel.delivery.R
import com.borzodelivery.base.permissions.PermissionListener
import com.borzodelivery.base.permissions.PermissionToken
import com.borzodelivery.base.permissions.PermissionsHelper
import com.borzodelivery.base.permissions.PermissionsReport
import com.zenberel.delivery.DApplication
import context.ContextHelper
import org.joda.time.DateTime
import ru.mibetec.base.ui.alerts.AlertMessageBuilder
import ru.mibetec.base.ui.alerts.DAlertDialog
import ru.mibetec.base.utils.LocationPermissionProvider
import ru.mibetec.base.utils.openAppSettings
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.PermissionEvents
import ru.mibetec.model.analytics.events.PermissionRequestEvent
import ru.mibetec.model.analytics.events.PermissionStatusEvent
import ru.mibetec.model.analytics.properties.UserProperty
import java.util.concurrent.TimeUnit

/**
 * 位置权限管理器：统一处理前台和后台定位权限的请求流程
 */
object LocationPermissionManager : LocationPermissionProvider {

    private const val FINE_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
    private const val COARSE_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION
    private const val BACKGROUND_PERMISSION = Manifest.permission.ACCESS_BACKGROUND_LOCATION
    private const val LAST_CHECK_KEY = "LAST_LOCATION_PERMISSION_CHECK_TIME_PREF"
    /**
     * Minimum gap between prompts, 7,200,000 ms, which isCheckDue adds to the stored timestamp.
     */
    private val CHECK_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(2)

    /**
     * Read from the application context on every access rather than cached, so the object never
     * keeps an Activity reference.
     */
    private val locationManager: LocationManager
        get() = ContextHelper.getAppContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * 后台定位权限监听器：处理权限请求流程中的各种状态
     */
    private class BackgroundPermissionListener(
        private val activity: Activity,
        private val onDismissed: () -> Unit
    ) : PermissionListener {
        /**
         * Set once a guidance dialog has been shown, so later denials seen by this listener do not
         * open a second one. Each request creates a new listener, so the guard starts fresh for
         * each request.
         */
        private var dialogShown = false

        override fun onPermissionGranted() {
            sendPermissionEvent()
            // Tracking starts as soon as any requested permission is granted, even if only
            // foreground access is held.
            DApplication.getInstance().startLocationTracking()

            // 后台定位权限仍未授予时，稍后再次发起请求
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !isBackgroundLocationGranted()) {
                // The retry runs 500 ms later on the main looper and uses whichever activity
                // ActivityTracker reports then. If no activity is current, the retry is dropped.
                Handler(Looper.getMainLooper()).postDelayed({
                    val current = ActivityTracker.getCurrentActivity() ?: return@postDelayed
                    // After Q, with coarse access already present, this second pass asks only for
                    // BACKGROUND_PERMISSION, using a new listener that carries the same
                    // onDismissed.
                    requestLocationPermission(current, onDismissed)
                }, 500)
            } else {
                onDismissed()
            }
        }

        override fun onPermissionDenied(report: PermissionsReport) {
            sendPermissionEvent()

            // 若有权限被永久拒绝且尚未弹窗，弹出引导弹窗
            val deniedPermission = report.statuses.entries.firstOrNull {
                it.value == PermissionsReport.Status.PERMANENTLY_DENIED
            }?.key
            // Only the first permanently denied entry decides which dialog appears. A denied
            // background permission after Q gets the background dialog, and anything else gets the
            // foreground dialog. Neither has a token, so their positive button opens app settings.
            deniedPermission?.let {
                if (!dialogShown) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && it == BACKGROUND_PERMISSION) {
                        showBackgroundPermissionDialog()
                    } else {
                        showForegroundPermissionDialog()
                    }
                }
            }

            // Runs whether or not a dialog was shown, so the caller is notified even while the
            // guidance dialog is still open.
            onDismissed()
        }

        override fun onRationaleRequested(permissionToken: PermissionToken) {
            // 已授予精确定位且需要说明后台权限时先弹出说明弹窗，否则直接继续请求
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q &&
                PermissionsHelper.isPermissionGranted(activity, FINE_PERMISSION) &&
                PermissionsHelper.shouldShowRationale(activity, BACKGROUND_PERMISSION)
            ) {
                showBackgroundPermissionDialog(permissionToken)
            } else {
                // Without the background dialog, the system prompt simply proceeds, so no
                // rationale is shown in those cases.
                permissionToken.continuePermissionRequest()
            }
        }

        private fun sendPermissionEvent() {
            // getPermissionStatus is evaluated separately for the event and for the user property,
            // and each call reads the live grant state.
            Analytics.track(PermissionStatusEvent(getPermissionStatus()))
            Analytics.setUserProperty(UserProperty.PermissionStatusProperty(getPermissionStatus()))
        }

        private fun showBackgroundPermissionDialog(permissionToken: PermissionToken? = null) {
            // After Q the label comes from PackageManager, so the message uses the same option
            // wording the system shows. Older versions fall back to a bundled string.
            val backgroundOptionLabel = if (
                Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
            ) {
                activity.packageManager.backgroundPermissionOptionLabel
            } else {
                activity.getString(R.string.location_permission_background_option_label)
            }

            showPermissionDialog(
                activity.getString(R.string.location_permission_alert_title),
                activity.getString(R.string.location_permission_background_required_dialog_message, backgroundOptionLabel),
                permissionToken,
                onDismissed
            )
        }

        private fun showForegroundPermissionDialog(permissionToken: PermissionToken? = null) {
            showPermissionDialog(
                activity.getString(R.string.location_permission_required_dialog_title),
                activity.getString(R.string.location_permission_required_dialog_message),
                permissionToken,
                onDismissed
            )
        }

        /**
         * Shared by both dialogs of this listener. With a token, positive continues the pending
         * system request, while negative or dismiss cancels it and calls onDismissed. Without a
         * token, positive opens app settings and then calls onDismissed.
         */
        private fun showPermissionDialog(
            title: String,
            message: String,
            permissionToken: PermissionToken?,
            onDismissed: () -> Unit
        ) {
            // Set before the dialog is built, so a denial that arrives while it is showing does
            // not stack another dialog.
            dialogShown = true

            val alert = with(AlertMessageBuilder()) {
                setTitle(title)
                setMessage(message)
                setCancelable(true)
                setPositiveButton(R.string.location_permission_alert_positive_button) { _, _ ->
                    permissionToken?.continuePermissionRequest() ?: run {
                        activity.openAppSettings()
                        onDismissed()
                    }
                }
                setNegativeButton(R.string.location_permission_alert_negative_button) { _, _ ->
                    permissionToken?.cancelPermissionRequest()
                    onDismissed()
                }
                setOnDismissListener {
                    permissionToken?.cancelPermissionRequest()
                    onDismissed()
                }
                build()
            }

            DAlertDialog(activity, alert).show()
        }
    }

    /**
     * 精准定位权限监听器：用于处理精准定位权限流程
     */
    private class FineLocationPermissionListener(
        private val onDismissed: () -> Unit,
        private val activity: Activity
    ) : PermissionListener {
        /**
         * The same one-dialog guard as BackgroundPermissionListener, scoped to a single
         * fine-location request.
         */
        private var dialogShown = false

        override fun onRationaleRequested(permissionToken: PermissionToken) {
            // Every rationale request shows the dialog with the token, so the system prompt waits
            // until the user picks a button.
            showRationaleDialog(permissionToken)
        }

        override fun onPermissionGranted() {
            onDismissed()
        }

        override fun onPermissionDenied(report: PermissionsReport) {
            // A permanently denied permission can no longer be requested in-app, so the token-less
            // dialog is shown and its positive button sends the user to app settings.
            if (report.isAnyPermanentlyDenied && !dialogShown) {
                showRationaleDialog()
            }
            onDismissed()
        }

        private fun showRationaleDialog(permissionToken: PermissionToken? = null) {
            dialogShown = true

            val alert = with(AlertMessageBuilder(activity)) {
                setTitle(R.string.precise_location_permission_required_dialog_title)
                setMessage(R.string.precise_location_permission_required_dialog_message)
                setCancelable(true)
                setPositiveButton(R.string.location_permission_alert_positive_button) { _, _ ->
                    permissionToken?.continuePermissionRequest() ?: run {
                        activity.openAppSettings()
                        onDismissed()
                    }
                }
                setNegativeButton(R.string.location_permission_alert_negative_button) { _, _ ->
                    permissionToken?.cancelPermissionRequest()
                    onDismissed()
                }
                setOnDismissListener {
                    permissionToken?.cancelPermissionRequest()
                    onDismissed()
                }
                build()
            }

            DAlertDialog(activity, alert).show()
        }
    }

    /**
     * Chooses what to request by API level. Below Q it asks for fine location only. On Q it asks
     * for fine and background together in one prompt. After Q it asks for fine if coarse is
     * missing, otherwise background if that is missing; if both are held, no request is made.
     */
    private fun requestLocationPermission(activity: Activity, onDismissed: () -> Unit) {
        // The request event always names FINE_PERMISSION, even when only background access is
        // requested below.
        Analytics.track(PermissionRequestEvent(FINE_PERMISSION))

        val listener = BackgroundPermissionListener(activity, onDismissed)

        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> {
                PermissionsHelper.requestPermission(activity, FINE_PERMISSION, listener)
            }
            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> {
                PermissionsHelper.requestPermissions(activity, listOf(FINE_PERMISSION, BACKGROUND_PERMISSION), listener)
            }
            Build.VERSION.SDK_INT > Build.VERSION_CODES.Q -> {
                if (!isCoarseLocationGranted()) {
                    PermissionsHelper.requestPermission(activity, FINE_PERMISSION, listener)
                } else if (!isBackgroundLocationGranted()) {
                    PermissionsHelper.requestPermission(activity, BACKGROUND_PERMISSION, listener)
                }
            }
        }
    }

    private fun requestFineLocationOnly(activity: Activity, onDismissed: () -> Unit) {
        Analytics.track(PermissionRequestEvent(FINE_PERMISSION))
        PermissionsHelper.requestPermission(activity, FINE_PERMISSION, FineLocationPermissionListener(onDismissed, activity))
    }

    /**
     * Before M, permissions are granted at install time, so true is returned without querying the
     * system.
     */
    override fun isCoarseLocationGranted(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(ContextHelper.getAppContext(), COARSE_PERMISSION) == PackageManager.PERMISSION_GRANTED
    }

    fun isFineLocationGranted(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(ContextHelper.getAppContext(), FINE_PERMISSION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Background access is a separate permission only from Q onward. Before Q it follows coarse
     * access, and from Q both coarse and background must be granted.
     */
    override fun isBackgroundLocationGranted(): Boolean {
        return when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> true
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> isCoarseLocationGranted()
            else -> isCoarseLocationGranted() && ContextCompat.checkSelfPermission(
                ContextHelper.getAppContext(),
                BACKGROUND_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * GRANTED means background plus coarse, and GRANTED_WHILE_USE means coarse only. For example,
     * on Q with coarse granted but not background, this returns GRANTED_WHILE_USE.
     */
    fun getPermissionStatus(): PermissionEvents.Status = when {
        isBackgroundLocationGranted() && isCoarseLocationGranted() -> PermissionEvents.Status.GRANTED
        isCoarseLocationGranted() -> PermissionEvents.Status.GRANTED_WHILE_USE
        else -> PermissionEvents.Status.NOT_GRANTED
    }

    /**
     * True when either the GPS or the network provider is switched on. Permission state plays no
     * part in the result.
     */
    fun isGpsOrNetworkEnabled(): Boolean {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * The time is saved before prompting, so shouldRecheckPermissions stays false for the next two
     * hours whatever the user chooses.
     */
    fun checkAndRequestLocation(activity: Activity, onDismissed: () -> Unit) {
        saveLastCheckTime(activity)
        requestLocationAccess(activity, onDismissed)
    }

    fun requestLocationAccess(currentActivity: Activity, onDismissed: () -> Unit) {
        // When coarse and background are held but fine is not, meaning approximate location only,
        // just fine location is requested. Every other case shows the general rationale first.
        if (isCoarseLocationGranted() && isBackgroundLocationGranted() && !isFineLocationGranted()) {
            requestFineLocationOnly(currentActivity, onDismissed)
        } else {
            showPermissionRationale(currentActivity, onDismissed)
        }
    }

    private fun saveLastCheckTime(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong(LAST_CHECK_KEY, DateTime.now().millis)
            .apply()
    }

    private fun isCheckDue(): Boolean {
        // A missing key reads as 0, so a check that was never saved or was cleared is always due.
        val lastCheck = PreferenceManager.getDefaultSharedPreferences(ContextHelper.getAppContext()).getLong(LAST_CHECK_KEY, 0)
        // Example: a check saved at 1,000,000 ms becomes due only once the current time exceeds
        // 8,200,000 ms.
        return DateTime.now().millis > lastCheck + CHECK_INTERVAL_MILLIS
    }

    private fun showPermissionRationale(currentActivity: Activity, onDismissed: () -> Unit) {
        val alert = with(AlertMessageBuilder()) {
            setTitle(currentActivity.resources.getString(R.string.location_permission_alert_title))
            setMessage(currentActivity.resources.getString(R.string.location_permission_alert_message))
            setCancelable(true)
            setOnDismissListener {
                onDismissed()
            }
            // Only the positive button moves on to a system request, and the caller's onDismissed
            // is passed to the listener created there.
            setPositiveButton(R.string.location_permission_alert_positive_button) { _, _ ->
                requestLocationPermission(currentActivity, onDismissed)
            }
            setNegativeButton(R.string.location_permission_alert_negative_button) { _, _ ->
                onDismissed()
            }
            build()
        }

        DAlertDialog(currentActivity, alert).show()
    }

    fun clearLastCheckTime(context: Context) {
        // Removing the key makes isCheckDue return true on its next call.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(LAST_CHECK_KEY).apply()
    }

    fun shouldRecheckPermissions(): Boolean {
        val allGranted = isCoarseLocationGranted() && isFineLocationGranted() && isBackgroundLocationGranted()
        // When every grant is held, this returns false without reading preferences; otherwise the
        // two-hour interval decides.
        return if (allGranted) false else isCheckDue()
    }
}
