/*
 * Drives a booking screen with three mutually exclusive states: loading spinner, text message, or
 * a number picker of time variants. The presenter pushes these states and the title and button
 * text through the view interface. The picker's values are positions 0..n-1, and VariantFormatter
 * turns each position into its label. The confirm button sends the current position back to the
 * presenter, which answers by calling openChat.
 */
package com.zenberel.delivery.ui.orders.available.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import chat.ChatNavigator

import com.zenberel.delivery.databinding.SingleTapBookingFragmentBinding

import moxy.ktx.moxyPresenter

import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.viewBinding

class SingleTapBookingFragment : BaseMoxyFragment<SingleTapBookingPresenter>(), SingleTapBookingView {

    private val binding by viewBinding(SingleTapBookingFragmentBinding::inflate)
    override val presenter: SingleTapBookingPresenter by moxyPresenter {
        presenterProvider.get()
    }

    /**
     * Disables the confirm button so no position can be sent while the variant list is still being
     * fetched.
     */
    override fun showLoading() {
        binding.background.setVisibleOrInvisible(false)
        binding.message.setVisibleOrInvisible(false)
        binding.picker.setVisibleOrInvisible(false)
        binding.progress.setVisibleOrInvisible(true)
        binding.confirmButton.isEnabled = false
    }

    override fun setTitle(title: String) {
        binding.title.text = title
    }

    override fun showMessage(message: String) {
        binding.background.setVisibleOrInvisible(false)
        binding.message.setVisibleOrInvisible(true)
        binding.picker.setVisibleOrInvisible(false)
        binding.progress.setVisibleOrInvisible(false)

        binding.message.text = message
        binding.confirmButton.isEnabled = false
    }

    /**
     * The presenter calls this only with a non-empty list, so maxValue is never below minValue.
     */
    override fun showVariants(variants: List<String>) {
        binding.background.setVisibleOrInvisible(true)
        binding.message.setVisibleOrInvisible(false)
        binding.picker.setVisibleOrInvisible(true)
        binding.progress.setVisibleOrInvisible(false)

        binding.confirmButton.isEnabled = true
        binding.picker.minValue = 0
        // With three variants, the picker holds values 0, 1 and 2, and each value is also the
        // index into the presenter's list of times.
        binding.picker.maxValue = variants.size - 1
        binding.picker.setFormatter(VariantFormatter(variants))
    }

    override fun setButtonText(text: String) {
        binding.confirmButton.text = text
    }

    /**
     * requireContext throws if the fragment is not attached when the presenter issues this
     * command.
     */
    override fun openChat(chat: ChatNavigator, initialMessage: String) {
        chat.open(requireContext(), initialMessage)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passes the selected picker position to the presenter
        binding.confirmButton.setOnClickListener(::onConfirmClicked)

        // Stops the wheel from cycling from the last variant back to the first.
        binding.picker.wrapSelectorWheel = false

    }

    /**
     * binding.picker.value is a list index, not a time; the presenter maps it back to a DateTime.
     */
    private fun onConfirmClicked(v: View?) {
        presenter.onVariantSelected(binding.picker.value)
    }
}
