/*
 * Drives the help article screen. It loads the initial URL when the view attaches, remembers the
 * last finished URL, chooses titles, decides which links leave the WebView and resolves back
 * presses. Calls come from the fragment's WebView callbacks and buttons. Most replies use the
 * nullable view, but the back and button actions use view!! and need an attached view.
 */
package com.zenberel.delivery.ui.help.article

import android.net.Uri
import com.zenberel.delivery.R
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.screens.PageScreen

class HelpInstructionPresenter(
    private val instructionName: String,
    private val instructionUrl: String,
    private val country: Country,
    private val strings: StringResources
) : BasePresenter<HelpInstructionView>() {

    /**
     * Stays null until a page finishes loading. onViewAttached uses it to skip reloading when the view
     * is bound again.
     */
    private var loadedUrl: String? = null

    override fun onViewAttached(view: HelpInstructionView) {
        view.setTitle(instructionName)
        // Only the first attach loads the article. Once a page has finished loading, rebinding
        // keeps the WebView's current page.
        if (loadedUrl == null) {
            view.loadUrl(instructionUrl)
        }
    }

    fun applyBackAction(
        canClearPage: Boolean,
        canGoBack: Boolean
    ) {
        if (canClearPage) {
            view!!.clearPage()
        } else if (canGoBack) {
            view!!.goBack()
        } else {
            view!!.reload()
        }
    }

    fun showLoadError() {
        view?.showError(strings.getString(R.string.common_error_occurred))
    }

    fun handleUrl(url: String): Boolean {
        val uri = try {
            Uri.parse(url)
        } catch (ignored: Exception) {
            null
        }

        // A URL that fails to parse is treated as an ordinary link and is left to the WebView.
        if (uri != null && isDeepLink(uri)) {
            view?.openExternal(uri)
            return true
        }

        return false
    }

    private fun isDeepLink(uri: Uri): Boolean {
        // Our own applinks
        val isCourierLink = uri.host == Uri.parse(country.baseServiceUrl).host &&
            uri.pathSegments?.firstOrNull() == "courier-app-links"

        // Deeplinks – uris with non-null scheme not equal to http or https
        val isDeepLink = uri.scheme != null && uri.scheme != "http" && uri.scheme != "https"

        return isCourierLink || isDeepLink
    }

    fun onPageLoaded(url: String, title: String?) {
        view?.stopRefreshing()
        loadedUrl = url

        // A blank or missing page title falls back to the article name and skips screen tracking.
        if (title.isNullOrBlank()) {
            view?.setTitle(instructionName)
        } else {
            Analytics.trackScreen(PageScreen(title))
            view?.setTitle(title)
        }
    }

    fun onPageStarted(url: String) {
        view?.startRefreshing()
    }

    fun loadInstruction() = view!!.loadUrl(instructionUrl)

    fun onRefresh() = view!!.reload()
}
