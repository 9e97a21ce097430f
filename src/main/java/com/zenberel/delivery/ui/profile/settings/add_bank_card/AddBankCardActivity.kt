/*
 * Hosts a payment page in a full-screen web view and watches every address it navigates to. The
 * caller builds the intent with createIntent, which sets all three addresses the activity needs.
 * The caller then reads the result code when the activity finishes.
 */
package com.zenberel.delivery.ui.profile.settings.add_bank_card

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * The page where the courier gives the payout bank card, in a web view. Reaching the page's
 * success address ends it with RESULT_OK, its fail address with RESULT_CANCELED.
 */
class AddBankCardActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both addresses are required; createIntent always sets them, and a missing one throws
        // here.
        val successUrl = intent.getStringExtra(EXTRA_SUCCESS_URL)!!
        val failUrl = intent.getStringExtra(EXTRA_FAIL_URL)!!
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Returning true stops the web view from loading that address. Matching is by prefix,
            // so a success address followed by a query string still matches. Success is checked
            // first, so it wins if one address starts with the other.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = when {
                url.startsWith(successUrl) -> true.also { finishWith(Activity.RESULT_OK) }
                url.startsWith(failUrl) -> true.also { finishWith(Activity.RESULT_CANCELED) }
                else -> false
            }
        }
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(EXTRA_PAGE_URL)!!)
    }

    private fun finishWith(result: Int) {
        // The result is set before finish so that the caller receives it.
        setResult(result)
        finish()
    }

    companion object {
        private const val EXTRA_PAGE_URL = "extra.page.url"
        private const val EXTRA_SUCCESS_URL = "extra.success.url"
        private const val EXTRA_FAIL_URL = "extra.fail.url"

        fun createIntent(context: Context, pageUrl: String, successUrl: String, failUrl: String): Intent =
            Intent(context, AddBankCardActivity::class.java)
                .putExtra(EXTRA_PAGE_URL, pageUrl)
                .putExtra(EXTRA_SUCCESS_URL, successUrl)
                .putExtra(EXTRA_FAIL_URL, failUrl)
    }
}
