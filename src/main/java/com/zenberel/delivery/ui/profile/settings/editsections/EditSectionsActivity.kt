/*
 * Launches a screen that edits one profile settings section. A caller builds an intent that
 * carries a serialized EditableSection copied from the section. On first creation the activity
 * reads that copy back and shows the flow fragment built from it. The key "extras.section" has to
 * match in createIntent and onCreate.
 */
package com.zenberel.delivery.ui.profile.settings.editsections

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import app.resources.ResourceIds2
import app.resources.ResourceIdsPrimary
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsSection
import com.zenberel.delivery.ui.profile.settings.editsections.flow.EditSectionsFlowFragment

class EditSectionsActivity : BaseActivity() {

    companion object Launcher {

        /**
         * Starts the activity for editing a section of the profile settings.
         */
        fun start(context: Context, section: ProfileSettingsSection) {
            context.startActivity(createIntent(context, section))
        }

        fun createIntent(
            context: Context,
            section: ProfileSettingsSection
        ): Intent {
            // Only subtitleResId, collapsible, order, highlighted and blocks are copied, in that
            // constructor order. The copy has to be Serializable because onCreate reads it back
            // with getSerializableExtra.
            return Intent(context, EditSectionsActivity::class.java)
                .putExtra(
                    "extras.section",
                    EditableSection(
                        section.subtitleResId,
                        section.collapsible,
                        section.order,
                        section.highlighted,
                        section.blocks
                    )
                )
        }
    }

    override val containerId get() = ResourceIds2.activity_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ResourceIdsPrimary.activity)

        // After recreation the fragment manager restores the flow fragment itself, so adding it
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            // If the extra is missing or is not an EditableSection, startup fails with
            // IllegalArgumentException, so the activity has to be started through createIntent or
            // start.
            val section = intent.getSerializableExtra("extras.section") as? EditableSection
                ?: throw IllegalArgumentException("extra 'extras.section' should exist")

            showFragment(EditSectionsFlowFragment.newInstance(section))
        }
    }
}
