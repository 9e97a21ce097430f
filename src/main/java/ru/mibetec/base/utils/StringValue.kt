/*
 * A text held as a string resource id or as literal text, Serializable so it can go into a Bundle;
 * get resolves it through a Context, create through StringResources, and Raw returns its text
 * unchanged.
 */
package ru.mibetec.base.utils

import android.content.Context
import androidx.annotation.StringRes
import ru.mibetec.base.resource.strings.StringResources

/** A text given either as a string resource or as the text itself. */
sealed class StringValue : java.io.Serializable {
    data class Res(@StringRes val resId: Int) : StringValue()
    data class Raw(val text: String) : StringValue()

    fun get(context: Context): String = when (this) {
        is Res -> context.getString(resId)
        is Raw -> text
    }

    fun create(strings: StringResources): String = when (this) {
        is Res -> strings.getString(resId)
        is Raw -> text
    }
}
