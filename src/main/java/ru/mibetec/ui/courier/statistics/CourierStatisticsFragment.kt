/*
 * Hosts the courier statistics screen as a Compose view driven by CourierStatisticsViewModel. The
 * view model's state flow is collected into the composable, and every user action from the
 * composable is forwarded back to the view model. One-off events from the view model arrive
 * through handleEffect and are shown as snackbars. The initial period length travels in the
 * fragment arguments, so the fragment is expected to be created through newInstance.
 */
package ru.mibetec.ui.courier.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.model.analytics.screens.Screens
import ru.mibetec.model.courier.statistics.local.CourierStatisticsPeriod

class CourierStatisticsFragment : BaseMvvmFragment<CourierStatisticsViewModel, CourierStatisticsViewModel.Event>() {
    override val analyticsScreen = Screens.COURIER_STATISTICS

    companion object {
        /**
         * Defaults to DAY. The length is stored as a Serializable under the same key that
         * initialPeriodLength reads, so the two keys must stay identical.
         */
        fun newInstance(initialPeriodLength: CourierStatisticsPeriod.Length = CourierStatisticsPeriod.Length.DAY): CourierStatisticsFragment {
            return CourierStatisticsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("period_length", initialPeriodLength)
                }
            }
        }
    }

    /**
     * Lazy, so the arguments are read on first access rather than at construction.
     * requireArguments throws when the fragment has no arguments, and the cast throws when the key
     * is absent or holds another type.
     */
    val initialPeriodLength: CourierStatisticsPeriod.Length by lazy {
        requireArguments().getSerializable("period_length") as CourierStatisticsPeriod.Length
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
        return createComposeView {
            // collectAsState makes this composable recompose on each state emitted by stateFlow,
            // and .value takes the current state for this composition.
            val state = viewModel
                .stateFlow
                .collectAsState()
                .value

            courierStatisticsView(
                state = state,
                onLinkSelected = { link -> viewModel.openLink(link) },
                onOptionSelected = { option ->
                    viewModel.onOptionSelected(option)
                },
                onPeriodLengthSelected = { period -> viewModel.selectPeriod(period) },
                onReloadPeriodClick = { viewModel.reloadSelectedPeriod() },
                onBackPressed = { viewModel.close() }
            )
        }
    }

    /**
     * Routes system back to the same viewModel.close() as the on-screen back callback, then
     * returns true to report the press as handled.
     */
    override fun onBackPressed(): Boolean {
        viewModel.close()
        return true
    }

    override fun handleEffect(eff: CourierStatisticsViewModel.Event) {
        // Only ShowSnackbar is handled here; it passes this fragment together with the event's
        // message and style to SnackbarHelper.
        when (eff) {
            is CourierStatisticsViewModel.Event.ShowSnackbar -> {
                SnackbarHelper.show(this, eff.message, eff.style)
            }
        }
    }
}
