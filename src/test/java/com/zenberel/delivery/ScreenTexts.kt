/*
 * Helpers for tests that drive screens by their text. find searches shown views depth first for a
 * text view whose text starts with a given prefix. click taps that view, or its nearest ancestor
 * with a click listener, then runs the main looper. dialog picks the latest showing dialog that
 * contains such a text.
 */
package com.zenberel.delivery

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The shown view under this one whose text starts with [text]. */
fun View.find(text: String): View? = when {
    !isShown -> null
    // The match is a prefix: "Next" also matches "Next step", and the first match in depth-first
    // order wins.
    this is TextView && this.text.toString().startsWith(text) -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
    else -> null
}

/** Taps the view under [root] showing [text] (or the nearest of its parents that takes taps). */
fun click(root: View, text: String) {
    // When nothing matches, the failure message lists every visible text under root.
    var view: View = requireNotNull(root.find(text)) { "No '$text' in ${AppStart.visibleTexts(root)}" }
    // The climb stops at the first view with a listener, or at the topmost view whose parent is
    // not a View. performClick then runs on whichever it reached.
    while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
    view.performClick()
    // Idling runs what the click posted to the main thread before the caller continues.
    shadowOf(getMainLooper()).idle()
}

/** The shown dialog with [text]; null when none shows it. */
fun dialog(text: String): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }
    .map { it.window!!.decorView }.lastOrNull { it.find(text) != null }
