/*
 * Decides whether the app should ask the user to update, using three inputs: the server config,
 * update info from a store picked by installer type, and API-version errors reported to the global
 * error handler. The error listener is registered at construction and only raises a flag. The
 * check itself runs once, on the first call to observePendingUpdate, and its single result is
 * cached for every later observer. recordPrompt and shouldPrompt share two preference keys to
 * limit how often the prompt is shown. removeErrorListener detaches the listener that init
 * registered.
 */
package com.zenberel.delivery.model.autoupdate

import android.content.Context
import android.content.SharedPreferences
import com.zenberel.delivery.model.autoupdate.local.PendingUpdate
import com.zenberel.delivery.model.autoupdate.source.UpdateInfoSource
import updateinfo.UpdateInfo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.SingleSubject
import okhttp3.Request
import org.joda.time.DateTime
import org.joda.time.Minutes
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandlerContract
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.base.utils.Installer.InstallerType
import ru.mibetec.base.utils.Optional
import ru.mibetec.base.utils.addToDisposeBag
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.appconfig.server.local.ServerConfig

/**
 * Determines whether an app update is pending.
 *
 * Requests info about a new version from the update info source matching the installer,
 * compares it with the current app version and the app config, and exposes the result
 * (in a form of [PendingUpdate]) to the UI so it could prompt the user.
 */
