/*
 * Shows one help article in a WebView, with its name and URL taken from the fragment arguments.
 * The WebView client forwards page start, page finish and link clicks to the presenter. The
 * presenter answers through this fragment's view methods: it loads URLs, sets the title, toggles
 * the refresh indicator, opens external links or leaves the screen. Back presses and toolbar
 * buttons are routed through the presenter as well. Fullscreen video is handled by the chrome
 * client, which toggles window flags.
 */
package com.zenberel.delivery.ui.help.article

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenberel.delivery.databinding.HelpInstructionFragmentBinding
import com.zenberel.delivery.ui.help.menu.navigationHost
import ru.mibetec.base.ui.base.BaseMvpFragment
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.ui.views.FullscreenWebChromeClient
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.Screen

class HelpInstructionFragment :
    BaseMvpFragment<HelpInstructionView, HelpInstructionPresenter>(),
    HelpInstructionView {

    override val screen: Screen? get() = null

    companion object Factory {
        fun newInstance(name: String, url: String): HelpInstructionFragment {
            val result = HelpInstructionFragment()
            val args = Bundle()
            args.putString("article_name", name)
            args.putString("article_url", url)
            result.arguments = args
            return result
        }
    }

    /**
     * Read lazily from the arguments set by newInstance. A fragment created without them fails at
     * requireArguments or at the !! on first access.
     */
    val instructionName by lazy { requireArguments().getString("article_name")!! }
    val instructionUrl by lazy { requireArguments().getString("article_url")!! }

    private val binding by viewBinding(HelpInstructionFragmentBinding::inflate)

    /**
     * The back press is always consumed. The presenter chooses, in this order, between clearing
     * the page, going back in WebView history, and leaving the screen.
     */
    override fun onBackPressed(): Boolean {
        presenter.applyBackAction(binding.webView.canClearPage(), binding.webView.canGoBack())
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.activityBar) {
            isManualRefreshEnabled = true
            setRefreshButtonVisibility(true)
            setOnRefreshClickedListener { onRefreshClicked(it) }
            setCustomOnBackButtonClickListener(::onBackClicked)
        }

        binding.webView.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                    // Null or blank URLs do not start the refresh indicator.
                    if (url?.isNotBlank() == true) {
                        presenter.onPageStarted(url)
                    }
                }

                override fun onPageFinished(view: WebView, url: String) {
                    // Each finished load stops the indicator and records the URL in the presenter,
                    // so a later reattach of the view does not reload the article.
                    presenter.onPageLoaded(url, view.title)
                }

                // Older string-based callback. The presenter returns true for links it opens
                // outside the app, which stops the WebView from loading them.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
                    if (url != null) {
                        presenter.handleUrl(url)
                    } else super.shouldOverrideUrlLoading(view, url as String?)

                // Request-based callback. It routes to the same presenter check, using the request
                // URL as a string.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean = if (request?.url != null) {
                    presenter.handleUrl(request.url.toString())
                } else super.shouldOverrideUrlLoading(view, request)
            }
        }

        binding.webView.webChromeClient = FullscreenWebChromeClient(
            binding.customViewContainer,
            binding.customView,
            binding.progress,
            binding.webView
        ).apply {
            // The listener receives true when a video enters fullscreen and false when it leaves.
            setFullscreenListener { useFullscreen ->
                setKeepScreenOn(useFullscreen)
            }
        }
    }

    override fun setTitle(title: String) {
        binding.activityBar.setTitle(title)
    }

    override fun loadUrl(url: String) = binding.webView.loadUrl(url)

    override fun startRefreshing() {
        binding.activityBar.isRefreshInProgress = true
    }

    override fun stopRefreshing() {
        binding.activityBar.isRefreshInProgress = false
    }

    override fun showError(message: String) {
        SnackbarHelper.show(this, message, SnackbarPlus.Style.ERROR)
    }

    override fun goBack() {
        binding.webView.goBack()
    }

    override fun clearPage() {
        binding.webView.clearPage()
    }

    /**
     * Despite its name, this leaves the article through the navigation host. The host pops the
     * back stack, or finishes the activity if the stack is empty.
     */
    override fun reload() {
        navigationHost.exit()
    }

    override fun openExternal(uri: Uri) {
        try {
            // If no app can handle the URI, an error snackbar is shown through the presenter
            // instead of throwing.
            startActivity(Intent(Intent.ACTION_VIEW).setData(uri))
        } catch (ignored: ActivityNotFoundException) {
            presenter.showLoadError()
        }
    }

    private fun onRefreshClicked(view: View) {
        // Reloads the article's initial URL, not the page currently shown.
        presenter.loadInstruction()
    }

    private fun onBackClicked() {
        // The toolbar back button goes through onRefresh, which calls reload and so exits this
        // screen.
        presenter.onRefresh()
    }

    // Fullscreen playback hides the status bar and keeps the screen on
    private fun setKeepScreenOn(keepOn: Boolean) {
        val window = requireActivity().window
        if (keepOn) {
            val attributes = window.attributes
            // Flags are ORed in here and later masked out with inv, so other window flags stay as
            // they were.
            attributes.flags = attributes.flags or
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            window.attributes = attributes
        } else {
            val attributes = window.attributes
            attributes.flags = attributes.flags and
                WindowManager.LayoutParams.FLAG_FULLSCREEN.inv() and
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
            window.attributes = attributes
        }
    }
}
