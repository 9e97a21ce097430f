/*
 * Opens the NPS survey dialog over the main screen for an order id and checks what reaches
 * BackendServer.shared. The submit button stays disabled and sends nothing until a rating is
 * chosen. After a rating and a comment are given, the server's record for the courier holds the
 * score, the comment and the order id, the dialog closes and a share chooser starts. The main
 * looper is idled after actions so that the dialog's posted work runs before the assertions.
 */
package com.zenberel.delivery.ui.content

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.mibetec.ui.nps_survey.flow.NpsSurveyFlowFragment

/**
 * The NPS survey, opened over a screen as OrderActionPresenter opens it after a completed order
 * (the check-in that completes one waits on the check-in area's endpoints at the stand-in).
 */
@RunWith(AppTestRunner::class)
class NpsSurveyTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    @Test
    fun theScoreAndCommentReachTheServerButNotWithoutAScore() {
        val phone = "+905550002002"
        AppStart.signIn(app, phone)
        val screen = AppStart.follow(AppStart.intent(app, "")) as MainActivity
        // The order id is passed as the string "4711" and reaches the server as the number 4711,
        // as the last assertions check.
        NpsSurveyFlowFragment.newInstance("4711").show(screen.supportFragmentManager, "nps")
        shadowOf(getMainLooper()).idle()
        // The dialog is found by the tag given to show; requireView fails if the dialog has not
        // created its view yet.
        val form = screen.supportFragmentManager.findFragmentByTag("nps")!!.requireView()
        val submit = form.findViewById<View>(R.id.submit)
        assertTrue(AppStart.visibleTexts(form).contains(screen.getString(R.string.nps_survey_title)))

        // Without a score the survey is not sent.
        assertFalse(submit.isEnabled)
        // Clicking the disabled button must not send anything, which the empty npsResults proves.
        submit.performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(server.courier(phone)!!.npsResults.isEmpty())

        // Child index 9 gives score 9, as asserted below, so the rating buttons are counted from
        // zero.
        form.findViewById<ViewGroup>(R.id.ratings).getChildAt(9).performClick()
        form.findViewById<EditText>(R.id.comment).setText("Fair pay")
        submit.performClick()
        // The dialog's removal marks the end of the submission; the server is checked only after
        // it.
        AppStart.waitUntil { screen.supportFragmentManager.findFragmentByTag("nps") == null }

        // single() also proves that the earlier click on the disabled button sent nothing.
        val result = server.courier(phone)!!.npsResults.single()
        assertEquals(9, result.get("score").asInt)
        assertEquals("Fair pay", result.get("comment").asString)
        assertEquals(4711L, result.get("order_id").asLong)
        // A courier who would recommend the service is offered to share it.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)
        assertNull(screen.supportFragmentManager.findFragmentByTag("nps"))
    }
}