internal class AutoUpdateProvider(
        private val context: Context,
        private val preferences: SharedPreferences,
        private val appConfigProvider: AppConfigProvider,
        private val globalErrorHandler: GlobalErrorHandlerContract,
        private val googleSource: UpdateInfoSource?,
        private val huaweiSource: UpdateInfoSource?,
        private val installerType: InstallerType) : AutoUpdateContract {
    companion object

    /**
     * Read once from the package manager. It is compared against the config and update info, and
     * stored by recordPrompt.
     */
    private val currentVersionCode: Int by lazy {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    /**
     * Set only by errorListener and never cleared. The check reads it when both sources have
     * answered, so any matching error reported before that point counts.
     */
    private var invalidApiVersion: Boolean = false

    private val errorListener = object : GlobalErrorHandlerContract.ErrorListener {
        // Always returns NO_ACTION, so this listener only observes errors and leaves the handler's
        // treatment of the request unchanged.
        override fun handle(request: Request, error: ApiErrorCode): GlobalErrorHandlerContract.Action {
            if (error == ApiErrorCode.INVALID_API_VERSION || error == ApiErrorCode.REQUIRED_API_UPGRADE) {
                invalidApiVersion = true
            }

            return GlobalErrorHandlerContract.Action.NO_ACTION
        }
    }

    /**
     * Registering here, before pendingUpdate is built, lets an API error from the config request
     * below be caught.
     */
    init {
        globalErrorHandler.addErrorListener(errorListener)
    }

    override fun removeErrorListener() {
        globalErrorHandler.removeErrorListener(errorListener)
    }

    /**
     * Lazy, so nothing is fetched until observePendingUpdate first reads this. The SingleSubject
     * keeps its one value, so later observers get the same outcome without a new fetch.
     */
    private val pendingUpdate: SingleSubject<Optional<PendingUpdate>> by lazy {
        SingleSubject.create<Optional<PendingUpdate>>().also { statSubject ->
            val source = when (installerType) {
                InstallerType.GOOGLE_PLAY -> googleSource
                InstallerType.HUAWEI_APP_GALLERY -> huaweiSource
                InstallerType.OTHER -> googleSource ?: huaweiSource
            }
            // A missing source or a failed fetch both become an empty Optional, so this side never
            // makes the zip fail.
            val updateInfoSingle = source
                ?.fetchUpdateInfo()
                ?.map { Optional(it) }
                ?.onErrorReturn { Optional(null) }
                ?: Single.just(Optional(null))

            val appConfigSingle = appConfigProvider
                    .getAppConfig()
                    .load(NetworkResource.Source.PREFER_CACHE)
                    // A config that can't be had (its request failed, none is stored) gives way to the
                    // app's defaults, so that an API error which stopped it still counts below.
                    .onErrorReturn { appConfigProvider.getAppConfig().current }

            // Waits for both the config and the update info before deciding.
            Single
                    .zip(appConfigSingle, updateInfoSingle,
                            BiFunction<ServerConfig, Optional<UpdateInfo>, Pair<ServerConfig, UpdateInfo?>> { appConfig, updateInfo ->
                                Pair(appConfig, updateInfo.value)
                            })
                    .subscribe { (appConfig, updateInfo) ->
                        when {
                            // Order of precedence: an API version error first, then the critical
                            // minimum version, then a store update. The two required causes carry
                            // no update info.
                            invalidApiVersion -> {
                                statSubject.onSuccess(Optional(
                                        PendingUpdate(PendingUpdate.Cause.INVALID_API_VERSION_ERROR, PendingUpdate.Necessity.REQUIRED, null)))
                            }
                            // Example: criticalMinVersionCode 120 and current 118 gives a REQUIRED
                            // update.
                            appConfig.criticalMinVersionCode > currentVersionCode -> {
                                statSubject.onSuccess(Optional(
                                        PendingUpdate(PendingUpdate.Cause.LOWER_THAN_CRITICAL_MIN_VERSION, PendingUpdate.Necessity.REQUIRED, null)))
                            }
                            else -> {
                                Log.d("Autoupdate", "Update info: $updateInfo")

                                val isAvailable = updateInfo?.let {
                                    // A null versionCode counts as 0, so it never beats the
                                    // current version. Example: versionCode 130 over current 118
                                    // with daysSinceRelease 2 and minDays 3 gives false.
                                    if ((it.versionCode ?: 0) > currentVersionCode) {
                                        // An update is available.
                                        if (it.daysSinceRelease >= appConfig.autoUpdateSettings.minDays) {
                                            // Min days have already expired since release.
                                            true
                                        } else {
                                            // Min days haven't expired yet.
                                            Log.d("Autoupdate", "Min days haven't expired yet " +
                                                    "(passed ${it.daysSinceRelease}, required ${appConfig.autoUpdateSettings.minDays})")
                                            false
                                        }
                                    } else false
                                } ?: false

                                Log.d("Autoupdate", "Is available: $isAvailable")

                                if (isAvailable) {
                                    statSubject.onSuccess(Optional(
                                            PendingUpdate(PendingUpdate.Cause.NEWER_APP_VERSION_AVAILABLE, PendingUpdate.Necessity.OPTIONAL, updateInfo)))
                                } else {
                                    // An empty Optional means there is nothing to prompt for.
                                    statSubject.onSuccess(Optional(null))
                                }
                            }
                        }
                    }
                    .addToDisposeBag()
        }
    }

    /**
     * Saves the time and the version that shouldPrompt compares against.
     */
    override fun recordPrompt() {
        preferences
                .edit()
                .putLong("last_prompt", DateTime.now().millis)
                .putInt("version_code", currentVersionCode)
                .apply()
    }

    /**
     * hide() stops callers from casting back to the subject and emitting into it. The observable
     * emits one value and then completes.
     */
    override fun observePendingUpdate(): Observable<Optional<PendingUpdate>> {
        return pendingUpdate
                .hide()
                .toObservable()
    }

    /**
     * Example: never prompted gives true. Prompted on the same version 180 minutes ago gives
     * false; prompted 241 minutes ago gives true. A new version code always gives true.
     */
    override fun shouldPrompt(): Boolean {
        val now = DateTime.now()

        val lastPrompt = preferences.getLong("last_prompt", 0)
        val savedVersionCode = preferences.getInt("version_code", 0)

        val promptedBefore = (lastPrompt != 0L)
        val sameVersionCode = (savedVersionCode == currentVersionCode)
        // The interval must be strictly more than 240 minutes. When lastPrompt is 0 this measures
        // from the epoch, but promptedBefore already decides that case.
        val intervalSatisfied = Minutes.minutesBetween(DateTime(lastPrompt), now).minutes > 240

        return !promptedBefore || !sameVersionCode || intervalSatisfied
    }
}
