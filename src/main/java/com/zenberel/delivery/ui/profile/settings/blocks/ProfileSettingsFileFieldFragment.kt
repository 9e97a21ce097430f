/*
 * Shows a file requisite as a child upload fragment plus a description line. The child is
 * installed in onCreate with the block's requisite and its title, and the view step only tags the
 * root and fills in the description.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.ProfileSettingsFileFieldFragmentBinding
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsFileField
import com.zenberel.delivery.ui.util.upload.file.UploadFileFragment
import resources.ViewIds
import ru.mibetec.base.utils.ensureChildFragment
import ru.mibetec.base.utils.setTextFromResource
import ru.mibetec.base.utils.viewBinding

class ProfileSettingsFileFieldFragment :
    ProfileSettingsBlockFragment<ProfileSettingsFileField>() {
    private val binding by viewBinding(ProfileSettingsFileFieldFragmentBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs in onCreate so the child upload fragment is in place before the view exists;
        // ensureChildFragment takes a factory for the fragment in that container.
        childFragmentManager.ensureChildFragment(ViewIds.fileFieldFragmentContainer) {
            UploadFileFragment.newInstance(block.requisite.title, block.requisite)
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

        val requisite = block.requisite
        // The root view carries the requisite key as its tag, so each file field view can be told
        // apart by that key.
        view.tag = requisite.key
        // The description is set from a resource reference held by the requisite.
        binding.description.setTextFromResource(requisite.description)
    }
}
