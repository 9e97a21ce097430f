/*
 * A block that carries state, unlike the fixed blocks; @Parcelize generates parcelling for all
 * three properties.
 */
package com.zenberel.delivery.model.profile_settings.items

import androidx.annotation.StringRes
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBlock
import kotlinx.parcelize.Parcelize

/** A text of the section ([textResId], HTML), in [style], [topMarginDips] below the block before. */
@Parcelize
data class ProfileSettingsDescriptionText(
    @StringRes val textResId: Int,
    val style: Style = Style.REGULAR,
    val topMarginDips: Int = 0,
) : ProfileSettingsBlock {

    enum class Style { REGULAR, SUBTITLE }

    /**
     * The tag depends only on the resource id, so resource 5 gives "description_5" whatever the
     * style or margin.
     */
    override fun getTag() = "description_$textResId"
}
