/*
 * Compose ConstraintLayout block that pins an element to the parent's start edge, directly below
 * the referenced points title element.
 */
package ru.mibetec.ui.courier.statistics

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class PointsTitleConstraints(private val pointsTitleRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        ref.start.linkTo(ref.parent.start)
        ref.top.linkTo(pointsTitleRef.bottom)
    }
}
