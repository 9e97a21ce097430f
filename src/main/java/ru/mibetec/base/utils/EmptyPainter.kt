/*
 * A painter that draws nothing and reports an unspecified intrinsic size, serving as the blank
 * starting and reset state.
 */
package ru.mibetec.base.utils

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

internal object EmptyPainter : Painter() {

    private val unspecifiedSize = Size.Unspecified

    override val intrinsicSize: Size
        get() = unspecifiedSize

    override fun DrawScope.onDraw() {}
}
