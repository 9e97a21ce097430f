/*
 * Builds the auto-update provider with a private "autoupdate" preferences file and the installer
 * type. Each store's update source is created only when that store's mobile services report
 * SUCCESS on the device. asBaseContract exposes the result as the core lifecycle listener type.
 */
package com.zenberel.delivery.model.autoupdate

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability
import com.zenberel.delivery.model.autoupdate.source.GoogleUpdateInfoSource
import com.zenberel.delivery.model.autoupdate.source.HuaweiUpdateInfoSource
import core.LifecycleListener as BaseContract
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandlerContract
import ru.mibetec.base.utils.Installer
import ru.mibetec.model.appconfig.AppConfigProvider

class AutoUpdateProviderFactory {
    private fun isGmsAvailable(context: Context): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    private fun isHuaweiAvailable(context: Context): Boolean {
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == com.huawei.hms.api.ConnectionResult.SUCCESS
    }

    /**
     * If neither service is available, both sources are null. The provider then never reports a
     * store update but still applies the API error and critical version checks.
     */
    fun createProvider(context: Context, configProvider: AppConfigProvider, globalErrorHandler: GlobalErrorHandlerContract) : AutoUpdateContract {
        return AutoUpdateProvider(
                context,
                context.getSharedPreferences("autoupdate", Context.MODE_PRIVATE),
                configProvider,
                globalErrorHandler,
                if (isGmsAvailable(context)) GoogleUpdateInfoSource() else null,
                if (isHuaweiAvailable(context)) HuaweiUpdateInfoSource() else null,
                Installer.currentInstallerType())
    }

    /**
     * A plain upcast, which compiles because AutoUpdateContract is a subtype of the imported
     * LifecycleListener.
     */
    fun asBaseContract(contract: AutoUpdateContract): BaseContract {
        return contract
    }
}
