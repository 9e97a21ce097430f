/*
 * Describes one profile settings section: string ids for title, hint and subtitle, an icon id, its
 * blocks, flags for collapsing and highlighting, and a sort order that defaults to
 * SectionOrder.DEFAULT. A visibility predicate receives courier and configuration data and returns
 * whether the section applies.
 */
package com.zenberel.delivery.model.profile_settings.structure

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ordering.SectionOrder
import ru.mibetec.model.appconfig.client.local.RemoteConfig
import ru.mibetec.model.appconfig.server.local.ServerConfig
import ru.mibetec.model.courier.local.models.CourierWithRelations

class ProfileSettingsSection(
    @StringRes titleResId: Int,
    @StringRes hintResId: Int, @StringRes subtitleResId: Int = hintResId,
    @DrawableRes iconResId: Int,
    blocks: List<ProfileSettingsBlock>,
    val visibilityCallback: (VisibilityCallbackData) -> Boolean = { true },
    val collapsible: Boolean = false,
    val highlighted: Boolean = false,
    val order: Int = SectionOrder.DEFAULT
) {

    val titleResId = titleResId

    @StringRes
    val hintResId = hintResId

    // When the caller passes no subtitle, this is the same id as the hint.
    @StringRes
    val subtitleResId = subtitleResId

    @DrawableRes
    val iconResId = iconResId

    val blocks = blocks

    // This is the input to visibilityCallback; the default callback ignores it and always returns
    // true.
    data class VisibilityCallbackData(
        val courierWithRelations: CourierWithRelations?,
        val serverConfig: ServerConfig,
        val clientConfig: RemoteConfig,
        val availableLanguages: List<*>
    )
}
