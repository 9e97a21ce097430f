/*
 * Shows one profile settings block for editing. newInstance stores the block and title in the
 * arguments. onViewCreated sets the toolbar title, shows the send button and, on first creation,
 * adds the child fragment from ProfileSettingsBlockFragmentFactory into block_container. onStart
 * focuses the content, and back hides the keyboard first.
 */
package com.zenberel.delivery.ui.profile.settings.edit.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.ResourceIds2
import com.zenberel.delivery.databinding.ProfileSettingsBlockEditFragmentBinding
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBlock
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsBlockFragmentFactory
import io.intercom.android.sdk.utilities.KeyboardUtils
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.viewBinding

class ProfileSettingsBlockEditFragment : BaseFragment() {

    private val binding by viewBinding(ProfileSettingsBlockEditFragmentBinding::inflate)

    /**
     * Read from the arguments on first access, so it needs arguments set by newInstance;
     * requireArguments throws if they are missing.
     */
    val block: ProfileSettingsBlock by lazy {
        requireArguments().getSerializable(ARG_BLOCK) as ProfileSettingsBlock
    }

    /**
     * hideKeyboard runs before super. let only orders the two calls, and the function returns
     * super's result.
     */
    override fun onBackPressed() =
        KeyboardUtils.hideKeyboard(view).let { super.onBackPressed() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so focus returns to the content each time the screen becomes
        // visible.
        binding.content.requestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setTitle(requireArguments().getString(ARG_TITLE))
        binding.toolbar.setSendButtonVisibility(true)
        // The child fragment manager restores the block fragment with saved state, so it is added
        // only once. The tag lets it be found again.
        if (savedInstanceState == null) {
            val fragment =
                ProfileSettingsBlockFragmentFactory.create(ResourceIds2.block_container, block)
            childFragmentManager
                .beginTransaction()
                .add(ResourceIds2.block_container, fragment, BLOCK_FRAGMENT_TAG)
                .commit()
        }
    }

    companion object {
        private const val ARG_BLOCK = "block"
        private const val ARG_TITLE = "title"
        private const val BLOCK_FRAGMENT_TAG = "block_fragment"

        fun newInstance(block: ProfileSettingsBlock, title: String) =
            ProfileSettingsBlockEditFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_BLOCK, block)
                    putString(ARG_TITLE, title)
                }
            }
    }
}
