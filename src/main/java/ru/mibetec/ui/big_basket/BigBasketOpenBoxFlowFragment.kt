/*
 * Flow fragment for opening a box. Its arguments carry the order and point, which the presentation
 * module reads through the lazy properties to build the view model. It supplies its own full-size
 * container, passes back presses to the view model's close, and turns ShowSnackbar effects into
 * snackbars.
 */
package ru.mibetec.ui.big_basket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import ru.mibetec.base.ui.base.BaseMvvmFlowFragment
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Point

class BigBasketOpenBoxFlowFragment : BaseMvvmFlowFragment<BigBasketOpenBoxFlowViewModel, BigBasketOpenBoxFlowViewModel.Effect>() {

    companion object {
        fun newInstance(order: Order, point: Point): BigBasketOpenBoxFlowFragment {
            return BigBasketOpenBoxFlowFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("order", order)
                    putSerializable("point", point)
                }
            }
        }
    }

    /**
     * Back always goes to the view model, which exits the inner router, and true is returned every
     * time.
     */
    override fun onBackPressed(): Boolean {
        viewModel.close()
        return true
    }

    override fun getScreen(): Screen = Screens.BIG_BASKET_OPEN_BOX

    override val containerId = BigBasketViewIds.moduleContainer

    /**
     * Read on first access; requireArguments throws if newInstance was bypassed, and the cast
     * fails if the value is absent.
     */
    val order: Order by lazy { requireArguments().getSerializable("order") as Order }
    val point: Point by lazy { requireArguments().getSerializable("point") as Point }

    /**
     * The container is built in code, fills the parent and carries BigBasketViewIds.moduleContainer, the
     * same id as layoutId.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {
        val layout = FrameLayout(requireContext())
        layout.id = BigBasketViewIds.moduleContainer
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return layout
    }

    /**
     * ShowSnackbar is the only Effect, so this when covers every case.
     */
    override fun handleEffect(eff: BigBasketOpenBoxFlowViewModel.Effect) {
        when (eff) {
            is BigBasketOpenBoxFlowViewModel.Effect.ShowSnackbar -> SnackbarHelper.show(this, eff.message, eff.style)
        }
    }
}
