/*
 * Runs a flow fragment's inner Cicerone navigation, with the navigator set on resume and removed
 * on pause. Resumed flows are registered in a shared map, so a nested flow leaving its first
 * screen can step back in the flow around it.
 */
package ru.mibetec.base.ui.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator

/**
 * The inner navigation of a flow fragment: a Cicerone whose screens go into the container
 * [containerId] of the fragment's view, through its child fragment manager. The navigator is set
 * while the fragment is resumed.
 */
internal class FlowNavigation(private val fragment: Fragment, private val containerId: () -> Int) {

    val cicerone: Cicerone<Router> = Cicerone.create()

    private companion object {
        // Holds a flow only between its onResume and onPause, so an entry never outlives the
        // resumed state.
        val resumedFlows = HashMap<Fragment, FlowNavigation>()
    }

    fun onResume() {
        resumedFlows[fragment] = this
        // A new navigator is made on each resume, with the container id read only now, when the
        // view exists.
        cicerone.getNavigatorHolder().setNavigator(
            object : AppNavigator(fragment.requireActivity(), containerId(), fragment.childFragmentManager) {
                // Leaving the flow's first screen leaves the flow: the flow it is shown in steps
                // back; a flow shown by the activity itself leaves the activity.
                override fun activityBack() {
                    val parentFlow = generateSequence(fragment.parentFragment) { it.parentFragment }
                        .firstOrNull { it is BaseMoxyFlowFragment<*> || resumedFlows.containsKey(it) }
                    when {
                        // A Moxy flow is matched by its type even when it is not resumed; other
                        // flow kinds are found only through the map.
                        parentFlow is BaseMoxyFlowFragment<*> -> parentFlow.innerNavigation.router.exit()
                        parentFlow != null -> resumedFlows.getValue(parentFlow).cicerone.router.exit()
                        else -> super.activityBack()
                    }
                }
            }
        )
    }

    fun onPause() {
        resumedFlows.remove(fragment)
        cicerone.getNavigatorHolder().removeNavigator()
    }

    /**
     * Back inside the flow: the current inner screen may handle it; otherwise, with more than one
     * inner screen, the router steps back. With one screen left the press is not handled here.
     */
    fun onBackPressed(): Boolean {
        val manager: FragmentManager = fragment.childFragmentManager
        val current = manager.findFragmentById(containerId())
        if ((current as? BackPressHandler)?.onBackPressed() == true) return true
        // For example, after forwarding from A to B the count is 1, so exit returns to A; with no
        // entries, false lets the host handle back.
        if (manager.backStackEntryCount > 0) {
            cicerone.router.exit()
            return true
        }
        return false
    }
}
