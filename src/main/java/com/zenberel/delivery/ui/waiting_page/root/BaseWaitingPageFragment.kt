/*
 * Base of each waiting-page screen, holding the WaitingPageState it belongs to. Alongside it is a
 * Picasso Transformation that shrinks large page images. The transformation keeps no state, so its
 * key, fixed by MAX_SIZE, is enough for Picasso to cache the results.
 */
package com.zenberel.delivery.ui.waiting_page.root

import android.graphics.Bitmap
import com.squareup.picasso.Transformation
import com.zenberel.delivery.model.waiting_page.local.WaitingPageState
import moxy.MvpPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment

/** A screen of the waiting page, shown by the root screen while the courier is in [state]. */
abstract class BaseWaitingPageFragment<P : MvpPresenter<*>>(val state: WaitingPageState) : BaseMoxyFragment<P>() {

    /** Fits the backend's picture of the page into [MAX_SIZE] pixels on its longer side, keeping its shape. */
    class ImageTransformation : Transformation {
        override fun transform(source: Bitmap): Bitmap {
            val longer = maxOf(source.width, source.height)
            // A small enough bitmap is returned as is. Picasso requires the source to be recycled
            // only when a new bitmap is returned.
            if (longer <= MAX_SIZE) return source
            // Multiplies before dividing so integer division loses little. For example, 4000x3000
            // gives 4000*1080/4000 = 1080 by 3000*1080/4000 = 810.
            val scaled = Bitmap.createScaledBitmap(source, source.width * MAX_SIZE / longer, source.height * MAX_SIZE / longer, true)
            source.recycle()
            return scaled
        }

        /**
         * Picasso caches transformed images under this key, so it changes whenever MAX_SIZE does.
         */
        override fun key() = "waiting_page_$MAX_SIZE"

        private companion object {
            const val MAX_SIZE = 1080
        }
    }
}
