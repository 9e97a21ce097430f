package ru.mibetec.base.ui.views

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

/**
 * A chrome client that plays a page's full-screen content (a video) in [customView] inside
 * [customViewContainer] in place of [webView], and shows [progress] while a page loads. The
 * [setFullscreenListener] listener hears when full screen starts (true) and ends (false).
 */
class FullscreenWebChromeClient(
    private val customViewContainer: View,
    private val customView: ViewGroup,
    private val progress: ProgressBar,
    private val webView: WebView,
) : WebChromeClient() {

    private var shownView: View? = null
    private var hideCallback: CustomViewCallback? = null
    private var fullscreenListener: ((Boolean) -> Unit)? = null

    fun setFullscreenListener(listener: (Boolean) -> Unit) {
        fullscreenListener = listener
    }

    /** True while full-screen content is shown. */
    val isFullscreen: Boolean
        get() = shownView != null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // One full-screen view at a time: a second one is refused at once.
        if (shownView != null) {
            callback.onCustomViewHidden()
            return
        }
        shownView = view
        hideCallback = callback
        customView.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        customViewContainer.visibility = View.VISIBLE
        webView.visibility = View.GONE
        fullscreenListener?.invoke(true)
    }

    override fun onHideCustomView() {
        if (shownView == null) return
        customView.removeView(shownView)
        shownView = null
        customViewContainer.visibility = View.GONE
        webView.visibility = View.VISIBLE
        hideCallback?.onCustomViewHidden()
        hideCallback = null
        fullscreenListener?.invoke(false)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
    }
}
