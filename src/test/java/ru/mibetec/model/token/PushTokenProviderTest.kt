package ru.mibetec.model.token

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.FirebaseMessaging
import org.joda.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.model.token.local.PushToken
import ru.mibetec.model.token.source.FirebasePushTokenSource
import ru.mibetec.model.token.source.HuaweiPushTokenSource

@RunWith(RobolectricTestRunner::class)
class PushTokenProviderTest {

    @Test
    fun theTokenFoundAtStartAndANewOneFromTheSameServiceAreHandedOut() {
        val provider = PushTokenProvider(
            FirebasePushTokenSource(),
            HuaweiPushTokenSource(ApplicationProvider.getApplicationContext(), "app-id")
        )

        val first = provider.pushTokenOrNothing(Duration.standardSeconds(5)).blockingGet().value!!
        // The Firebase stand-in answers at once, before the Huawei source on its I/O thread.
        assertEquals(PushToken(FirebaseMessaging.getInstance().token.result, PushToken.Type.FIREBASE), first)

        provider.updatePushToken(PushToken("fcm-new", PushToken.Type.FIREBASE))
        assertEquals("fcm-new", provider.observeTokens().blockingFirst().token)
    }
}
