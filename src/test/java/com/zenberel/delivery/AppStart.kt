/*
 * Runs the app under Robolectric from its launcher, or from a named main tab, and reports what
 * ends up on screen. start picks an intent, follow opens it and each app activity started from it,
 * then the last one's visible texts are printed and its decor view is drawn to a PNG under target.
 * The companion's helpers are shared by other tests. signIn puts a courier session into the app
 * through its CourierProvider, and hostTrackingService answers bindService with a
 * Robolectric-built LocationTrackingService. waitFor, waitUntil and settle alternate sleeping with
 * idling the main looper so results that background threads post get run.
 */
package com.zenberel.delivery

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.gson.JsonObject
import com.zenberel.delivery.location.LocationTrackingService
import com.zenberel.delivery.ui.contract.ContractCourier
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.delivery.ui.timeslots.TimeslotsCourier
import com.zenberel.delivery.ui.taxi.TaxiCourier
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import config.AppBuildConfig
import network.interceptor.ApiKeyInterceptor
import network.interceptor.DeviceIdInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder

/**
 * README's start command: `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`,
 * with `-Dscreen=NAME` to open another screen. The backend stand-in is up ([AppTestRunner]) and
 * Robolectric creates DApplication from the manifest; the launcher activity is opened and every
 * activity it starts followed; then the visible texts of the screen are printed and its picture is
 * written to `target/start.png` (`target/start-NAME.png`). Left out of the plain test run.
 * With no screen the host records no store as the app's installer, as Robolectric has it, and the
 * app shows its installation block; a screen's run begins behind the check ([Runner]).
 */
