/*
 * Shell of the authorization flow. It keeps the isNewUser flag in its arguments and inflates a
 * plain layout whose flowContainer receives the step screens. Its presenter comes through Moxy
 * from the base class's provider. AuthorizationFlowPresentationModule reads isNewUser and
 * innerNavigation from it to build that presenter.
 */
package com.zenberel.delivery.ui.authorization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutIds
import com.zenberel.delivery.databinding.TrivialFlowFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.viewBinding

/** Hosts the sign-in screens (phone number, code) in its own container. */
class AuthorizationFlowFragment : BaseMoxyFlowFragment<AuthorizationFlowPresenter>(), AuthorizationFlowView {
    companion object {
        private const val IS_NEW_USER = "isNewUser"

        /**
         * The only way the flag gets into the arguments; a fragment created without them fails in
         * isNewUser, since requireArguments throws.
         */
        fun newInstance(isNewUser: Boolean): AuthorizationFlowFragment =
            AuthorizationFlowFragment().apply {
                arguments = Bundle().apply { putBoolean(IS_NEW_USER, isNewUser) }
            }
    }

    private val binding by viewBinding(TrivialFlowFragmentBinding::inflate)

    /**
     * Read from the arguments on each access, so it survives re-creation of the fragment.
     */
    val isNewUser: Boolean
        get() = requireArguments().getBoolean(IS_NEW_USER)

    /**
     * moxyPresenter keeps one presenter across configuration changes, so the flow's navigation
     * state is not rebuilt on rotation.
     */
    override val presenter: AuthorizationFlowPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * The inner navigation puts each step screen into this container.
     */
    override val containerId: Int = LayoutIds.flowContainer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root
}
