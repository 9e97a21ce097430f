package ru.mibetec.base.ui.trivial

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Opens [screen] in a [TrivialBottomPanelFlowFragment] laid over the current screen (which stays
 * in the container); [onDismiss] runs when the panel closes.
 */
class TrivialBottomPanelFlowScreen(
    private val screen: FragmentScreen,
    private val onDismiss: (() -> Unit)? = null,
) : FragmentScreen {

    override val clearContainer: Boolean
        get() = false

    override fun createFragment(factory: FragmentFactory) =
        TrivialBottomPanelFlowFragment.newInstance({ screen }, onDismiss)
}

/** This screen shown in a bottom panel flow. */
fun FragmentScreen.toTrivialBottomPanelFlowScreen(onDismiss: (() -> Unit)? = null) =
    TrivialBottomPanelFlowScreen(this, onDismiss)

/** [screen] shown in a bottom panel flow. */
fun trivialBottomPanelFlowScreen(screen: FragmentScreen, onDismiss: (() -> Unit)? = null) =
    TrivialBottomPanelFlowScreen(screen, onDismiss)
