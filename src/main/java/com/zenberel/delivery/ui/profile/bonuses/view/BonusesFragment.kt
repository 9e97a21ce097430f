/*
 * Shows the bonus lists from BonusesViewModel: it collects the state while started and redraws the
 * whole screen from each one. Whether the loading, error and empty views show follows from which
 * lists are null or empty. Each list is rebuilt from scratch with one inflated row per bonus, and
 * each row's buttons pass its bonus back to the view model.
 */
package com.zenberel.delivery.ui.profile.bonuses.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.zenberel.delivery.databinding.BonusItemBinding
import com.zenberel.delivery.databinding.BonusesFragmentBinding
import com.zenberel.delivery.ui.profile.bonuses.viewmodel.BonusesViewModel
import kotlinx.coroutines.flow.collect
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.utils.viewBinding

/** The courier's current and finished bonuses, each with its link and its message to share. */
class BonusesFragment : BaseMvvmFragment<BonusesViewModel, Unit>() {

    private val binding by viewBinding(BonusesFragmentBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { viewModel.stateFlow.collect(::render) }
    }

    private fun render(state: BonusesViewModel.State) {
        binding.bonusesTitle.text = state.title
        // The spinner shows only until the current list arrives or loading fails.
        binding.bonusesProgress.isVisible = state.current == null && state.error == null
        binding.bonusesError.text = state.error
        binding.bonusesError.isVisible = state.error != null
        binding.bonusesEmpty.text = state.emptyText
        // The empty text needs both lists loaded and empty; while they are null, during loading or
        // after a failure, it stays hidden.
        binding.bonusesEmpty.isVisible = state.current?.isEmpty() == true && state.finished?.isEmpty() == true
        showItems(binding.bonusesCurrent, state.current.orEmpty())
        binding.bonusesFinishedTitle.text = state.finishedTitle
        binding.bonusesFinishedTitle.isVisible = !state.finished.isNullOrEmpty()
        showItems(binding.bonusesFinished, state.finished.orEmpty())
    }

    private fun showItems(list: LinearLayout, items: List<BonusesViewModel.Item>) {
        // All rows are dropped and inflated again on every state, so no row or click listener is
        // carried over from an earlier bonus.
        list.removeAllViews()
        items.forEach { item ->
            val view = BonusItemBinding.inflate(layoutInflater, list, true)
            view.bonusTitle.text = item.title
            view.bonusDetails.text = item.details
            // Details are empty when a bonus has neither an amount nor an end date, and then the
            // line is hidden.
            view.bonusDetails.isVisible = item.details.isNotEmpty()
            view.bonusPrimary.text = item.primaryTitle
            view.bonusPrimary.isVisible = item.primaryTitle != null
            view.bonusPrimary.setOnClickListener { viewModel.onPrimaryClicked(item.bonus) }
            view.bonusSecondary.text = item.secondaryTitle
            view.bonusSecondary.isVisible = item.secondaryTitle != null
            view.bonusSecondary.setOnClickListener { viewModel.onSecondaryClicked(item.bonus) }
        }
    }

    override fun handleEffect(eff: Unit) = Unit
}
