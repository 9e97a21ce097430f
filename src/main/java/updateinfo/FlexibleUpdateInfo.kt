/*
 * Adds to UpdateInfo the Play Core AppUpdateInfo it was built from, whose availableVersionCode
 * becomes versionCode.
 */
package updateinfo

import com.google.android.play.core.appupdate.AppUpdateInfo

/** An update Google Play can install in the app while the courier goes on working. */
class FlexibleUpdateInfo(private val appUpdateInfo: AppUpdateInfo, daysSinceRelease: Int) :
    UpdateInfo(appUpdateInfo.availableVersionCode(), daysSinceRelease) {
    fun appUpdateInfo(): AppUpdateInfo = appUpdateInfo
}
