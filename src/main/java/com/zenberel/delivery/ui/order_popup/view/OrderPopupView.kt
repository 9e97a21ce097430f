/*
 * Hosts the popup's layout and hands its two buttons to whichever OrderPopupListener is set. The
 * listener fills the texts through show and toggles the buttons through showProgress while an
 * answer is on its way.
 */
package com.zenberel.delivery.ui.order_popup.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.popup.OrderPopupListener
import com.zenberel.delivery.databinding.OrderPopupViewBinding
import ru.mibetec.base.utils.setTextOrHide

/** An offered order as it pops up: what is offered and the buttons to accept or reject it. */
class OrderPopupView(context: Context) : FrameLayout(context) {

    /**
     * Inflated with attach set to true, so the layout is added as this frame's child right away.
     */
    private val binding = OrderPopupViewBinding.inflate(LayoutInflater.from(context), this, true)

    /** [presenter] fills the popup now and gets the courier's answer. */
    fun setPresenter(presenter: OrderPopupListener) {
        binding.acceptButton.setOnClickListener { presenter.onAcceptClicked() }
        binding.rejectButton.setOnClickListener { presenter.onRejectClicked() }
        // Called after both click listeners are set, so a presenter that acts on the view already
        // finds the buttons wired.
        presenter.onViewAttached(this)
    }

    fun show(title: CharSequence, message: CharSequence?) {
        binding.popupTitle.text = title
        binding.popupMessage.setTextOrHide(message)
    }

    /** While an answer is sent, the buttons wait; [error] tells why the last one failed. */
    fun showProgress(inProgress: Boolean, error: CharSequence? = null) {
        binding.acceptButton.isEnabled = !inProgress
        binding.rejectButton.isEnabled = !inProgress
        binding.popupError.setTextOrHide(error)
    }
}
