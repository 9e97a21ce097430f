/*
 * Adapts Picasso's callback-based loading to a Compose painter. When remembered, it starts the
 * request with itself as the target. Picasso's placeholder, error and bitmap callbacks then swap
 * the delegate painter held in Compose state, which triggers a redraw. Alpha and colour filter are
 * kept in state and applied to whichever delegate is current. Being forgotten or abandoned
 * releases the delegate, resets to the empty painter and cancels the request.
 */
package ru.mibetec.base.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import com.google.accompanist.drawablepainter.DrawablePainter
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target

class PicassoPainter(private val picasso: Picasso, private val request: (Picasso) -> RequestCreator, private val onError: ((Exception) -> Unit)?) : Painter(), RememberObserver, Target {

    /**
     * Starts as the empty painter, so the size is unspecified and nothing is drawn until a
     * placeholder, error drawable or bitmap arrives.
     */
    private val painter = mutableStateOf<Painter>(EmptyPainter)
    private val alpha = mutableStateOf(1.0f)
    private val colorFilter = mutableStateOf<ColorFilter?>(null)

    override val intrinsicSize: Size
        get() = painter.value.intrinsicSize

    override fun DrawScope.onDraw() {

        painter.value.apply { draw(size, alpha.value, colorFilter.value) }
    }

    /**
     * Returning true tells Compose the alpha is handled here, so it is passed to the delegate in
     * onDraw.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha.value = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter.value = colorFilter
        return true
    }

    override fun onRemembered() {
        val target = this
        // This object is the Picasso target, so cancelRequest(this) in onForgotten and onAbandoned
        // refers to the same request.
        request(picasso).into(target)
    }

    override fun onForgotten() {
        (painter.value as? RememberObserver)?.onForgotten()
        painter.value = EmptyPainter
        picasso.cancelRequest(this)
    }

    override fun onAbandoned() {
        (painter.value as? RememberObserver)?.onAbandoned()
        painter.value = EmptyPainter
        picasso.cancelRequest(this)
    }

    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
        // The error callback runs first. The painter changes only if Picasso supplies an error
        // drawable.
        onError?.invoke(e)
        errorDrawable?.let { applyDrawable(it) }
    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        (painter.value as? RememberObserver)?.onAbandoned()
        // Any previous DrawablePainter delegate is abandoned just before this, so it releases its
        // resources before the bitmap replaces it.
        painter.value = BitmapPainter(bitmap!!.asImageBitmap())
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        placeHolderDrawable?.let { applyDrawable(it) }
    }

    private fun applyDrawable(drawable: Drawable) {
        (painter.value as? RememberObserver)?.onAbandoned()
        val p = DrawablePainter(drawable)
        // Compose never remembers this delegate itself, so it is remembered by hand here, after
        // the previous delegate has been abandoned.
        p.onRemembered()
        painter.value = p
    }
}
