/*
 * Checks CourierProvider's sign-in, persistence and logout, and RestoreSessionProvider's recovery
 * of a session from legacy storage, against a local BackendServer. Providers are built afresh from
 * the same preferences to stand in for a restart. The session store and client are shared through
 * setUp. Verification codes are requested with a raw POST on the client's OkHttpClient, read back
 * from the server, and then passed to login.
 */
package ru.mibetec.model.courier

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import balancer.BalancerRuleProvider
import com.google.gson.Gson
import com.zenberel.delivery.model.restore_session.RestoreSessionProvider
import network.interceptor.ApiKeyInterceptor
import network.interceptor.BalancerInterceptor
import network.interceptor.DeviceIdInterceptor
import network.interceptor.SessionInterceptor
import network.interceptor.UserAgentInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClient
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network.UserAgentProvider
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler
import ru.mibetec.base.model.session.SessionProvider
import ru.mibetec.base.model.session.SessionStorage
import ru.mibetec.model.courier.local.models.LogoutReason
import ru.mibetec.model.courier.remote.CourierAdapters

@RunWith(RobolectricTestRunner::class)
class CourierProviderTest {

    private val phone = "905550000002"
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer
    private lateinit var session: SessionProvider
    private lateinit var client: NetworkClient

    @Before
    fun setUp() {
        server = BackendServer.start()
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, server.url)
        // One session store is shared by the client's interceptor and every provider, so a token
        // saved at login is what later requests send.
        session = SessionProvider(context.getSharedPreferences("session", Context.MODE_PRIVATE), SessionStorage())
        val gson = Gson()
        client = NetworkClient(
            gson, GlobalErrorHandler(), UserAgentInterceptor(UserAgentProvider()), ApiKeyInterceptor("key"),
            DeviceIdInterceptor(DeviceId(context)), SessionInterceptor(gson, session), BalancerInterceptor(BalancerRuleProvider()),
        )
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(NetworkClientBuilder.API_URL_PROPERTY)
    }

    /**
     * Each call gives a new provider over the same preferences, so whatever one provider saved,
     * the next one must read.
     */
    private fun courierProvider() = CourierProvider(
        NetworkClientBuilder(client), context.getSharedPreferences("courier", Context.MODE_PRIVATE), session, DeviceId(context),
    )

    @Test
    fun signInStoresTheSessionAndTheCourierForTheNextStart() {
        server.addCourier(phone, name = "Ayse")
        // Requests a code so the server has one to hand back, and close() releases the response
        // because its body is not needed.
        client.okHttpClient.newCall(
            Request.Builder().url(NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x) + "request-verification-code")
                .post("""{"phone":"$phone"}""".toRequestBody("application/json".toMediaType())).build()
        ).execute().close()

        val courier = courierProvider().login(phone, server.lastSmsCode(phone)!!, null, null, true).blockingGet()

        assertEquals("Ayse", courier.firstName)
        // The stored token is one the server recognizes for this phone.
        assertTrue(server.isSignedIn(phone, session.getSession()!!))
        // A new provider finds the courier and the authorization without logging in again.
        val restarted = courierProvider()
        assertEquals(phone, restarted.getCourier()!!.phone)
        assertTrue(restarted.isAuthorized())
        // Completes only if the stored session still works against the server.
        restarted.refresh().blockingAwait()

        restarted.logout(LogoutReason.MANUAL_LOGOUT)
        // Logout clears both the saved courier and the session, so a fresh provider finds neither.
        assertNull(courierProvider().getCourier())
        assertNull(session.getSession())
    }

    @Test
    fun aLegacySessionIsRestoredWithItsCourier() {
        server.addCourier(phone, name = "Mehmet")
        courierProvider().login(phone, requestCode(), null, null, false).blockingGet()
        val legacy = session.getSession()!!
        // Only the legacy preferences now hold the token, so whatever is restored must come from
        // there.
        session.clear()
        // commit() writes synchronously, so the values are stored before the provider reads them.
        context.getSharedPreferences(RestoreSessionProvider.LEGACY_PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(RestoreSessionProvider.KEY_SESSION, legacy).putString(RestoreSessionProvider.KEY_COUNTRY, "TR").commit()
        val provider = RestoreSessionProvider(DeviceId(context), CountryProvider(context), client, CourierAdapters.FullModel(), context)

        // !! fails the test if nothing was restored.
        val restored = provider.loadLegacySession().blockingGet()!!

        assertEquals(Country.TR, restored.country)
        // The restored session is exactly the token that was written to legacy storage.
        assertEquals(legacy, restored.session)
        assertEquals("Mehmet", restored.courier.firstName)
        // A second load gives null, so the legacy data is used up by the first load.
        assertNull(provider.loadLegacySession().blockingGet())
    }

    /**
     * Requests a code for the test phone and returns the one the server recorded, and !! fails the
     * test if there is none.
     */
    private fun requestCode(): String {
        client.okHttpClient.newCall(
            Request.Builder().url(NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x) + "request-verification-code")
                .post("""{"phone":"$phone"}""".toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
        return server.lastSmsCode(phone)!!
    }
}
