/*
 * Starts a view property animation at once through its animator.
 */
package com.zenberel.delivery.ui.orders.available.map

import android.view.ViewPropertyAnimator

/** Starts [animator] now rather than on the next frame. */
internal fun addAnimator(animator: ViewPropertyAnimator) {
    animator.start()
}
