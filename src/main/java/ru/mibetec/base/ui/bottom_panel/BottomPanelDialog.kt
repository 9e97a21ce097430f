package ru.mibetec.base.ui.bottom_panel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog

/**
 * A dialog whose content ([createContentView]) slides up in a [BottomPanel] over a dimmed screen.
 * Back or a tap on the dimmed part closes it: the panel slides down, then the dialog goes.
 */
abstract class BottomPanelDialog(context: Context) : AppCompatDialog(context) {

    private lateinit var panel: BottomPanel
    private var closing = false

    /** The content of the panel, inflated into (not attached to) [container]. */
    protected abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val root = FrameLayout(context)
        root.setBackgroundColor(DIM_COLOR)
        root.setOnClickListener { close(true) }
        panel = BottomPanel(context)
        panel.setMiddlePositionEnabled(false)
        panel.setHideable(true)
        panel.addView(createContentView(LayoutInflater.from(context), panel))
        // Taps on the content must not reach the dimmed part behind it.
        panel.getChildAt(0).isClickable = true
        panel.setOnPositionChangeAnimationEndedCallback { position ->
            if (position == BottomPanel.Position.COLLAPSED && closing) dismiss()
        }
        root.addView(
            panel,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        )
        setContentView(root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onStart() {
        super.onStart()
        closing = false
        panel.post { if (!closing) panel.expand(true) }
    }

    override fun onBackPressed() {
        close(true)
    }

    /** Slides the panel down ([animate]) and then dismisses the dialog. */
    fun close(animate: Boolean) {
        if (closing) return
        closing = true
        if (!::panel.isInitialized || panel.position == BottomPanel.Position.COLLAPSED) {
            dismiss()
        } else {
            panel.collapse(animate)
        }
    }

    private companion object {
        const val DIM_COLOR = 0x66000000
    }
}
