/*
 * Shows one hint's image loaded with Picasso, with a progress indicator while it loads and an
 * error view if it fails. Assigning invisibleMile starts a load, or hides the photo, progress and
 * error views when the value is null. A failed load sets needsReload, and a click on the view then
 * retries. Taps on the photo itself go to onPhotoTapListener instead.
 */
package com.zenberel.delivery.ui.orders.imgallery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zenberel.delivery.databinding.InvisibleMileBinding
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import ru.mibetec.model.order.local.InvisibleMileHint

/**
 * View for showing and interacting with the Invisible Mile.
 */
class InvisibleMileView @JvmOverloads constructor(
    private val picasso: Picasso,
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding = InvisibleMileBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Only the error callback sets this, and each new load clears it, so a click starts one retry
     * per failure.
     */
    private var needsReload = false

    /**
     * Invisible Mile being represented by the view.
     */
    var invisibleMile: InvisibleMileHint? = null
        set(value) {
            field = value
            if (value == null) {
                binding.photo.visibility = View.INVISIBLE
                binding.progress.visibility = View.INVISIBLE
                binding.errorView.visibility = View.INVISIBLE
            } else {
                binding.photo.visibility = View.VISIBLE
                loadImage()
            }
        }

    /**
     * Tap listener for the view.
     */
    var onPhotoTapListener: () -> Unit = {}

    init {
        setOnClickListener { handleClick(it) }
        binding.photo.setOnPhotoTapListener { view, x, y ->
            handlePhotoTap(view, x, y)
        }
    }

    private fun handleClick(view: View) {
        if (needsReload && invisibleMile != null) {
            loadImage()
        }
    }

    private fun handlePhotoTap(view: ImageView, x: Float, y: Float) {
        onPhotoTapListener.invoke()
    }

    private fun loadImage() {
        binding.progress.visibility = View.VISIBLE
        binding.errorView.visibility = View.INVISIBLE
        needsReload = false

        // The setter's non-null branch and handleClick both check invisibleMile before calling
        // here, so the value is non-null at this point.
        val invisibleMile = invisibleMile!!
        picasso.load(invisibleMile.imageUrl)
            .into(binding.photo, object : Callback {
                // Success only hides the progress, because the error view was already hidden when
                // the load began.
                override fun onSuccess() {
                    binding.progress.visibility = View.INVISIBLE
                }

                override fun onError(e: Exception) {
                    needsReload = true

                    binding.progress.visibility = View.INVISIBLE
                    binding.errorView.visibility = View.VISIBLE
                }
            })
    }

}
