/*
 * Shows a photo requisite field made of a description, a child UploadPhotoFragment for the
 * requisite, and a visibility that follows the courier. The child fragment is set up in onCreate,
 * and the view is configured in onViewCreated. onCourierChanged hides or shows the whole root, and
 * onViewCreated also calls it with the courier already loaded.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.ProfileSettingsPhotoFieldFragmentBinding
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsPhotoField
import com.zenberel.delivery.ui.util.upload.photo.UploadPhotoFragment
import ru.mibetec.base.utils.ensureChildFragment
import ru.mibetec.base.utils.setTextFromResource
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.courier.local.models.CourierWithRelations

class ProfileSettingsPhotoFieldFragment : ProfileSettingsBlockFragment<ProfileSettingsPhotoField>() {

    private val binding by viewBinding(ProfileSettingsPhotoFieldFragmentBinding::inflate)

    override fun onCourierChanged(courier: CourierWithRelations) {
        // The field is hidden only when both conditions hold: the block is flagged
        // isHiddenWhenNotEditable and the courier lacks the requisite. For example, a true flag
        // and no requisite give hide = true, while a false flag keeps the field visible.
        val hide = block.isHiddenWhenNotEditable && !courier.hasRequisite(block.requisite)
        binding.rootView.setVisible(!hide)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        childFragmentManager.ensureChildFragment(R.id.uploadPhotoFragmentContainer) {
            UploadPhotoFragment.newInstance(block.requisite.title, block.requisite)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.description.setTextFromResource(block.requisite.description)
        view.tag = block.requisite.key

        // Applies visibility at once when a courier is already loaded; with none, the layout's own
        // visibility stays.
        courierProvider.courier?.let(::onCourierChanged)
    }
}
