/*
 * Hosts the hire screen in a Compose view. The view draws from the view model's state flow and
 * sends the CTA clicks, link clicks and back presses to the view model. Effects from the view
 * model arrive at handleEffect, and its only branch does nothing with them.
 */
package ru.mibetec.model.hyperlocal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class HireHyperLocalFragment : BaseMvvmFragment<HireHyperLocalViewModel, HireHyperLocalViewModel.ViewEffect>() {

    override fun getScreen(): Screen = Screens.HIRE_HYPER_LOCAL

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView =
        createComposeView {
            // collectAsState subscribes to stateFlow and recomposes on each emission, so the view
            // is drawn from the newest state.
            val state = viewModel.stateFlow
                .collectAsState().value

            HireHyperLocalView(
                state = state,
                onCtaClicked = viewModel::onContinueClicked,
                onLinkClicked = viewModel::openLink
            )
        }

    /**
     * Lets code outside the fragment push an effect through the same handleEffect path the base
     * class uses.
     */
    fun dispatchEffect(effect: HireHyperLocalViewModel.ViewEffect) {
        handleEffect(effect)
    }

    override fun handleEffect(eff: HireHyperLocalViewModel.ViewEffect): Unit =
        when (eff) {
            // The view model sends no effects yet.
            else -> Unit
        }

    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()
        // Reports the press as handled whatever the view model did with it.
        return true
    }

    companion object
}
