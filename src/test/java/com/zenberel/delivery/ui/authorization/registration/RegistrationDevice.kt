/*
 * Acts as both the courier and the device for the registration tests. It opens the sign-in flow,
 * confirms a phone through SignInSteps, and answers the activities the form starts for results.
 * For the camera, it builds CameraActivity from the captured intent, writes a JPEG where
 * SelectImageUtils expects the camera output, and passes the result back. For the document picker,
 * it returns a file written under the cache directory. openSignIn must run before anything that
 * reads activity, and every step idles the main looper so posted work settles first.
 */
package com.zenberel.delivery.ui.authorization.registration

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.authorization.AuthorizationFlowFragment
import com.zenberel.delivery.ui.authorization.SignInSteps
import com.zenberel.delivery.ui.camera.SelectImageUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.mibetec.ui.camera.CameraActivity
import java.io.File

/**
 * What the registration tests do as the courier and the courier's device: reach the sign-in flow
 * from the app's start, confirm a new phone on the code screen, tap and type, and be the device's
 * camera and document picker (Robolectric's started intents and results).
 */
internal class RegistrationDevice(private val app: DApplication) {

    init {
        // Each test's app has a data directory of its own, while FileProvider keeps the roots it
        // read first for the rest of the run: they are read again for this app.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The activity the courier taps in (the sign-in flow's once [openSignIn] has run). */
    lateinit var activity: FragmentActivity

    /**
     * From the app's start to the sign-in flow at its phone-number screen; where the country has
     * languages to choose from, English is chosen first.
     */
    fun openSignIn(): AuthorizationFlowFragment {
        // When the first screen shows a language list, the second row is tapped and the activity
        // that this choice starts becomes the courier's activity. Without a list, the first screen
        // is already the sign-in activity.
        val screen = AppStart.follow(AppStart.intent(app, ""))
        val languages = screen.findViewById<RecyclerView>(R.id.languagesRecyclerView)
        activity = if (languages == null) {
            screen as FragmentActivity
        } else {
            languages.getChildAt(1).performClick()
            idle()
            AppStart.follow(shadowOf(screen).nextStartedActivity) as FragmentActivity
        }
        // Looks at the top-level fragments and one level of their children. single() fails the
        // test if the flow fragment is missing or appears twice.
        return activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<AuthorizationFlowFragment>().single()
    }

    /**
     * Enters the new courier's national number [national] (of the country dialled [dialCode]) and,
     * on the code screen, the SMS code the stand-in sent: the sign-in flow goes on to the form.
     */
    fun confirmNewPhone(national: String, dialCode: String = "90") =
        SignInSteps.enterCode(activity, SignInSteps.enterPhone(activity, national, dialCode))

    /**
     * Taps [button], which opens the camera flow; the device's camera writes a picture 40 pixels
     * wide, and with [retakeWith] the courier takes it again (that wide) from the preview. The
     * courier keeps the last one.
     */
    fun takePhoto(button: View, retakeWith: Int? = null) {
        click(button)
        takePhotoInCamera(retakeWith)
    }

    /** The camera flow [activity] just started: the picture taken (again with [retakeWith]) and kept, as [takePhoto] does. */
    fun takePhotoInCamera(retakeWith: Int? = null) {
        // The same captured intent is used to build CameraActivity and, later, to match the result
        // handed back to the form's activity.
        val toCamera = shadowOf(activity).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(CameraActivity::class.java, toCamera.intent).setup().get()
        // The first shot is always 40 pixels wide. A retake replaces it with a picture
        // [retakeWith] pixels wide, so the preview's width shows which picture was kept.
        shoot(camera, 40)
        if (retakeWith != null) {
            click(camera.findViewById(R.id.retakeButton))
            shoot(camera, retakeWith)
        }
        click(camera.findViewById(R.id.acceptButton))
        // The camera must have finished on accept, so the result code and intent read from its
        // shadow are final before they are handed back.
        assertTrue(camera.isFinishing)
        shadowOf(activity).receiveResult(toCamera.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        idle()
    }

    private fun shoot(camera: Activity, width: Int) {
        idle()
        val capture = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // Writes the picture where SelectImageUtils points the camera output, creating the parent
        // directories first, before the capture result is delivered. The height is always 30.
        SelectImageUtils.getCameraOutputFile(app).apply { parentFile!!.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // RESULT_OK with no data intent, since the picture is already in the output file.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        idle()
    }

    /** Taps [button], goes on past the help, and picks the device's file [name] (text "%PDF <name>") in the document picker. */
    fun pickFile(button: View, name: String) {
        click(button)
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.registration_file_help_continue))
        pickInPicker(name)
    }

    /** Picks the device's file [name] (text "%PDF <name>") in the document picker [activity] just started. */
    fun pickInPicker(name: String) {
        val toPicker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, toPicker.intent.action)
        // The file's text is %PDF followed by the name up to its first dot, so tax.pdf holds "%PDF
        // tax", which the form test later compares with the uploaded bytes.
        val file = File(app.cacheDir, "device/$name").apply { parentFile!!.mkdirs(); writeText("%PDF " + name.substringBefore('.')) }
        // A file URI is handed back as the picked document.
        shadowOf(activity).receiveResult(toPicker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    fun click(view: View) {
        view.performClick()
        idle()
    }

    /** Taps the view showing [text] under [root], or the row holding it that takes the tap. */
    fun clickText(root: View, text: String) {
        var view = find(root) { it is TextView && it.text.toString() == text }!!
        // Climbs to the nearest ancestor that takes taps, so a label inside a row taps the row.
        // The climb stops where the parent is no longer a View.
        while (!view.isClickable && !view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        click(view)
    }

    /**
     * Depth first in child order, with the root itself checked first; returns the first match.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /**
     * Three rounds of idling with a short sleep between them, giving background threads time to
     * post their results to the main looper.
     */
    fun idle() = repeat(3) {
        shadowOf(getMainLooper()).idle()
        Thread.sleep(20)
    }

    fun waitFor(condition: () -> Boolean) {
        // Polls for up to 15 seconds of wall time. The final assertion fails the test if the
        // condition never held.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) idle()
        assertTrue(condition())
    }
}
