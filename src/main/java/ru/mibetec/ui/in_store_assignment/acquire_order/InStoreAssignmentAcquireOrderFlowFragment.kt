/*
 * Hosts the acquire-order flow. It holds the chosen store and gives nested screens a full-size
 * container. It also turns the view model's effects into snackbars. Instances must come from
 * newInstance, because store is read lazily from the arguments and fails if they lack it. Back
 * presses go to the view model and are always reported as consumed.
 */
package ru.mibetec.ui.in_store_assignment.acquire_order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import resources.Ids
import ru.mibetec.base.ui.base.BaseMvvmFlowFragment
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment

class InStoreAssignmentAcquireOrderFlowFragment :
    BaseMvvmFlowFragment<InStoreAssignmentAcquireOrderFlowViewModel, InStoreAssignmentAcquireOrderFlowViewModel.Effect>() {

    companion object {
        private const val STORE = "store"

        fun newInstance(store: InStoreAssignment.Store): InStoreAssignmentAcquireOrderFlowFragment =
            InStoreAssignmentAcquireOrderFlowFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(STORE, store)
                }
            }
    }

    val store: InStoreAssignment.Store by lazy {
        // The non-null assertion throws on first access if the fragment was created without the
        // store argument.
        requireArguments().getParcelable<InStoreAssignment.Store>(STORE)!!
    }

    override fun getScreen(): Screen = Screens.inStoreAssignmentAcquireOrder

    override val containerId: Int = Ids.flowContainer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        return FrameLayout(requireContext()).apply {
            // The view gets the same id as containerId, so nested fragments placed by the flow
            // land inside this FrameLayout.
            id = Ids.flowContainer
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun handleEffect(eff: InStoreAssignmentAcquireOrderFlowViewModel.Effect) {
        when (eff) {
            is InStoreAssignmentAcquireOrderFlowViewModel.Effect.ShowSnackbar -> {
                SnackbarHelper.show(this, eff.message, eff.style)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()
        // Returning true suppresses default back handling, leaving exit of the whole flow to the
        // view model's outer router.
        return true
    }
}
