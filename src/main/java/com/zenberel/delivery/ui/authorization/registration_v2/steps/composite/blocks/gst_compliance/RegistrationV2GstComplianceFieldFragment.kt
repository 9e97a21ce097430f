/*
 * Shows one GST compliance checkbox in a registration step, with a title and a required mark. User
 * input goes one way: a checkbox change calls the presenter's setAcknowledged, which stores the
 * status in the field and echoes it back through setChecked. Tapping the title toggles the
 * checkbox, so it follows the same path.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.gst_compliance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenberel.delivery.databinding.RegistrationV2GstComplianceFieldFragmentBinding
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.RegistrationV2CompositeBlockFragment
import moxy.ktx.moxyPresenter
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.viewBinding

class RegistrationV2GstComplianceFieldFragment :
    RegistrationV2CompositeBlockFragment<RegistrationV2GstComplianceFieldPresenter>(),
    RegistrationV2GstComplianceFieldView {

    // -------------------------------------------------------------------
    // MARK: - Moxy
    // -------------------------------------------------------------------

    override val presenter by moxyPresenter { presenterProvider.get() }

    // -------------------------------------------------------------------
    // MARK: - View
    // -------------------------------------------------------------------

    private val binding by viewBinding(RegistrationV2GstComplianceFieldFragmentBinding::inflate)

    // -------------------------------------------------------------------
    // MARK: - RegistrationV2GstComplianceFieldView
    // -------------------------------------------------------------------

    override fun setTitle(title: String) {
        binding.gstTitle.setHtmlTextOrHide(title)
    }

    override fun setChecked(checked: Boolean) {
        // CompoundButton notifies its listener only when the state actually changes, so writing
        // back the value the user just chose does not fire setAcknowledged again, and the echo
        // stops here.
        binding.gstCheckBox.isChecked = checked
        // jumpDrawablesToCurrentState skips the check animation, so a state restored on attach
        // shows at once instead of animating.
        binding.gstCheckBox.jumpDrawablesToCurrentState()
    }

    override fun setRequiredVisible(visible: Boolean) {
        binding.requiredMark.setVisibleOrInvisible(visible)
    }

    // -------------------------------------------------------------------
    // MARK: - Fragment
    // -------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FrameLayout = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listeners are set once the view exists; every change, including a toggle from the
        // title, reaches the presenter.
        binding.gstCheckBox.setOnCheckedChangeListener { _, checked ->
            presenter.setAcknowledged(checked)
        }
        binding.gstTitle.setOnClickListener { binding.gstCheckBox.toggle() }
    }
}
