/*
 * Keeps one PicassoPainter per key. A new key builds a new painter, and Compose's remember
 * callbacks start its load and cancel the previous one.
 */
package ru.mibetec.base.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

@Composable
fun Picasso.rememberPainter(key: Any? = null, onError: ((Exception) -> Unit)? = null, request: (Picasso) -> RequestCreator): Painter
        = remember(key) {
    PicassoPainter(this, request, onError)
}
