/*
 * Resolves resource texts and fills their placeholders. format passes its arguments to fill, which
 * uses named replacement for a single map or for all-String pairs, and String.format otherwise.
 */
package ru.mibetec.base.resource.strings

import android.content.Context
import androidx.annotation.StringRes

/**
 * Texts of the app's string resources for presenters and view models, which hold no Context.
 *
 * Two kinds of placeholders are filled:
 * - positional ones (`%s`, `%1$s`, `%d`) from plain arguments, as [String.format] does;
 * - named ones written `{name}` from `"name" to value` pairs or a map.
 */
class StringResources(context: Context) {

    /**
     * Keeping the application context means this object does not hold on to an Activity. If that
     * is null, the given context is kept instead.
     */
    private val context: Context = context.applicationContext ?: context

    fun getString(@StringRes resId: Int): String = context.getString(resId)

    /** Same as [format]: positional arguments, or named ones given as pairs or one map. */
    fun getString(@StringRes resId: Int, vararg args: Any?): String = format(resId, *args)

    /**
     * Fills the text of [resId]. Arguments that are all `Pair<String, *>` (or a single Map) fill
     * `{name}` placeholders; any other arguments fill positional ones.
     */
    fun format(@StringRes resId: Int, vararg args: Any?): String =
        fill(context.getString(resId), args)

    fun format(@StringRes resId: Int, args: Map<String, Any?>): String =
        fillNamed(context.getString(resId), args)

    /**
     * Picks the form for [count] by the Slavic rule (1, 21… one; 2–4, 22–24… few; the rest many)
     * and fills its positional placeholder with the count.
     */
    fun getPlural(count: Int, @StringRes one: Int, @StringRes few: Int, @StringRes many: Int): String {
        // Examples: 1 and 21 take one; 11, 12 and 111 take many; 3 and 24 take few. Kotlin's %
        // keeps the sign, so negative counts fall to many.
        val mod10 = count % 10
        val mod100 = count % 100
        val resId = when {
            mod10 == 1 && mod100 != 11 -> one
            mod10 in 2..4 && mod100 !in 12..14 -> few
            else -> many
        }
        return format(resId, count)
    }

    /** The string resource named [key], or null when the app has no string of that name. */
    fun getStringOrNull(key: String): String? {
        // getIdentifier returns 0 when no string of that name exists.
        val resId = context.resources.getIdentifier(key, "string", context.packageName)
        return if (resId == 0) null else context.getString(resId)
    }

    fun getStringOrDefault(key: String?, @StringRes defaultResId: Int): String =
        key?.let { getStringOrNull(it) } ?: context.getString(defaultResId)

    private fun fill(template: String, args: Array<out Any?>): String {
        // With no arguments the text is returned untouched, so a literal % in it is not parsed as
        // a format.
        if (args.isEmpty()) return template
        val single = args.singleOrNull()
        if (single is Map<*, *>) {
            return fillNamed(template, single.entries.associate { it.key.toString() to it.value })
        }
        // A mix of pairs and other values fails this test and goes to String.format, with the
        // pairs as plain arguments.
        if (args.all { it is Pair<*, *> && it.first is String }) {
            return fillNamed(template, args.associate { (it as Pair<*, *>).first as String to it.second })
        }
        return String.format(template, *args)
    }

    /**
     * Replaces each {name} with the value's toString, with null becoming "null". Placeholders with
     * no matching name stay in the text.
     */
    private fun fillNamed(template: String, args: Map<String, Any?>): String =
        args.entries.fold(template) { text, (name, value) -> text.replace("{$name}", value.toString()) }
}
