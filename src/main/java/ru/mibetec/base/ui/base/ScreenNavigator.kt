/*
 * Chooses how a fragment opens the next screen: through the router of the nearest enclosing flow
 * fragment, or else through the activity's showFragment with a back-stack entry.
 */
package ru.mibetec.base.ui.base

import androidx.fragment.app.Fragment
import app.di.BaseActivity
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** Opens a screen after the current one, where the fragment that asks is shown. */
fun interface ScreenNavigator {
    fun openScreen(fragment: Fragment)
}

/**
 * Opens screens inside the nearest flow holding this fragment; without one, in its activity's
 * container, back returning to this screen.
 */
fun Fragment.getScreenNavigator(): ScreenNavigator {
    // Resolved when called, so the result follows the fragment's current parents.
    val flow = flowRouter()
    return if (flow != null) {
        // The screen factory returns this same instance each time it is invoked.
        ScreenNavigator { fragment -> flow.navigateTo(FragmentScreen { fragment }) }
    } else {
        // The activity must be a BaseActivity; the cast throws otherwise.
        ScreenNavigator { fragment -> (requireActivity() as BaseActivity).showFragment(fragment, addToBackStack = true) }
    }
}

/** The router of the nearest flow holding this fragment. */
fun Fragment.router(): Router = flowRouter() ?: error("Fragment ${javaClass.simpleName} is in no flow")

private fun Fragment.flowRouter(): Router? =
    generateSequence(parentFragment) { it.parentFragment }.firstNotNullOfOrNull { parent ->
        when (parent) {
            is BaseMoxyFlowFragment<*> -> parent.innerNavigation.router
            is BaseMvvmFlowFragment<*, *> -> parent.innerNavigation.router
            is BaseTeaFlowFragment<*, *> -> parent.innerNavigation.router
            else -> null
        }
    }
