/*
 * The operations the instruction article presenter uses on its page: the title, loading a URL, the
 * refresh indicator, errors, the page's web history, and handing a link to another app.
 */
package com.zenberel.delivery.ui.help.article

import android.net.Uri

/** The instruction article page as its presenter drives it. */
interface HelpInstructionView {
    fun setTitle(title: String)

    fun loadUrl(url: String)

    fun startRefreshing()

    fun stopRefreshing()

    fun showError(message: String)

    /** Goes back in the page's web history. */
    fun goBack()

    /** Clears the page the web view shows (it tells whether there is one to clear). */
    fun clearPage()

    /** Leaves the article. */
    fun reload()

    /** Hands [uri] to the app that opens it. */
    fun openExternal(uri: Uri)
}
