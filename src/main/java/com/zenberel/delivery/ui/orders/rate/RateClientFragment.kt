/*
 * Binds the rate-the-client tab to RateClientViewModel. Comment edits go to the view model as they
 * happen, but the star score goes only when the send button is pressed, just before submitRating.
 * render draws each emitted state while the view is started. Snackbar events arrive through
 * handleEffect, and the tab names itself to the order details screen by its key, its analytics
 * screen and itself as the fragment.
 */
package com.zenberel.delivery.ui.orders.rate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zenberel.delivery.databinding.RateClientFragmentBinding
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.orders.OrderDetailsTab
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.ui.snackbar.showSnackbar
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.OrderScreen
import ru.mibetec.model.analytics.screens.Screen

/**
 * The order details tab where the courier rates the client of a completed order (a score of one
 * to five stars and a comment) and sends it; a rating already given is shown instead.
 */
class RateClientFragment : BaseMvvmFragment<RateClientViewModel, RateClientViewModel.Event>(), OrderDetailsTab {

    private val binding by viewBinding(RateClientFragmentBinding::inflate)

    /** The id of the order shown by the hosting screen. */
    val order: String get() = (requireActivity() as OrderDetailsActivity).currentOrder.id

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts at zero of five stars, so nothing is picked until the courier taps or the state
        // brings a score.
        binding.ratingView.setRate(0, MAX_SCORE)
        // Edits reach the view model only while the rating can still be changed, so text that
        // render writes into a disabled field is not sent back.
        binding.commentEditText.doAfterTextChanged { text ->
            if (viewModel.state.isEditable) viewModel.setComment(text.toString())
        }
        binding.submitButton.setOnClickListener {
            // No listener reports star taps, so the score is read from the view at send time.
            viewModel.setRating(binding.ratingView.rateCurrent)
            viewModel.submitRating()
        }
        // launchWhenStarted suspends collection while the view is stopped, and the scope ends with
        // the view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.stateFlow.collect { render(it) }
        }
    }

    private fun render(state: RateClientViewState) = with(binding) {
        title.text = state.dialogTitle
        // The stars the courier picked stay until they are sent; a score the view model holds replaces them.
        if (state.score > 0 || !state.isEditable) ratingView.setRate(state.score, MAX_SCORE)
        ratingView.setSelectionEnabled(state.isEditable)
        // Text is replaced only when it differs, so the state echoing what the courier just typed
        // does not reset the cursor or fire the text listener again.
        if (commentEditText.text.toString() != state.comment) commentEditText.setText(state.comment)
        commentEditText.hint = state.commentHint
        commentEditText.isEnabled = state.isEditable
        progress.setVisible(state.isLoading)
        submitButton.setVisible(state.actionButton != null)
        state.actionButton?.let {
            submitButton.text = it.text
            submitButton.isEnabled = it.isEnabled
        }
    }

    override fun handleEffect(eff: RateClientViewModel.Event) {
        when (eff) {
            is RateClientViewModel.Event.Snack -> showSnackbar(eff.message, eff.style)
        }
    }

    override fun getKey(): OrderDetailsTab.Key = OrderDetailsTab.Key.RATE_CLIENT

    override fun getScreen(): Screen = OrderScreen(order)

    override fun asFragment(): Fragment = this

    /** Whether the tab's content is scrolled away from its top. */
    override fun isAvailable(): Boolean = binding.root.canScrollVertically(-1)

    private companion object {
        const val MAX_SCORE = 5
    }
}
