/*
 * Shows a link that, when clicked, opens an alert with the instruction text matching this block's
 * type. The link text comes from the block, and the dialog body comes from AppConfigProvider's
 * instruction list, so the injected provider must be set before any click.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.ProfileSettingsInstructionLinkFragmentBinding
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsInstructionLink
import javax.inject.Inject
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.appconfig.server.local.AppConfigInstruction

class ProfileSettingsInstructionLinkFragment : ProfileSettingsBlockFragment<ProfileSettingsInstructionLink>() {

    companion object {
        private fun showInstructionDialog(fragment: ProfileSettingsInstructionLinkFragment, view: View) {
            // The first instruction whose type equals the block type is used; with no match, the
            // click throws IllegalStateException instead of showing anything.
            val instruction: AppConfigInstruction = fragment.appConfigProvider.instructions().find { it.type == fragment.block.type }
                ?: throw IllegalStateException("Missing instruction for ${fragment.block.type}")

            // contentHtml is passed unchanged as the dialog message, and the title is resolved
            // from the block's string resource.
            fragment.showAlertDialog(
                title = fragment.getString(fragment.block.alertTitle),
                message = instruction.contentHtml
            )
        }
    }

    private val binding by viewBinding(ProfileSettingsInstructionLinkFragmentBinding::inflate)

    @Inject
    lateinit var appConfigProvider: AppConfigProvider

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.instructionLink.text = block.text
        binding.instructionLink.setOnClickListener {
            showInstructionDialog(this, it)
        }
    }
}
