/*
 * Checks BaseActivity's fragment hosting and the viewBinding delegate under Robolectric. A minimal
 * activity shows a fragment whose binding counts its inflations. The tests idle the main looper
 * after each transaction, so it has taken effect before anything is asserted. The second test
 * pushes and pops another screen to show that the binding follows the fragment's view, not the
 * fragment.
 */
package ru.mibetec.base.ui.base

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.di.BaseActivity
import com.zenberel.delivery.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.mibetec.base.utils.viewBinding

@RunWith(RobolectricTestRunner::class)
class BaseUiTest {

    class HostActivity : BaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // AppCompat needs an AppCompat theme before super.onCreate builds the window.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Wraps any view as a binding, so no generated binding class or layout is needed.
     */
    class TestBinding(private val root: View) : ViewBinding {
        override fun getRoot(): View = root
    }

    class BoundFragment : Fragment() {
        /**
         * Counts calls to the inflate lambda, so the test can see when the delegate makes a new
         * binding.
         */
        var inflations = 0
        val binding by viewBinding { inflater: LayoutInflater, _: ViewGroup?, _: Boolean ->
            inflations++
            TestBinding(FrameLayout(inflater.context))
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            binding.root
    }

    /**
     * Fragment transactions commit asynchronously on the main looper, and this runs the queued
     * work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun showFragmentPutsTheScreenIntoTheContainer() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = BoundFragment()

        activity.showFragment(fragment)
        idle()

        assertSame(fragment, activity.currentFragment)
        // The fragment's view sits directly inside the container with that id.
        assertEquals(R.id.base_container, (fragment.requireView().parent as View).id)
    }

    @Test
    fun viewBindingIsDroppedWithTheViewAndInflatedAgainForTheNextView() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = BoundFragment()
        activity.showFragment(fragment)
        idle()
        val firstRoot = fragment.binding.root
        assertSame(fragment.requireView(), firstRoot)

        // Another screen replaces it on the back stack: the fragment stays, its view goes.
        activity.showFragment(Fragment(), addToBackStack = true)
        idle()
        activity.supportFragmentManager.popBackStack()
        idle()

        // The view was inflated once at first and once more when popping the back stack recreated
        // it.
        assertEquals(2, fragment.inflations)
        assertNotSame(firstRoot, fragment.requireView())
        // The binding read now belongs to the new view, not to the one that was destroyed.
        assertSame(fragment.requireView(), fragment.binding.root)
    }
}
