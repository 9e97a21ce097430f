/*
 * A flow fragment that hosts phone re-verification in its own container. Arguments are stored in a
 * Bundle and read back through getters. The presenter gets its values from presenterProvider and
 * places the code screen inside containerId. The callback is kept only on the instance.
 */
package com.zenberel.delivery.ui.authorization.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutIds
import com.zenberel.delivery.databinding.TrivialFlowFragmentBinding
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.shared.registration.VerificationSpec

/**
 * Confirms the phone of a registration once more: hosts the code screen in its own container and
 * runs [callback] once the code is right.
 */
class RetryVerifyPhoneFlowFragment : BaseMoxyFlowFragment<RetryVerifyPhoneFlowPresenter>(), RetryVerifyPhoneFlowView {
    companion object {
        /**
         * The callback can't be placed in a Bundle, so it is assigned straight to the new instance
         * after the arguments are set.
         */
        fun newInstance(
            formVersion: RegistrationForm.Version,
            phoneNumber: String,
            spec: VerificationSpec,
            callback: () -> Unit,
        ) = RetryVerifyPhoneFlowFragment().apply {
            arguments = Bundle().apply {
                // These keys must match the ones the getters below read; a mismatch makes the
                // getters fail at runtime.
                putSerializable("formVersion", formVersion)
                putString("phoneNumber", phoneNumber)
                putSerializable("verificationSpec", spec)
            }
            this.callback = callback
        }
    }

    /** What runs once the phone is confirmed; not kept when the fragment is recreated. */
    var callback: () -> Unit = {}

    /**
     * These getters read the arguments on every access. requireArguments() throws if the fragment
     * was built without them, and the casts or !! throw if a key is missing.
     */
    val formVersion: RegistrationForm.Version
        get() = requireArguments().getSerializable("formVersion") as RegistrationForm.Version

    val phoneNumber: String
        get() = requireArguments().getString("phoneNumber")!!

    val spec: VerificationSpec
        get() = requireArguments().getSerializable("verificationSpec") as VerificationSpec

    private val binding by viewBinding(TrivialFlowFragmentBinding::inflate)

    /**
     * moxyPresenter keeps the presenter across configuration changes, so presenterProvider is
     * asked again only when the presenter is made anew.
     */
    override val presenter: RetryVerifyPhoneFlowPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * This is the container child screens are placed in.
     */
    override val containerId: Int = LayoutIds.flowContainer

    /**
     * Returns the root of the inflated flow layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root
}
