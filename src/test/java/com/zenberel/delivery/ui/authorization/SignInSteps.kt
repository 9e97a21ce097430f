/*
 * Shared helpers that walk the signed-out flow through real activities. They open the launcher,
 * pick a language, enter a phone number, read back the SMS code BackendServer issued, and enter
 * it. Each step idles or waits on the main looper, because screens change only after background
 * work posts back to it. openPhoneLogin runs first, and enterPhone and enterCode take the activity
 * it returns.
 */
package com.zenberel.delivery.ui.authorization

import android.app.Activity
import android.os.Looper.getMainLooper
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.authorization.number.NumberFragment
import com.zenberel.delivery.ui.authorization.verify.VerifyCodeView
import com.zenberel.delivery.ui.authorization.verify.VerifyFragment
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The steps of the signed-out flow as a courier takes them, from the app's launcher. */
object SignInSteps {

    val app: DApplication get() = ApplicationProvider.getApplicationContext()

    /** The launcher, then the country's default language: the phone-number login. */
    fun openPhoneLogin(): FragmentActivity {
        // AppStart.follow opens the launcher intent and every activity it starts in turn. Tapping
        // the first language row selects the default language.
        val screen = AppStart.follow(AppStart.intent(app, "")) as FragmentActivity
        val languages = screen.findViewById<RecyclerView>(R.id.languagesRecyclerView)
        (languages.getChildAt(0) as CheckedTextView).performClick()
        waitFor { screen.shown(NumberFragment::class.java) != null }
        return screen
    }

    /** Enters the national number [national] (of the country dialled [dialCode]) and asks for a code; gives the code the stand-in sent. */
    fun enterPhone(screen: FragmentActivity, national: String, dialCode: String = "90"): String {
        val number = screen.shown(NumberFragment::class.java)!!.requireView()
        number.findViewById<EditText>(R.id.phoneEditText).setText(national)
        number.findViewById<Button>(R.id.nextStepButton).performClick()
        waitFor { screen.shown(VerifyFragment::class.java) != null }
        // The code is looked up by dial code plus national digits, so 90 and 5550000077 give
        // 905550000077. The !! fails the test if no code was sent for that number.
        return BackendServer.shared.lastSmsCode("$dialCode$national")!!
    }

    /** Clears the code screen's field, types [code] into it and presses next. */
    fun enterCode(screen: FragmentActivity, code: String) {
        val verify = screen.shown(VerifyFragment::class.java)!!.requireView()
        verify.findViewById<VerifyCodeView>(R.id.verifyCodeView).apply {
            this.code = ""
            this.code = code
        }
        verify.findViewById<Button>(R.id.nextStepButton).performClick()
        // Idled once instead of waited on, because callers check the following screen themselves.
        shadowOf(getMainLooper()).idle()
    }

    /** The activity [screen] started last, opened with every activity it starts in turn. */
    fun next(screen: Activity): Activity = AppStart.follow(shadowOf(screen).nextStartedActivity)

    /** The resumed fragment of [type] anywhere under this activity's fragments; null when none. */
    fun <T : Fragment> FragmentActivity.shown(type: Class<T>): T? = find(supportFragmentManager, type)

    /**
     * Searches depth first in fragment order. A resumed fragment of the type is returned;
     * otherwise only added fragments have their children searched, so fragments that are not added
     * are skipped along with everything under them.
     */
    private fun <T : Fragment> find(manager: FragmentManager, type: Class<T>): T? = manager.fragments.firstNotNullOfOrNull {
        if (type.isInstance(it) && it.isResumed) type.cast(it) else if (it.isAdded) find(it.childFragmentManager, type) else null
    }

    /** Runs the main looper until [condition] holds (background work posts to it); fails when it doesn't. */
    fun waitFor(condition: () -> Boolean) {
        // waitUntil can return with the condition still false, and this assertion turns that case
        // into a test failure.
        AppStart.waitUntil(condition)
        assertTrue(condition())
    }
}