@RunWith(AppStart.Runner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /** The start command's host: a store installed the app only for a run that names a screen. */
    class Runner(testClass: Class<*>) : AppTestRunner(testClass) {
        /**
         * This reads the same screen property as start. Unset or empty gives null, so no installer
         * is recorded and the launcher leads to the installation block instead of sign-in.
         */
        override fun installer() = if (System.getProperty("screen").isNullOrEmpty()) null else GOOGLE_PLAY
    }

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<DApplication>()
        val screen = System.getProperty("screen").orEmpty()
        // Tab runs have already signed a courier in and started MainActivity by the time this
        // returns.
        val intent = intent(app, screen)
        val activity = follow(intent)
        println("== ${activity.javaClass.simpleName}")
        visibleTexts(activity.window.decorView).forEach(::println)
        // For example, -Dscreen=profile writes target/start-profile.png, while no screen writes
        // target/start.png.
        val name = if (screen.isEmpty()) "start" else "start-$screen"
        val file = File("target/$name.png")
        file.outputStream().use { picture(activity).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture: ${file.absolutePath}")
    }

    companion object {
        const val SIGNED_OUT = "signed_out"

        /**
         * The launcher's intent from the manifest (for no screen and for `signed_out`); for a
         * main-screen tab's name (taking, timeslots, profile…) a courier is first signed in at the
         * stand-in through the app's own provider, and the main screen is started at that tab.
         */
        fun intent(app: DApplication, screen: String): Intent {
            // Both the empty screen and signed_out take the manifest's launcher intent unchanged.
            // The !! fails if the manifest declares no launcher activity.
            if (screen.isEmpty() || screen == SIGNED_OUT) return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            // A name like "timeslots" becomes MainTab.TIMESLOTS. An unknown name throws
            // IllegalArgumentException here, before any courier is signed in.
            val tab = MainTab.valueOf(screen.uppercase())
            // Every tab run signs in the same courier. The taxi, contract and timeslots tabs then
            // get that courier prepared for their mode before the main screen opens.
            signIn(app, "+905550000001")
            if (tab == MainTab.TAXI_MODE_HOME || tab == MainTab.TAXI_MODE_ORDERS) TaxiCourier.prepare(app, "+905550000001")
            if (tab == MainTab.CONTRACT_ROUTE) ContractCourier.prepare(app, "+905550000001")
            if (tab == MainTab.TIMESLOTS) TimeslotsCourier.prepare(app, "+905550000001")
            // The orders tab opens at the available orders: the stand-in holds two.
            if (tab == MainTab.TAKING) repeat(2) { BackendServer.shared.addOrder(null) }
            // MainActivity.start records its intent on the application's shadow. The next line
            // takes it off that queue, so no other start may come in between.
            MainActivity.start(app, MainPath.fromTab(tab))
            return shadowOf(app).nextStartedActivity
        }

        /** Signs the courier with [phone] in through the app's CourierProvider, with the SMS code the stand-in sent. */
        fun signIn(app: DApplication, phone: String) {
            // This is the same shared instance whose URL AppTestRunner put into the API property
            // before the application was created.
            val server = BackendServer.shared
            server.addCourier(phone)
            val request = Request.Builder()
                .url(NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x) + "request-verification-code")
                .post(JsonObject().apply { addProperty("phone", phone) }.toString().toRequestBody("application/json".toMediaType()))
                .build()
            // A bare OkHttp client carrying only the app token and this device's id asks for the
            // code. The app's own client is not involved until the login below.
            OkHttpClient.Builder()
                .addInterceptor(ApiKeyInterceptor(AppBuildConfig.appToken))
                .addInterceptor(DeviceIdInterceptor(DeviceId(app)))
                .build().newCall(request).execute().close()
            // blockingGet holds the test thread until the login completes or fails. The code
            // exists because execute above returned only after the server answered.
            app.appComponent.courierProvider().login(phone, server.lastSmsCode(phone)!!, null, null, false).blockingGet()
        }

        /**
         * Opens [intent]'s activity, then each activity of the app it starts in turn; gives the last
         * one. Intents for the system (a permission request) are left to Robolectric's records.
         */
        fun follow(intent: Intent): Activity {
            // Each round opens an activity with setup, lets posted work run, and then looks for
            // the next explicit intent that activity started.
            var activity: Activity = open(intent)
            while (true) {
                // Settling first lets activities started from posted or background work get
                // recorded before the queue is read.
                settle()
                val shadow = shadowOf(activity)
                // Started intents are drawn in order until one has a component. Intents without
                // one are consumed and dropped. When none remain, the current activity is the
                // result, so the loop runs as long as each opened activity starts another.
                val next = generateSequence { shadow.nextStartedActivity }.firstOrNull { it.component != null } ?: return activity
                activity = open(next)
            }
        }

        /** Makes the app's location tracking service as the host would and binds whoever binds it to this one. */
        fun hostTrackingService(app: DApplication): ServiceController<LocationTrackingService> {
            // Bound before its creation runs the main thread, where a bind may already wait.
            val service = Robolectric.buildService(LocationTrackingService::class.java)
            // The binder is registered for this component before create runs. A bindService issued
            // during the main-thread work that creation triggers is then answered with this
            // instance's binder.
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, LocationTrackingService::class.java), service.get().onBind(null))
            // create runs onCreate. Callers keep the controller to deliver the start commands the
            // app asks for.
            return service.create()
        }

        /** Waits up to 15 s for [condition], the main thread running what background work posts to it meanwhile. */
        fun waitFor(condition: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 15_000
            // The condition is checked before each round, and each round sleeps 20 ms and then
            // idles the main looper. After 15 s the loop gives up and the assertion below fails
            // the test.
            while (!condition() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(getMainLooper()).idle()
            }
            org.junit.Assert.assertTrue(condition())
        }

        /** Runs the main looper until [done] holds (the app's network calls run on io threads), for up to 15 s. */
        fun waitUntil(done: () -> Boolean) {
            // Unlike waitFor this never fails. Past the deadline it idles once more and returns,
            // leaving the check to the caller.
            val deadline = System.currentTimeMillis() + 15_000
            while (!done() && System.currentTimeMillis() < deadline) {
                shadowOf(getMainLooper()).idle()
                Thread.sleep(20)
            }
            shadowOf(getMainLooper()).idle()
        }

        /** Lets the main thread run what the app's background work (network, timers) posts to it for a second. */
        private fun settle() = repeat(20) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(50)
            shadowOf(getMainLooper()).idle()
        }

        @Suppress("UNCHECKED_CAST")
        private fun open(intent: Intent): Activity {
            // Only explicit intents reach here, since follow skips those without a component. The
            // !! fails for any other.
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // setup drives the activity through create, start, postCreate, resume and visible
            // before it is returned.
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        /** The texts of the shown text views under [view], in layout order. */
        fun visibleTexts(view: View): List<String> = when {
            // A hidden view prunes its whole subtree. isShown is false when any ancestor is hidden
            // or the view is not attached.
            !view.isShown -> emptyList()
            // Blank texts, such as an empty string or only spaces, are dropped, so each text view
            // contributes zero or one entry.
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            // Children are visited by index, depth first, so nested texts appear before those of
            // later siblings.
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }

        private fun picture(activity: Activity): Bitmap {
            val root = activity.window.decorView
            // Both sizes are raised to at least 1 because createBitmap rejects a zero width or
            // height, which a window that was never laid out would give.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            return bitmap
        }
    }
}
