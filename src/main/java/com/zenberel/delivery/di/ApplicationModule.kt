package com.zenberel.delivery.di

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import com.zenberel.delivery.model.messages.notifications.NotificationsApi
import com.zenberel.delivery.model.messages.notifications.NotificationsList
import com.zenberel.delivery.model.messages.notifications.NotificationsProvider
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.utils.Utils

/**
 * The application-wide providers of HandlerFactory, UtilsProviderFactory, TelephonyManagerFactory,
 * WifiManagerFactory and NotificationsListFactory.
 */
object ApplicationModule {

    /** A handler on the main thread. */
    fun provideHandler(): Handler = Handler(Looper.getMainLooper())

    fun provideUtils(): Utils = Utils()

    fun provideTelephonyManager(context: Context): TelephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    fun provideWifiManager(context: Context): WifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    fun provideNotificationsList(networkClientBuilder: NetworkClientBuilder): NotificationsList =
        NotificationsProvider(networkClientBuilder.createApi(NotificationsApi::class.java, ApiType.NEW_2_x, "NotificationsApi"))
}
