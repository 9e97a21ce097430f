/*
 * Runs the order check-in flow as a dialog fragment whose bottom panel slides in shortly after
 * start and whose collapse ends the flow. Back presses and navigation clicks are forwarded to
 * CheckInFlowPresenter, which asks the view to collapse the panel. When the collapse animation
 * ends, the panel callback reports it to the presenter, which dismisses the dialog. The launch
 * parameters travel in the arguments bundle under the "parameters" key. canChildScrollUp tells the
 * panel whether the view under a touch, or one of its scrollable ancestors, can still scroll up.
 */
package com.zenberel.delivery.ui.order_checkin.flow

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.databinding.CheckInFlowFragmentBinding
import app.resources.ResourceIds2
import com.zenberel.delivery.ui.order_checkin.CheckInParameters
import com.zenberel.utils.isInside
import chat.ChatNavigator
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyDialogFlowFragment
import ru.mibetec.base.ui.bottom_panel.BottomPanel
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.viewBinding

class CheckInFlowFragment : BaseMoxyDialogFlowFragment<CheckInFlowPresenter>(), CheckInFlowView {
    override val containerId: Int = ResourceIds2.fragmentContainer

    companion object {
        /**
         * Writes the parameters under the same "parameters" key that the lazy parameters property
         * reads back, so the two keys must stay identical.
         */
        fun newInstance(parameters: CheckInParameters): CheckInFlowFragment {
            val fragment = CheckInFlowFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("parameters", parameters)
            }
            return fragment
        }
    }

    /**
     * Lazy, so the bundle is read on first access, for example by the presenter factory; a
     * fragment created without newInstance throws here.
     */
    val parameters: CheckInParameters by lazy {
        val parcelable = requireArguments().getParcelable<Parcelable>("parameters")
            ?: throw IllegalStateException("arg 'parameters' should not be null")
        parcelable as CheckInParameters
    }

    /**
     * Must be assigned before openChat runs, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chat: ChatNavigator

    private val binding by viewBinding(CheckInFlowFragmentBinding::inflate)

    override val presenter: CheckInFlowPresenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onStart() {
        super.onStart()
        // Expansion is posted with a 100 ms delay, and every onStart posts it again, so the panel
        // expands again after the fragment returns to the foreground.
        Handler(Looper.getMainLooper()).postDelayed({ showBottomPanel() }, 100L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navigationView.setOnClickListener { onNavigationClick(it) }
        // The panel starts collapsed without animation, so the delayed expand(true) animates it
        // into view.
        binding.bottomPanel.collapse(false)
        binding.bottomPanel.setMiddlePositionEnabled(false)
        binding.bottomPanel.setCanChildScrollUpCallback { _, event -> canChildScrollUp(event) }
        // This is the only place in the fragment that calls presenter.onPanelCollapsed, so every
        // close request that collapses the panel dismisses the dialog only after the animation
        // finishes.
        binding.bottomPanel.setOnPositionChangeAnimationEndedCallback {
            if (it == BottomPanel.Position.COLLAPSED) presenter.onPanelCollapsed()
        }
    }

    /**
     * Returning true consumes the back press; the presenter collapses the panel instead of leaving
     * the screen at once.
     */
    override fun onBackPressed(): Boolean {
        presenter.handleBack()
        return true
    }

    override fun setTitle(title: String) {
        binding.titleView.text = title
    }

    override fun setStepIndex(stepIndex: String?) {
        binding.stepIndexView.setHtmlTextOrHide(stepIndex)
    }

    override fun openChat() {
        chat.open(requireContext())
    }

    override fun showAlert(alertMessage: AlertMessage) {
        showAlertDialog(alertMessage)
    }

    override fun collapsePanel() {
        binding.bottomPanel.collapse(true)
    }

    private fun showBottomPanel() {
        // The posted call can run after the view is destroyed, and binding must not be touched
        // then.
        if (view == null) return
        binding.bottomPanel.expand(true)
    }

    private fun onNavigationClick(clickedView: View) {
        presenter.onNavigationClicked()
    }

    /**
     * The result goes to the panel's callback. It is true when the first RecyclerView, ScrollView
     * or NestedScrollView found above the touched view can scroll towards its top (direction -1).
     */
    private fun canChildScrollUp(event: MotionEvent): Boolean {
        // Find the deepest view under the touch point
        fun findTouchedView(parent: View, event: MotionEvent): View? {
            if (!event.isInside(parent)) return null
            if (parent !is ViewGroup) return parent
            var touchedView: View? = null
            // Children are checked in index order and the first hit wins, so overlapping children
            // resolve by index, not by drawing order.
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (event.isInside(child)) {
                    touchedView = child
                    break
                }
            }
            // Descends until it reaches a leaf or a group with no child under the point; that view
            // is returned.
            return if (touchedView == null) parent else findTouchedView(touchedView, event)
        }

        // Scan up the view hierarchy to see if there are vertically scrollable views
        fun View.canScrollUp(): Boolean {
            // Walks up from the touched view and stops at fragmentContainer without checking it.
            // The nearest scrollable decides: a RecyclerView at its top inside a scrolled
            // NestedScrollView yields false.
            var descendant: View = this
            val fragmentContainer = binding.fragmentContainer
            while (true) {
                if (descendant == fragmentContainer) break
                // A parent that is not a View, such as the root, casts to null and ends the loop.
                val parent = descendant.parent as? View
                when (descendant) {
                    is RecyclerView -> return descendant.canScrollVertically(-1)
                    is ScrollView -> return descendant.canScrollVertically(-1)
                    is NestedScrollView -> return descendant.canScrollVertically(-1)
                }
                parent ?: break
                descendant = parent
            }
            return false
        }

        // A touch outside the container finds no view and yields false.
        return findTouchedView(binding.fragmentContainer, event)?.canScrollUp() ?: false
    }
}
