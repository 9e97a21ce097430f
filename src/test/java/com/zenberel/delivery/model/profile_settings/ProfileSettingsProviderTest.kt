/*
 * Builds the real network stack against a local BackendServer and signs a courier in through the
 * real SMS-code flow. It then tests ProfileSettingsProvider over that stack. Setup has to run in
 * order: start the server, point NetworkClientBuilder at it through a system property, then build
 * the client and courier provider. After that it creates the courier on the server, requests a
 * code, logs in with it, and only then creates the provider. Teardown stops the server and clears
 * the property.
 */
package com.zenberel.delivery.model.profile_settings

import abtesting.AbTestingProvider
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import balancer.BalancerRuleProvider
import com.google.gson.Gson
import java.io.File
import network.interceptor.ApiKeyInterceptor
import network.interceptor.BalancerInterceptor
import network.interceptor.DeviceIdInterceptor
import network.interceptor.SessionInterceptor
import network.interceptor.UserAgentInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.country.Language
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClient
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network.UserAgentProvider
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler
import ru.mibetec.base.model.session.SessionProvider
import ru.mibetec.base.model.session.SessionStorage
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.RequisiteKey
import ru.mibetec.model.server_locale.ServerLocaleProvider
import time.DateTimeProvider

@RunWith(RobolectricTestRunner::class)
class ProfileSettingsProviderTest {

    private val phone = "905550000003"
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer
    private lateinit var builder: NetworkClientBuilder
    private lateinit var courierProvider: CourierProvider
    private lateinit var provider: ProfileSettingsProvider

    @Before
    fun setUp() {
        server = BackendServer.start()
        // NetworkClientBuilder reads its API base address from this system property, so it must be
        // set before any client is built.
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, server.url)
        // The session is kept in shared preferences. The session interceptor reads it, so requests
        // made after login carry it.
        val session = SessionProvider(context.getSharedPreferences("session", Context.MODE_PRIVATE), SessionStorage())
        val gson = Gson()
        val client = NetworkClient(
            gson, GlobalErrorHandler(), UserAgentInterceptor(UserAgentProvider()), ApiKeyInterceptor("key"),
            DeviceIdInterceptor(DeviceId(context)), SessionInterceptor(gson, session), BalancerInterceptor(BalancerRuleProvider()),
        )
        builder = NetworkClientBuilder(client)
        courierProvider = CourierProvider(builder, context.getSharedPreferences("courier", Context.MODE_PRIVATE), session, DeviceId(context))
        // The courier has to exist on the server before the verification code is requested.
        server.addCourier(phone, name = "Ayse")
        // The code request is sent through the same OkHttp client, so the server records a code
        // for this phone.
        client.okHttpClient.newCall(
            Request.Builder().url(NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x) + "request-verification-code")
                .post("""{"phone":"$phone"}""".toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
        // Logs in with the code the server recorded, which stores the session and the courier
        // locally.
        courierProvider.login(phone, server.lastSmsCode(phone)!!, null, null, false).blockingGet()

        val countryProvider = CountryProvider(context)
        // The provider is built for Turkey, on the same builder and the signed-in courier
        // provider.
        provider = ProfileSettingsProviderFactory().createProfileSettingsProvider(
            AbTestingProvider(DeviceId(context)),
            builder,
            Country.TR,
            AppConfigProvider(builder, context.getSharedPreferences("config", Context.MODE_PRIVATE), gson, DateTimeProvider()),
            ServerLocaleProvider(builder, countryProvider),
            courierProvider
        )
    }

    @After
    fun tearDown() {
        server.stop()
        // Clearing the property stops later tests from using the stopped server's address.
        System.clearProperty(NetworkClientBuilder.API_URL_PROPERTY)
    }

    @Test
    fun anEditedFieldReachesTheServerAndTheStoredCourier() {
        // Changing the name field must reach the server and the locally stored courier.
        provider.updateField(ProfileField("name", "Elif")).blockingAwait()

        assertEquals("Elif", server.courier(phone)!!.name)
        // The server's name field appears locally as the courier's first name.
        assertEquals("Elif", courierProvider.getCourier()!!.firstName)
    }

    @Test
    fun anUploadedRequisiteFileIsKeptByTheServer() {
        val file = File(context.cacheDir, "license.pdf").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // A key object with only the key the server files the upload under.
        val requisite = object : RequisiteKey { override val key = "driver_license_file" }

        provider.uploadFile(requisite, file).blockingAwait()

        val uploaded = server.courier(phone)!!.requisiteFiles.getValue("driver_license_file")
        // The server keeps the file name and the exact bytes.
        assertEquals("license.pdf", uploaded.first)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), uploaded.second)
    }

    @Test
    fun theServerListsTheLanguagesOfTheSelectedCountry() {
        val countryProvider = CountryProvider(context)
        // Selecting Indonesia changes which country's languages the server is asked for.
        countryProvider.setSelectedCountry(Country.ID)

        // The server returns Indonesian first, then English.
        assertEquals(listOf(Language.ID, Language.EN), ServerLocaleProvider(builder, countryProvider).loadLanguages().blockingGet())
    }
}
