/*
 * Fades views by alpha on their shared ViewPropertyAnimator. Any running fade is cancelled first,
 * so a pending fade-out cannot hide a view that is fading in.
 */
package com.zenberel.utils

import android.view.View

/** Shows the view, fading it in. */
fun View.fadeIn() {
    animate().cancel()
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(FADE_MILLIS).setListener(null)
}

/** Fades the view out, then hides it. */
fun View.fadeOut() {
    animate().cancel()
    animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction { visibility = View.GONE }
}

private const val FADE_MILLIS = 200L
