/*
 * Hosts the completed-orders list inside a wrapper screen that has a toolbar. On first creation,
 * onCreate puts the list fragment into the container. onViewCreated then sets the toolbar title.
 */
package com.zenberel.delivery.ui.waiting_page.banned.wrappers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.BannedFragmentWrapperBinding
import com.zenberel.delivery.ui.orders.completed.CompletedOrdersListFragment
import app.resources.ResourceIds
import resources.ViewIds
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.viewBinding

class CompletedOrdersFragment : BaseFragment() {

    private val bindingDelegate = viewBinding(BannedFragmentWrapperBinding::inflate)
    private val binding by bindingDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only do this on first creation, because after recreation the child FragmentManager
        // restores the list fragment by itself, and replacing it again would throw away that
        // restored instance.
        if (savedInstanceState == null) {
            // This uses childFragmentManager, so the list lives and is restored inside this
            // wrapper and not in the activity's stack.
            childFragmentManager.beginTransaction()
                .replace(
                    ViewIds.container,
                    CompletedOrdersListFragment.newInstance(),
                    "CompletedOrdersListFragment"
                )
                .commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title is set on every view creation because it is not part of the saved state of
        // this binding.
        binding.toolbar.setTitle(ResourceIds.bannedTitle)
    }
}
