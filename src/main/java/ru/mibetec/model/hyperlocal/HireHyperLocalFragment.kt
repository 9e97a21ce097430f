package ru.mibetec.model.hyperlocal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class HireHyperLocalFragment : BaseMvvmFragment<HireHyperLocalViewModel, HireHyperLocalViewModel.Effect>() {

    override val screen: Screen
        get() = Screens.HIRE_HYPER_LOCAL

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView =
        createComposeView {
            // Each new state emitted by the view model recomposes the screen with that value.
            val state = viewModel.state
                .collectAsState().value

            // Both callbacks go straight to view model methods, so the screen holds no click
            // logic.
            hireHyperLocalView(
                viewState = state,
                onContinueClicked = viewModel::onContinueClicked,
                openMedia = viewModel::openLink
            )
        }

    override fun dispatchEffect(effect: HireHyperLocalViewModel.Effect) {
        handleEffect(effect)
    }

    fun handleEffect(eff: HireHyperLocalViewModel.Effect): Unit =
        when (eff) {
        }

    /**
     * The back press goes to the view model, and true is returned to report it as handled here.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()
        return true
    }

    companion object
}
