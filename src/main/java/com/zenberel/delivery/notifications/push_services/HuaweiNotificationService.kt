/*
 * Connects Huawei Push Kit the same way the Firebase service connects Firebase. Data messages from
 * dataOfMap go to the presenter as PushNotifications, in a context built by the shared localized
 * function, and new tokens are stored with the HUAWEI type.
 */
package com.zenberel.delivery.notifications.push_services

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.zenberel.delivery.notifications.push_services.local.PushNotification
import dagger.android.AndroidInjection
import ru.mibetec.base.model.country.Language
import ru.mibetec.model.token.PushTokenRepository
import ru.mibetec.model.token.local.PushToken

/** Receives Huawei pushes and hands them to [NotificationServicePresenter] in the courier's language. */
class HuaweiNotificationService : HmsMessageService() {

    lateinit var presenter: NotificationServicePresenter
    lateinit var tokenProvider: PushTokenRepository

    override fun onCreate() {
        // Injection comes before super.onCreate, as in the Firebase service, so the fields are
        // ready before any message.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        presenter.onMessageReceived(localized(this, language), PushNotification(message.dataOfMap))
    }

    override fun onNewToken(token: String) {
        tokenProvider.updatePushToken(PushToken(token, PushToken.Type.HUAWEI))
    }

    companion object {
        /**
         * This language is separate from FirebaseNotificationService's, so each service needs its
         * own updateLanguage call.
         */
        @Volatile
        private var language: Language? = null

        /** The language of the texts of the notifications shown from now on. */
        fun updateLanguage(language: Language) {
            this.language = language
        }
    }
}
