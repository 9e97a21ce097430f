/*
 * Wraps the config read from an AppConfigProvider into a new AppConfig on each create call.
 */
package com.zenberel.delivery.ui.orders

import ru.mibetec.model.appconfig.AppConfigProvider

/**
 * Creates an instance of [AppConfig].
 */
class AppConfigFactory {
    fun create(appConfigProviderContract: AppConfigProvider): AppConfig {
        return AppConfig(
            appConfigProviderContract.config()
        )
    }
}
