/*
 * Stateless constraint block that anchors the total earnings label to the parent's top and start
 * edges.
 */
package ru.mibetec.ui.courier.statistics

import androidx.constraintlayout.compose.ConstrainScope

private object TotalEarningLabelConstraints : (ConstrainScope) -> Unit {
    override fun invoke(label: ConstrainScope) {
        label.start.linkTo(label.parent.start)
        label.top.linkTo(label.parent.top)
    }
}
