/*
 * Shows a profile settings block whose only content is a backpacks list. The block inflates its
 * own layout and places a BackpacksFragment in its container as a child fragment.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import backpack.BackpacksFragment
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBackpackBlock
import com.zenberel.delivery.databinding.ProfileSettingsBlockFragmentBackpackBinding
import com.zenberel.delivery.R
import ru.mibetec.base.utils.ensureChildFragment
import ru.mibetec.base.utils.viewBinding

class ProfileSettingsBackpackFragment : ProfileSettingsBlockFragment<ProfileSettingsBackpackBlock>() {

    private val binding by viewBinding(ProfileSettingsBlockFragmentBackpackBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, before any view exists, and is handed a factory rather than an
        // instance, so a new BackpacksFragment is built only when ensureChildFragment calls the
        // factory.
        childFragmentManager.ensureChildFragment(R.id.container) {
            BackpacksFragment.newInstance()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }
}
