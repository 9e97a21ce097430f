package com.zenberel.delivery.ui.orders

import ru.mibetec.model.appconfig.client.local.RemoteConfig

/** The courier's config as the order screens read it, taken when it was made. */
class AppConfig(val config: RemoteConfig)
