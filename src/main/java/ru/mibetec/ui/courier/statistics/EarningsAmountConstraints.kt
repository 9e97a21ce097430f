/*
 * Compose ConstraintLayout block that pins an element to the parent's start edge, directly below
 * the referenced earnings amount element.
 */
package ru.mibetec.ui.courier.statistics

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class EarningsAmountConstraints(private val earningsAmountRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        ref.start.linkTo(ref.parent.start)
        ref.top.linkTo(earningsAmountRef.bottom)
    }
}
