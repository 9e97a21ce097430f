/*
 * The common contract for settings blocks: a tag, an editable flag that defaults to false, and
 * both Parcelable and Serializable, whose parcel writing and CREATOR each implementer supplies.
 */
package com.zenberel.delivery.model.profile_settings.structure

import android.os.Parcelable
import java.io.Serializable

/**
 * One block of a profile settings section (a field, a selector, a link…). Its tag names its
 * fragment and back-stack entry on the edit screen and finds it through ProfileSettingsProvider.
 * Blocks travel both parcelled and as Serializable extras.
 */
interface ProfileSettingsBlock : Parcelable, Serializable {
    /**
     * ProfileSettingsProvider.get returns the first visible section holding a block with this tag,
     * so a tag shared by two sections resolves to the earlier one.
     */
    fun getTag(): String

    /** Whether the block holds values the courier edits and saves. */
    fun isEditable(): Boolean = false
}
