package com.zenberel.delivery.ui.country.select_language_flow

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.di.BaseActivity
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import locale.LanguageCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.mibetec.base.model.country.Language

@RunWith(AppTestRunner::class)
class SelectLanguageFlowTest {

    class HostActivity : BaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    /** Stands where UnauthorizedFlowFragment's presenter stands: the flow the selection reports to. */
    class HostFlowFragment : Fragment(), LanguageCallbacks {
        val selected = mutableListOf<Pair<Language, Boolean>>()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = View.generateViewId() }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The screen UnauthorizedScreenFactory.languageSelectionScreen() gives the flow.
            val screen = SelectLanguageFlowScreenFactory()
            childFragmentManager.beginTransaction()
                .replace(view.id, screen.createFragment(childFragmentManager.fragmentFactory))
                .commit()
        }

        override fun onLanguageSelected(language: Language, isDefaultLanguageSelected: Boolean) {
            selected += language to isDefaultLanguageSelected
        }
    }

    @Test
    fun asksTheServerListsTheCountrysLanguagesAndReportsThePick() {
        val server = BackendServer.shared
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val host = HostFlowFragment()
        activity.showFragment(host)

        // The flow asks the stand-in backend (on the io scheduler); it offers two, so the list opens.
        var rows = emptyList<CheckedTextView>()
        val deadline = System.currentTimeMillis() + 5_000
        while (rows.size < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            val list = activity.findViewById<RecyclerView?>(R.id.languagesRecyclerView)
            rows = (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) as CheckedTextView }
        }
        assertTrue(server.requests.any { it.path.endsWith("/locales") })

        // Turkish (the country's default, in effect with none saved) first and marked, then English.
        assertEquals(listOf("Türkçe", "English"), rows.map { it.text.toString() })
        assertEquals(listOf(true, false), rows.map { it.isChecked })

        rows[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Language.EN to false), host.selected)
    }
}
