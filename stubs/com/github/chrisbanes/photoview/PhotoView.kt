/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which no registry the build uses
 * serves: an ImageView that reports a tap on the photo with where it fell, as fractions of the
 * view's width and height. Only the members the app calls.
 */
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var lastTouch: MotionEvent? = null
    private var listener: OnPhotoTapListener? = null

    init {
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) lastTouch = MotionEvent.obtain(event)
            false
        }
        setOnClickListener {
            val event = lastTouch
            // These are fractions of the whole view, 0.5 when there is no touch; PhotoView
            // measures against the drawn image and skips taps outside it.
            val x = if (event != null && width > 0) event.x / width else 0.5f
            val y = if (event != null && height > 0) event.y / height else 0.5f
            listener?.onPhotoTap(this, x, y)
        }
    }

    fun setOnPhotoTapListener(listener: OnPhotoTapListener) {
        this.listener = listener
    }
}

/** Told of a tap on the photo of a [PhotoView]. */
fun interface OnPhotoTapListener {
    fun onPhotoTap(view: ImageView, x: Float, y: Float)
}
