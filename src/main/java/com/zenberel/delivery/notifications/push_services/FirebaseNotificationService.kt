/*
 * Connects Firebase Cloud Messaging to the app. Each incoming data message is wrapped as a
 * PushNotification and passed to the injected presenter, with a context localized to the chosen
 * language. Each new token is stored as a FIREBASE push token. The language lives in the
 * companion, so all instances share it, and it is set apart from the Huawei service's language.
 */
package com.zenberel.delivery.notifications.push_services

import android.content.Context
import chat.ChatNavigator
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenberel.delivery.notifications.push_services.local.PushNotification
import dagger.android.AndroidInjection
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.country.Language
import ru.mibetec.model.token.PushTokenRepository
import ru.mibetec.model.token.local.PushToken

/**
 * Receives Firebase pushes and hands them to [NotificationServicePresenter] in the courier's
 * language. The fields are set by FirebaseNotificationServiceInjector, through the app's injector when
 * the service is created.
 */
class FirebaseNotificationService : FirebaseMessagingService() {

    lateinit var presenter: NotificationServicePresenter
    lateinit var chatNavigator: ChatNavigator
    lateinit var tokenProvider: PushTokenRepository
    lateinit var countryProvider: CountryProvider

    override fun onCreate() {
        // Injection must come before super.onCreate, so the fields are set before Firebase can
        // deliver a message.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        presenter.onMessageReceived(localizedContext(this), PushNotification(message.data))
    }

    override fun onNewToken(token: String) {
        tokenProvider.updatePushToken(PushToken(token, PushToken.Type.FIREBASE))
    }

    companion object {
        /**
         * Volatile because updateLanguage and message delivery may run on different threads.
         */
        @Volatile
        private var language: Language? = null

        /** The language of the texts of the notifications shown from now on. */
        fun updateLanguage(language: Language) {
            this.language = language
        }

        internal fun localizedContext(context: Context): Context = localized(context, language)
    }
}

/** A context whose resources speak [language]; the context itself when none is set. */
internal fun localized(context: Context, language: Language?): Context {
    // With no language chosen, the context passed in is returned unchanged.
    language ?: return context
    // The configuration is copied so that the original context's resources stay as they are; only
    // the new context gets the locale.
    val configuration = android.content.res.Configuration(context.resources.configuration)
    configuration.setLocale(language.systemLocale)
    return context.createConfigurationContext(configuration)
}
