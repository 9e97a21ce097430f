/*
 * Shows one description block of a registration step: an optional icon above a line of text. The
 * presenter, built by presenterProvider, pushes the icon and text through the view interface
 * methods, and those methods write straight into the binding. The fragment keeps no state of its
 * own and sends nothing back to the presenter.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.field_description

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zenberel.delivery.databinding.RegistrationV2FieldDescriptionFragmentBinding
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.RegistrationV2CompositeBlockFragment
import moxy.ktx.moxyPresenter
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

class RegistrationV2FieldDescriptionFragment :
    RegistrationV2CompositeBlockFragment<RegistrationV2FieldDescriptionPresenter>(),
    RegistrationV2FieldDescriptionView {

    // -------------------------------------------------------------------
    // MARK: - Moxy
    // -------------------------------------------------------------------

    override val presenter by moxyPresenter { presenterProvider.get() }

    // -------------------------------------------------------------------
    // MARK: - View
    // -------------------------------------------------------------------

    private val binding by viewBinding(RegistrationV2FieldDescriptionFragmentBinding::inflate)

    // -------------------------------------------------------------------
    // MARK: - Fragment
    // -------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): LinearLayout = binding.root

    // -------------------------------------------------------------------
    // MARK: - RegistrationV2FieldDescriptionView
    // -------------------------------------------------------------------

    override fun setIconVisible(visible: Boolean) {
        // The presenter calls this only with true, and only when the field has an icon resource.
        binding.descriptionIcon.setVisible(visible)
    }

    override fun setIcon(icon: Int) {
        // setImageResource takes a drawable resource id; the value comes unchanged from the
        // field's iconRes.
        binding.descriptionIcon.setImageResource(icon)
    }

    override fun setDescription(description: String) {
        // The presenter has already resolved this text from a string resource, so no lookup
        // happens here.
        binding.descriptionText.text = description
    }
}
