package ru.mibetec.base.ui.trivial

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.zenberel.delivery.R
import ru.mibetec.base.ui.base.BackPressHandler
import ru.mibetec.base.ui.bottom_panel.BottomPanel

/**
 * A flow shown in a [BottomPanel] over a dimmed screen, as a dialog ([show]) or, navigated to,
 * over the previous screen. It opens the screen [newInstance] was given; its screens move among
 * themselves through [innerNavigation], and leaving the first one (back, a tap on the dimmed part,
 * or the router's exit) slides the panel down and closes the flow, calling its dismiss callback.
 */
class TrivialBottomPanelFlowFragment : AppCompatDialogFragment(), BackPressHandler {

    private var screenProvider: (() -> Screen)? = null
    private var onDismiss: (() -> Unit)? = null

    val innerNavigation: Cicerone<Router> = Cicerone.create()

    private var panel: BottomPanel? = null
    private var closing = false
    private var finished = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : AppCompatDialog(requireContext(), theme) {
            override fun onBackPressed() {
                this@TrivialBottomPanelFlowFragment.onBackPressed()
            }
        }.apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        root.setBackgroundColor(DIM_COLOR)
        root.isClickable = true
        root.setOnClickListener { close() }
        val panel = BottomPanel(context)
        panel.setHideable(true)
        panel.setMiddlePositionEnabled(false)
        panel.addView(FrameLayout(context).apply {
            id = R.id.base_trivial_container
            isClickable = true
            setBackgroundColor(Color.WHITE)
        })
        panel.setOnPositionChangeAnimationEndedCallback { position ->
            if (position == BottomPanel.Position.COLLAPSED && closing) finish()
        }
        root.addView(
            panel,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        )
        this.panel = panel
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a re-creation the fragment manager brings the inner screens back by itself.
        if (savedInstanceState == null) {
            screenProvider?.let { innerNavigation.router.newRootScreen(it()) }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        panel?.let { panel -> panel.post { if (!closing) panel.expand(true) } }
    }

    override fun onResume() {
        super.onResume()
        innerNavigation.getNavigatorHolder().setNavigator(
            object : AppNavigator(requireActivity(), R.id.base_trivial_container, childFragmentManager) {
                // Leaving the first inner screen closes the panel instead of the activity.
                override fun activityBack() {
                    close()
                }
            }
        )
    }

    override fun onPause() {
        innerNavigation.getNavigatorHolder().removeNavigator()
        super.onPause()
    }

    override fun onDestroyView() {
        panel = null
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        val current = childFragmentManager.findFragmentById(R.id.base_trivial_container)
        if ((current as? BackPressHandler)?.onBackPressed() == true) return true
        if (childFragmentManager.backStackEntryCount > 0) {
            innerNavigation.router.exit()
        } else {
            close()
        }
        return true
    }

    /** Slides the panel down, then closes the flow. */
    fun close() {
        if (closing) return
        closing = true
        val panel = panel
        if (panel == null || panel.position == BottomPanel.Position.COLLAPSED) finish() else panel.collapse(true)
    }

    private fun finish() {
        if (finished) return
        finished = true
        onDismiss?.invoke()
        if (showsDialog) {
            dismissAllowingStateLoss()
        } else if (isAdded && !parentFragmentManager.isStateSaved) {
            parentFragmentManager.popBackStack()
        }
    }

    companion object {
        private const val DIM_COLOR = 0x66000000

        /** A panel flow that opens the screen [screenProvider] makes; [onDismiss] runs when it closes. */
        @JvmStatic
        @JvmOverloads
        fun newInstance(screenProvider: () -> Screen, onDismiss: (() -> Unit)? = null) =
            TrivialBottomPanelFlowFragment().also {
                it.screenProvider = screenProvider
                it.onDismiss = onDismiss
            }
    }
}
