/*
 * The e-mail confirmation screen. It takes the address as a fragment argument and forwards the
 * back, repeat and cancel buttons, and the system back, to ConfirmEmailViewModel. It draws each
 * state that view model emits while started. Snackbar commands are shown through SnackbarHelper.
 */
package com.zenberel.delivery.ui.profile.confirmemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenberel.delivery.databinding.ConfirmEmailFragmentBinding
import kotlinx.coroutines.flow.collect
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument

/** Tells the courier a letter went to [email] to confirm it, and sends it again on request. */
class ConfirmEmailFragment : BaseMvvmFragment<ConfirmEmailViewModel, ConfirmEmailViewModel.ViewCommand>() {

    companion object {
        private const val ARG_EMAIL = "args.email"

        /**
         * Create the fragment through this, because reading email without the argument throws.
         */
        fun newInstance(email: String) = ConfirmEmailFragment().withArgument(ARG_EMAIL, email)
    }

    val email: String
        get() = requireArguments().getString(ARG_EMAIL)!!

    private val binding by viewBinding(ConfirmEmailFragmentBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.back.setOnClickListener { viewModel.onBackClicked() }
        binding.repeat.setOnClickListener { viewModel.onRepeatPressed() }
        binding.cancel.setOnClickListener { viewModel.onCancelClicked() }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { viewModel.stateFlow.collect(::render) }
    }

    private fun render(state: ConfirmEmailState) {
        binding.toolbarTitle.text = state.toolbarTitle
        binding.icon.setImageResource(state.iconResId)
        binding.title.text = state.title
        binding.description.text = state.description
        binding.repeat.text = state.repeatButtonTitle
        // Repeat is disabled while a request runs, so taps cannot start a second send.
        binding.repeat.isEnabled = !state.isRequestInProgress
        binding.cancel.text = state.cancelButtonTitle
    }

    override fun handleEffect(eff: ConfirmEmailViewModel.ViewCommand) {
        when (eff) {
            is ConfirmEmailViewModel.ViewCommand.ShowSnack -> SnackbarHelper.show(this, eff.message, eff.style)
        }
    }

    override fun onBackPressed(): Boolean {
        // System back takes the same path as the back button, and returning true marks it as
        // handled by this fragment.
        viewModel.onBackClicked()
        return true
    }
}
