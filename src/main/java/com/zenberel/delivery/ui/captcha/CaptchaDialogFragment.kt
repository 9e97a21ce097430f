/*
 * Full-screen dialog that shows a captcha page in a WebView created in code. The presenter is
 * attached in onStart and detached in onStop. While attached, it answers with loadUrl or
 * showError. Every finished page load is passed back to it through onPageFinished, and the
 * presenter decides when the captcha is passed. onDestroy cancels only when the fragment is really
 * being removed, so a destroy from recreation does not count as a failed captcha.
 */
package com.zenberel.delivery.ui.captcha

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.resources.ResourceIds
import com.zenberel.delivery.databinding.CaptchaFragmentBinding
import core.AppContext
import dialogs.BaseDialogFragment
import ru.mibetec.base.logging.Log
import ru.mibetec.base.ui.alerts.AlertMessageBuilder
import ru.mibetec.base.ui.alerts.DAlertDialog
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.screens.Screens

class CaptchaDialogFragment : BaseDialogFragment(), CaptchaView {

    /**
     * Must be assigned from outside before onStart, because attachView and the WebView callbacks
     * use it.
     */
    lateinit var presenter: CaptchaPresenter

    private val binding by viewBinding(CaptchaFragmentBinding::inflate)

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return binding.root
    }

    private fun setFullScreen() {
        // Runs in onStart, when the dialog window exists; without a dialog there is nothing to
        // resize.
        val window = dialog?.window ?: return
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        // A transparent background drops the default dialog frame so the content fills the screen.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(Screens.CAPTCHA)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setTitle(ResourceIds.captcha_title)
        // If creating the WebView with the fragment context throws Resources.NotFoundException,
        // the error is reported and the application context is used instead.
        webView = try {
            WebView(requireContext())
        } catch (e: Resources.NotFoundException) {
            Log.report(e)
            WebView(AppContext.get())
        }
        webView!!.apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    presenter.onPageFinished(url)
                }
            }
            webChromeClient = WebChromeClient()
            // JavaScript is turned on for the captcha page.
            settings.javaScriptEnabled = true
        }
        binding.root.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, loadUrl must not be called, since it dereferences webView with !!.
        webView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // isRemoving tells real removal apart from destruction for recreation, which must not call
        // cancel.
        if (isRemoving) presenter.cancel()
    }

    override fun onStart() {
        super.onStart()
        setFullScreen()
        // Attaching starts the captcha URL request, so the WebView from onViewCreated must already
        // exist.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun loadUrl(url: String) {
        webView!!.loadUrl(url)
    }

    override fun showError(errorTitle: String, errorMessage: String) {
        val context: Context = requireContext()
        val alert = AlertMessageBuilder().apply {
            setTitle(errorTitle)
            setMessage(errorMessage)
        }.create()
        DAlertDialog(context, alert).show()
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(): CaptchaDialogFragment {
            return CaptchaDialogFragment()
        }
    }
}
