package com.zenberel.delivery.notifications.push_services

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import balancer.BalancerRuleProvider
import cancellation.CancellationMessageProvider
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.zenberel.delivery.db.AppDatabase
import com.zenberel.delivery.model.app_review.AppReviewProvider
import com.zenberel.delivery.model.contract.ContractApi
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.messages.notifications.NotificationsList
import com.zenberel.delivery.model.messages.report.ReportProvider
import com.zenberel.delivery.notifications.action_push.ActionPushHandler
import com.zenberel.delivery.notifications.display.AppNotificationChannel
import com.zenberel.delivery.notifications.display.AppNotificationDisplay
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandler
import com.zenberel.delivery.ui.order_popup.OrderPopupHandler
import core.AppContext
import io.reactivex.Completable
import io.reactivex.Single
import network.interceptor.ApiKeyInterceptor
import network.interceptor.BalancerInterceptor
import network.interceptor.DeviceIdInterceptor
import network.interceptor.SessionInterceptor
import network.interceptor.UserAgentInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClient
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network.UserAgentProvider
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler
import ru.mibetec.base.model.session.SessionProvider
import ru.mibetec.base.model.session.SessionStorage
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.account_security.AccountSecurityProvider
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.order.OrderModule
import ru.mibetec.model.order_list.OrderListItemsProvider
import time.DateTimeProvider

@RunWith(RobolectricTestRunner::class)
class PushToDisplayTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer
    private lateinit var service: FirebaseNotificationService

    @Before
    fun setUp() {
        AppContext.set(context)
        server = BackendServer.start(apiKey = "test-key")
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, server.url)
        val gson = Gson()
        val session = SessionProvider(context.getSharedPreferences("push-test", Context.MODE_PRIVATE), SessionStorage())
        val network = NetworkClientBuilder(
            NetworkClient(
                gson, GlobalErrorHandler(), UserAgentInterceptor(UserAgentProvider()), ApiKeyInterceptor("test-key"),
                DeviceIdInterceptor(DeviceId(context)), SessionInterceptor(gson, session), BalancerInterceptor(BalancerRuleProvider()),
            )
        )
        val prefs = context.getSharedPreferences("push-test-app", Context.MODE_PRIVATE)
        val clock = DateTimeProvider()
        val database = Database(Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build())
        val orderProvider = OrderModule().provideOrder(clock, network, database)
        // The courier has not signed in, so only the types allowed without authorization get through.
        val presenter = NotificationServicePresenterModule(context, AppNotificationDisplay.getInstance()).createPresenter(
            ContractProvider(network.createApi(ContractApi::class, "ContractApi")),
            CancellationMessageProvider(),
            object : ActionPushHandler {
                override fun handleAction(context: Context, data: Map<String, String>) = Completable.complete()
                override fun handleActionNow(activity: app.di.BaseActivity) = Completable.complete()
                override fun handleActionDelayed(activity: app.di.BaseActivity, delayInMs: Long) = Completable.complete()
            },
            object : OrderPopupHandler {
                override fun showPopup(context: Context, popup: com.zenberel.delivery.model.on_demand_popup.local.OnDemandPopup) = Unit
            },
            AppConfigProvider(network, prefs, gson, clock),
            OrderListItemsProvider(
                network.createApi(api.OrderApi::class.java, ApiType.NEW_2_x, name = "OrderApi"), orderProvider, clock,
                updateAvailableBatches = { Completable.complete() }, refreshBatch = { Single.error(UnsupportedOperationException()) },
            ),
            orderProvider,
            AppReviewProvider(prefs),
            GlobalPushHandler(),
            object : NotificationsList { override fun update() = Unit },
            object : ReportProvider {
                override fun sendReport(comment: String) = Completable.complete()
                override fun sendReport(topicId: Int, message: String, screenshot: java.io.File?) = Completable.complete()
            },
            object : AccountSecurityProvider {
                override fun isVerificationPending() = false
                override fun refreshVerificationState() = Unit
            },
            StringResources(context),
            clock,
            CourierProvider(network, prefs, session, DeviceId(context)),
        )
        AppNotificationChannel.createDefaultChannels()
        service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
        FirebaseNotificationServiceInjector.injectPresenter(service, presenter)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(NetworkClientBuilder.API_URL_PROPERTY)
    }

    @Test
    fun aGeneralPushIsPostedAndAnOrderPushOfASignedOutCourierIsDropped() {
        val manager = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        service.onMessageReceived(RemoteMessage(mapOf("type" to "order_change", "order_id" to "7", "message" to "Changed")))
        assertEquals(0, manager.allNotifications.size)

        service.onMessageReceived(RemoteMessage(mapOf("type" to "general", "message" to "Shift starts at 9")))

        val posted = manager.allNotifications.single()
        assertEquals("Shift starts at 9", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(AppNotificationChannel.SIGNIFICANT.id, posted.channelId)
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals("com.zenberel.delivery.ui.main.MainActivity", opens.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opens.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
