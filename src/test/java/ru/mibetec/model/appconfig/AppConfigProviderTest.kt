/*
 * Checks AppConfigProvider against a local BackendServer, and how AutoUpdateProvider reads its
 * critical minimum version. setUp builds the same client the app uses, pointed at the server by a
 * system property, plus a provider that keeps config in its own preferences. tearDown undoes both.
 * Each test changes values on the server first and then reads them through the provider, so the
 * assertions show what the provider took from the latest answer.
 */
package ru.mibetec.model.appconfig

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import balancer.BalancerRuleProvider
import com.google.gson.Gson
import com.zenberel.delivery.model.autoupdate.AutoUpdateProvider
import com.zenberel.delivery.model.autoupdate.local.PendingUpdate
import network.interceptor.ApiKeyInterceptor
import network.interceptor.BalancerInterceptor
import network.interceptor.DeviceIdInterceptor
import network.interceptor.SessionInterceptor
import network.interceptor.UserAgentInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.NetworkClient
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network.UserAgentProvider
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.base.model.session.SessionProvider
import ru.mibetec.base.model.session.SessionStorage
import ru.mibetec.base.utils.Installer
import time.DateTimeProvider

@RunWith(RobolectricTestRunner::class)
class AppConfigProviderTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer
    private lateinit var errorHandler: GlobalErrorHandler
    private lateinit var provider: AppConfigProvider

    @Before
    fun setUp() {
        server = BackendServer.start(apiKey = "test-key")
        // Must be set before the client's APIs are built from it.
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, server.url)
        val gson = Gson()
        // Kept in a field because pendingUpdate hands the same handler to AutoUpdateProvider.
        errorHandler = GlobalErrorHandler()
        val client = NetworkClient(
            gson,
            errorHandler,
            UserAgentInterceptor(UserAgentProvider()),
            ApiKeyInterceptor("test-key"),
            DeviceIdInterceptor(DeviceId(context)),
            SessionInterceptor(gson, SessionProvider(context.getSharedPreferences("session", Context.MODE_PRIVATE), SessionStorage())),
            BalancerInterceptor(BalancerRuleProvider()),
        )
        provider = AppConfigProvider(
            NetworkClientBuilder(client),
            context.getSharedPreferences("app-config", Context.MODE_PRIVATE),
            gson,
            DateTimeProvider(),
        )
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(NetworkClientBuilder.API_URL_PROPERTY)
    }

    /**
     * The installed app's version code as Robolectric reports it. Thresholds are set relative to
     * it, so the tests hold for any build.
     */
    private val versionCode get() = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    @Test
    fun refreshTakesTheServersNewConfig() {
        // The first load reads the server's defaults, where the registration reward is 0.
        provider.getAppConfig().load(NetworkResource.Source.PREFER_NETWORK).blockingGet()
        assertEquals(0, provider.serverConfig().registrationReward)

        server.setConfig("rewards_courier_registration", 150)
        // The server value is text, and the assertion below shows the provider exposes it as the
        // number 4100.
        server.setConfig("app_min_version", "4100")
        // Loads again after the change, so the provider's config reflects the new answer.
        provider.getAppConfig().load(NetworkResource.Source.PREFER_NETWORK).blockingGet()

        assertEquals(150, provider.serverConfig().registrationReward)
        assertEquals(4100, provider.serverConfig().criticalMinVersionCode)
    }

    /**
     * Builds an update provider on the same AppConfigProvider and takes the first pending update
     * it emits, whose value is null when none is pending. The tests call this right after changing
     * the server config, without loading the config themselves.
     */
    private fun pendingUpdate() = AutoUpdateProvider(
        context,
        context.getSharedPreferences("autoupdate", Context.MODE_PRIVATE),
        provider,
        errorHandler,
        null,
        null,
        Installer.InstallerType.OTHER,
    ).observePendingUpdate().blockingFirst().value

    @Test
    fun criticalMinVersionAboveTheInstalledOneRequiresAnUpdate() {
        // A minimum one above the installed version makes the update required.
        server.setConfig("app_min_version", (versionCode + 1).toString())
        val update = pendingUpdate()!!
        assertEquals(PendingUpdate.Necessity.REQUIRED, update.necessity)
        assertEquals(PendingUpdate.Cause.LOWER_THAN_CRITICAL_MIN_VERSION, update.cause)
    }

    @Test
    fun criticalMinVersionNotAboveTheInstalledOneRequiresNothing() {
        server.setConfig("app_min_version", versionCode.toString())
        // A minimum equal to the installed version needs no update, so only a strictly higher
        // minimum counts.
        assertNull(pendingUpdate())
    }
}
