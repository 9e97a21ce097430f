/*
 * Shows or hides a one-line surge-pricing indicator at the presenter's request through its view
 * interface. showText makes the root visible and then sets its text, so a hidden indicator
 * reappears with the new text.
 */
package ru.mibetec.ui.surgepricing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding
import com.zenberel.delivery.databinding.SurgePricingIndicatorFragmentBinding

class SurgePricingIndicatorFragment : BaseMoxyFragment<SurgePricingIndicatorPresenter>(),
    SurgePricingIndicatorView {
    private val binding by viewBinding(SurgePricingIndicatorFragmentBinding::inflate)
    override val presenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun showText(text: CharSequence) {
        binding.root.visibility = View.VISIBLE
        binding.indicatorText.text = text
    }

    override fun hideIndicator() {
        // GONE hides the whole root and frees its space in the parent layout, so no empty gap is
        // left behind.
        binding.root.visibility = View.GONE
    }
}
