/*
 * Wraps ContextColorResolver, so callers turn a colour resource id into a colour int without
 * holding the Context themselves.
 */
package colors

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import ru.mibetec.base.utils.ContextColorResolver

/** Resolves colour resources to colours in the theme of [context]. */
class ColorProvider(private val context: Context) {
    @ColorInt
    fun getColor(@ColorRes id: Int): Int = ContextColorResolver.getColor(context, id)
}
