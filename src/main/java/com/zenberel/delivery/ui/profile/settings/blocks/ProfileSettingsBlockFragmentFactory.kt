/*
 * Maps each kind of settings block to the fragment that shows it, so a section screen can build
 * its fragments from a list of blocks without knowing their kinds. Every branch creates a fresh
 * fragment and hands it containerId and the block through the shared newInstance helper. A block
 * kind with no branch here makes create throw. A new block kind therefore needs its own branch
 * before any section may contain it.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBackpackBlock
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBankAccountType
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBankCard
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBankSelector
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsConfirmEmail
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsDefaultNavigator
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsDeleteAccount
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsDescriptionText
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsFullNameField
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsInstructionLink
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBlock
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBoolField
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsDateField
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsFileField
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsPhotoField
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsBlockFragment.Companion.newInstance

/** The fragment that shows a settings block, to go into the view [containerId][create]. */
object ProfileSettingsBlockFragmentFactory {

    /**
     * The first matching is-check wins, so if one block type extends another, the subtype's branch
     * has to come before its parent's. The result's type argument is a star because each branch
     * yields a fragment for a different block type.
     */
    fun create(containerId: Int, block: ProfileSettingsBlock): ProfileSettingsBlockFragment<*> = when (block) {
        is ProfileSettingsFullNameField -> ProfileSettingsFullNameFieldFragment().newInstance(containerId, block)
        is ProfileSettingsBoolField -> ProfileSettingsBoolFieldFragment().newInstance(containerId, block)
        is ProfileSettingsConfirmEmail -> ProfileSettingsConfirmEmailFieldFragment().newInstance(containerId, block)
        is ProfileSettingsDefaultNavigator -> ProfileSettingsDefaultNavigatorFragment().newInstance(containerId, block)
        is ProfileSettingsDeleteAccount -> ProfileSettingsDeleteAccountFragment().newInstance(containerId, block)
        is ProfileSettingsDescriptionText -> ProfileSettingsDescriptionTextFragment().newInstance(containerId, block)
        is ProfileSettingsInstructionLink -> ProfileSettingsInstructionLinkFragment().newInstance(containerId, block)
        is ProfileSettingsPhotoField -> ProfileSettingsPhotoFieldFragment().newInstance(containerId, block)
        is ProfileSettingsFileField -> ProfileSettingsFileFieldFragment().newInstance(containerId, block)
        is ProfileSettingsDateField -> ProfileSettingsDateFieldFragment().newInstance(containerId, block)
        is ProfileSettingsBankSelector -> ProfileSettingsBankSelectorFragment().newInstance(containerId, block)
        is ProfileSettingsBankAccountType -> ProfileSettingsBankAccountTypeFragment().newInstance(containerId, block)
        is ProfileSettingsBankCard -> ProfileSettingsBankCardFragment().newInstance(containerId, block)
        is ProfileSettingsBackpackBlock -> ProfileSettingsBackpackFragment().newInstance(containerId, block)
        else -> throw IllegalArgumentException("No screen for the settings block ${block.getTag()}")
    }
}
