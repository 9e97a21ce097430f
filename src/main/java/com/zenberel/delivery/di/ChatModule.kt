package com.zenberel.delivery.di

import android.app.Application
import chat.ChatNavigator
import javax.inject.Provider
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.token.PushTokenRepository

/**
 * The support chat (ChatServiceFactory, ChatConfigFactory): the chat service is the Intercom
 * messenger, which needs no set-up of its own here; the configured chat is that service, asked for
 * only when the chat is first wanted.
 */
class ChatModule {

    fun provideChatService(
        application: Application,
        country: CountryProvider,
        networkClientBuilder: NetworkClientBuilder,
        pushTokenRepository: PushTokenRepository,
        courier: CourierProvider,
    ): ChatNavigator = ChatNavigator()

    fun provideChatConfig(appConfig: AppConfigProvider, country: CountryProvider, dependency: Provider<*>): ChatNavigator =
        dependency.get() as ChatNavigator
}
