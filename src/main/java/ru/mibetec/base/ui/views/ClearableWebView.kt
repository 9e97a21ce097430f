package ru.mibetec.base.ui.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A web view whose page can be cleared: [clearPage] stops what the page loads or plays and shows a
 * blank page. A cleared view has no page to clear and no history to go back in.
 */
class ClearableWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : WebView(context, attrs) {

    private var cleared = false

    override fun loadUrl(url: String) {
        cleared = false
        super.loadUrl(url)
    }

    /** True while a page is shown at the start of the history (nothing to go back to). */
    fun canClearPage(): Boolean = !cleared && url != null && !super.canGoBack()

    fun clearPage() {
        stopLoading()
        super.loadUrl(BLANK)
        cleared = true
    }

    override fun canGoBack(): Boolean = !cleared && super.canGoBack()

    private companion object {
        const val BLANK = "about:blank"
    }
}
