/*
 * Shows the package-code entry screen and passes user input to the presenter, which drives the
 * view back through setTitle, setLoading and showError. Each text change sends the current code to
 * the presenter. This means the code is already current when a submit comes from either the button
 * or the keyboard's send action. The check-in parameters come from the arguments bundle that
 * newInstance stores under the key "parameters", and they are read lazily on first access.
 */
package com.zenberel.delivery.ui.order_checkin.package_verification

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import app.resources.ColorRes
import com.zenberel.delivery.databinding.PackageVerificationFragmentBinding
import com.zenberel.delivery.ui.order_checkin.CheckInParameters
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.TextChangedWatcher
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.viewBinding

class PackageVerificationFragment : BaseMoxyFragment<PackageVerificationPresenter>(), PackageVerificationView {

    companion object {
        /**
         * The key used here must match the one read in the parameters property below.
         */
        fun newInstance(parameters: CheckInParameters) = PackageVerificationFragment().apply {
            arguments = bundleOf("parameters" to parameters)
        }
    }

    /**
     * This throws if the fragment was created without the argument. Because it is lazy, the bundle
     * is read only when the property is first used, for example by the DI module's
     * provideParameters.
     */
    val parameters by lazy { requireArguments().getParcelable<CheckInParameters>("parameters") ?: throw IllegalStateException("arg 'parameters' should not be null") }

    private val binding by viewBinding(PackageVerificationFragmentBinding::inflate)

    override val presenter: PackageVerificationPresenter by moxyPresenter {
        presenterProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonSubmit.setOnClickListener { onSubmitClick(it) }
        // Every keystroke updates the presenter's code, and the presenter then clears any shown
        // error.
        binding.editText.addTextChangedListener(TextChangedWatcher { presenter.onCodeChanged(it) })
        binding.editText.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener onEditorAction(v, actionId, event)
        }
    }

    private fun onSubmitClick(view: View) {
        presenter.submit()
    }

    override fun setTitle(title: String) {
        binding.title.text = title
    }

    /**
     * Only IME_ACTION_SEND submits and returns true, which consumes the action. Any other action
     * returns false, so default editor handling still applies.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val needConsume = if (actionId == EditorInfo.IME_ACTION_SEND) {
            presenter.submit()
            true
        } else {
            false
        }
        return needConsume
    }

    /**
     * The progress indicator and the submit button swap visibility. Using INVISIBLE rather than
     * GONE keeps both views' layout space, so the surrounding views do not shift while loading.
     */
    override fun setLoading(loading: Boolean) {
        binding.buttonProgress.isInvisible = !loading
        binding.buttonSubmit.isInvisible = loading
    }

    override fun showError(message: String?) {
        binding.errorView.setHtmlTextOrHide(message)
        // A null or blank message means no error, so the input colour goes back to the primary
        // text colour. Any other message turns the typed code the error colour.
        if (message.isNullOrBlank()) {
            binding.editText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.textPrimary))
        } else {
            binding.editText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.textError))
        }
    }
}
