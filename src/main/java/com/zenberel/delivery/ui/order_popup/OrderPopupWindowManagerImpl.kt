/*
 * Adds the popup view to the window manager as an overlay pinned to the top of the screen, and
 * remembers the pair so that hide can remove it.
 */
package com.zenberel.delivery.ui.order_popup

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/** Shows one popup at a time in an overlay window (the app needs the overlay permission). */
class OrderPopupWindowManagerImpl : OrderPopupWindowManager {

    /**
     * The window manager and the view it currently holds; null when nothing is shown.
     */
    private var shown: Pair<WindowManager, View>? = null

    override fun show(context: Context, view: View) {
        // Removes any earlier popup first, so at most one view is in an overlay at a time.
        hide()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Uses TYPE_APPLICATION_OVERLAY from Android 8 on, where TYPE_PHONE is no longer allowed
        // for app overlays, and TYPE_PHONE before that.
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE
        // Full width and as tall as its content; FLAG_NOT_TOUCH_MODAL lets touches outside the
        // view reach the screen beneath.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT,
        ).apply { gravity = Gravity.TOP }
        windowManager.addView(view, params)
        shown = windowManager to view
    }

    override fun hide() {
        // The view is removed through the same window manager that added it.
        shown?.let { (windowManager, view) -> windowManager.removeView(view) }
        shown = null
    }
}
