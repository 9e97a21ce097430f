/*
 * A tab of the order details screen that shows all of the order's instructions as one HTML text,
 * refilled each time the base fragment reports a loaded order.
 */
package com.zenberel.delivery.ui.orders.instructions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.OrderInstructionsFragmentBinding
import com.zenberel.delivery.ui.orders.OrderDetailsTab
import com.zenberel.delivery.ui.orders.OrderDetailsTabFragment
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.OrderScreen
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.order.local.Order

/** The order details tab with the client's instructions to the courier, each as its text (HTML). */
class OrderInstructionsFragment : OrderDetailsTabFragment() {

    private val binding by viewBinding(OrderInstructionsFragmentBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onOrderLoaded(order: Order, activityOrder: Order?) {
        // Two line breaks separate the instructions, leaving a blank line between them; the
        // previous order version passed in is not used.
        binding.instructions.setHtmlTextOrHide(order.instructions.joinToString("<br><br>") { it.contentHtml })
    }

    override fun getKey(): OrderDetailsTab.Key = OrderDetailsTab.Key.INSTRUCTIONS

    override fun getScreen(): Screen = OrderScreen(order.id)

    /**
     * True while the content can still scroll up, i.e. while it is not at its top.
     */
    override fun isAvailable(): Boolean = binding.root.canScrollVertically(-1)
}
