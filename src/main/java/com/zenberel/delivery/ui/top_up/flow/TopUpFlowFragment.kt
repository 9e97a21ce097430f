/*
 * Flow fragment for top-up. newInstance stores the source in the arguments, the lazy source
 * property reads it back, and the presenter comes from presenterProvider. The fragment's view is
 * the root of the inflated trivial flow layout.
 */
package com.zenberel.delivery.ui.top_up.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import resources.ViewIds
import com.zenberel.delivery.databinding.TrivialFlowFragmentBinding
import moxy.MvpView
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.events.TopUpEvents

class TopUpFlowFragment : BaseMoxyFlowFragment<TopUpFlowPresenter>(), MvpView {
    companion object {
        fun newInstance(source: TopUpEvents.Source): TopUpFlowFragment = TopUpFlowFragment().apply {
            arguments = Bundle().apply {
                // Arguments survive recreation, so the source is still readable after a restore.
                putSerializable("source", source)
            }
        }
    }

    /**
     * The cast throws if the fragment was created without newInstance.
     */
    val source by lazy { requireArguments().getSerializable("source") as TopUpEvents.Source }

    override val containerId =  ViewIds.fragmentContainer

    private val binding by viewBinding(TrivialFlowFragmentBinding::inflate)

    override val presenter: TopUpFlowPresenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout =
        binding.root
}
