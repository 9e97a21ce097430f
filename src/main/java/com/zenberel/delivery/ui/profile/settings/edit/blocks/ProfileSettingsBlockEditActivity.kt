/*
 * Shows the edit screen for one profile settings block. It reads the block and title from the
 * launching intent and shows a ProfileSettingsBlockEditFragment built from them, with no
 * animation.
 */
package com.zenberel.delivery.ui.profile.settings.edit.blocks

import android.os.Bundle
import app.di.BaseActivity
import app.resources.ResourceIds2
import app.resources.ResourceIdsPrimary
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBlock
import ru.mibetec.base.ui.base.ScreenAnimation

class ProfileSettingsBlockEditActivity : BaseActivity() {

    override val containerId: Int = ResourceIds2.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdsPrimary.profile_settings_block_edit_activity)
        // On recreation the system restores the fragment already shown, so a new one is built only
        // when there is no saved state.
        if (savedInstanceState == null) {
            // Callers must put both extras. A missing block fails this cast, and a missing title
            // throws on the !! below.
            val block = intent.getSerializableExtra(Extra.BLOCK) as ProfileSettingsBlock
            val title = intent.getStringExtra(Extra.TITLE)!!
            showFragment(
                ProfileSettingsBlockEditFragment.newInstance(block, title),
                ScreenAnimation.NONE
            )
        }
    }

    companion object {
        object Extra {
            const val BLOCK = "block"
            const val TITLE = "title"
        }
    }
}
