/*
 * Screen that shows the courier's own promo code with reward texts, copies it on long press,
 * shares it, and submits a code the user types. Each user action goes to the injected
 * PromoCodePresenter, which changes the UI back through the PromoCodeView methods below. The
 * presenter is attached in onStart and detached in onStop, so its callbacks reach this view only
 * while the fragment is started. Listeners are wired in onViewCreated, after onCreateView has
 * returned the binding's root.
 */
package com.zenberel.delivery.ui.profile.promo_code

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.resources.ColorRes
import app.resources.DrawableResources
import app.resources.ResourceIds
import com.zenberel.delivery.databinding.PromoCodeFragmentBinding
import io.intercom.android.sdk.utilities.KeyboardUtils
import javax.inject.Inject
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.TextChangedWatcher
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class PromoCodeFragment : BaseFragment(), PromoCodeView {

    companion object {

        fun createFragment() = PromoCodeFragment()
    }

    /**
     * Views are reached through binding, which reads from this delegate; onCreateView returns its
     * root as the fragment's view.
     */
    private val bindingDelegate = viewBinding(PromoCodeFragmentBinding::inflate)
    private val binding by bindingDelegate

    @Inject
    lateinit var presenter: PromoCodePresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()

        // The analytics resume event is sent on every resume, separately from the attach done in
        // onStart.
        presenter.trackResume()
    }

    override fun onStop() {
        super.onStop()

        presenter.detachView()
    }

    override fun onPause() {
        super.onPause()

        // Hides the soft keyboard whenever the screen leaves the foreground, so it does not stay
        // open over the next screen.
        KeyboardUtils.hideKeyboard(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.promoCodeText.setOnLongClickListener { onCopyLongClick(it) }
        binding.shareButton.setOnClickListener { onShareClick(it) }
        // Every edit goes to the presenter, which keeps the latest text for submission and clears
        // a shown result on the first change after a submit.
        binding.promoCodeInput.addTextChangedListener(TextChangedWatcher {
            presenter.onPromoCodeChanged(it)
        })
        binding.submitButton.setOnClickListener { onSubmitClick(it) }
    }

    private fun onCopyLongClick(view: View): Boolean {
        presenter.onCopyClicked()
        // Returning true consumes the long press, so no further long-click handling runs.
        return true
    }

    private fun onShareClick(view: View) {
        presenter.onShareClicked()
    }

    private fun onSubmitClick(view: View) {
        presenter.onSubmitClicked()
    }

    fun screen(): Screen = Screens.PROMO_CODE

    override fun setScreenTitle(screenName: String) {
        binding.toolbar.title = screenName
    }

    override fun shareMessage(messageToShare: String) {
        val sharingIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, messageToShare)
            type = "text/plain"
        }
        // A null title gives the system chooser its default heading; the message goes out as plain
        // text to whichever app the user picks.
        startActivity(Intent.createChooser(sharingIntent, null))
    }

    override fun showCopiedMessage() {
        val message = getString(ResourceIds.promoCodeCopied)
        SnackbarHelper.show(this, message, SnackbarPlus.Style.SUCCESS)
    }

    override fun showRewards(
        title: String,
        description: String,
        promoCode: String,
    ) {
        binding.titleText.text = title
        binding.descriptionText.text = description
        binding.promoCodeText.text = promoCode

        binding.rewardsContainer.isVisible = true
    }

    override fun hideRewards() {
        binding.rewardsContainer.isVisible = false
    }

    override fun resetError() {
        binding.promoCodeInput.setBackgroundResource(DrawableResources.promoCodeInputDefault)
        // Undoes both showValidationError and showError: default background, submit enabled again,
        // message hidden.
        binding.submitButton.isEnabled = true
        binding.errorText.isVisible = false
    }

    /**
     * Marks the input with the error background and error color but leaves the submit button as it
     * is, so the user can correct the code and retry.
     */
    override fun showValidationError(message: String) {
        binding.promoCodeInput.setBackgroundResource(DrawableResources.promoCodeInputError)
        binding.errorText.isVisible = true
        binding.errorText.text = message
        val color = ContextCompat.getColor(requireContext(), ColorRes.errorTextColor)
        binding.errorText.setTextColor(color)
    }

    /**
     * Called by the presenter after a successful submit: it hides the keyboard, shows the message
     * in the success color and disables submit until resetError runs.
     */
    override fun showError(message: String) {
        KeyboardUtils.hideKeyboard(view)
        binding.promoCodeInput.setBackgroundResource(DrawableResources.promoCodeInputSuccess)
        binding.submitButton.isEnabled = false
        binding.errorText.isVisible = true
        binding.errorText.text = message
        val color = ContextCompat.getColor(requireContext(), ColorRes.successTextColor)
        binding.errorText.setTextColor(color)
    }

    override fun showLoading() {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the progress
        // indicator takes its place without shifting other views.
        binding.submitButton.visibility = View.INVISIBLE
        binding.progress.isVisible = true
    }

    override fun hideLoading() {
        binding.submitButton.isVisible = true
        binding.progress.isVisible = false
    }
}
