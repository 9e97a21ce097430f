/*
 * A @Parcelize block that writes type, alertTitle and text. Its tag is "instruction_" plus type,
 * so two links of the same type share a tag.
 */
package com.zenberel.delivery.model.profile_settings.items

import androidx.annotation.StringRes
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBlock
import kotlinx.parcelize.Parcelize

/** A link ([text]) to the config's courier instruction of [type], shown in an alert titled [alertTitle]. */
@Parcelize
data class ProfileSettingsInstructionLink(
    val type: String,
    @StringRes val alertTitle: Int,
    val text: String,
) : ProfileSettingsBlock {

    override fun getTag() = "instruction_$type"
}
