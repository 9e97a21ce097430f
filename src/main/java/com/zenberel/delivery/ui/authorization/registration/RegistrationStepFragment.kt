/*
 * Shows one page of the paged registration form in a Moxy fragment. The step index is passed as an
 * argument. The presenter comes from the injected provider and holds the form and the step, and
 * the view draws only the items it is handed. Pressing next passes the step to the
 * RegistrationFormPresenter that findCoordinator returns, and that presenter decides whether the
 * page moves on. As a RegistrationStepHost, the fragment lets the field screens inside it read the
 * form and step from its presenter.
 */
package com.zenberel.delivery.ui.authorization.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.RegistrationStepFragmentBinding
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationItem
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument

/** One page of the paged registration form: the step's items and "next", which the form checks. */
class RegistrationStepFragment :
    BaseMoxyFragment<RegistrationStepPresenter>(), RegistrationStepView, RegistrationStepHost {

    companion object {
        fun newInstance(step: RegistrationStep): RegistrationStepFragment =
            RegistrationStepFragment().withArgument("stepIndex", step.index)
    }

    private val binding by viewBinding(RegistrationStepFragmentBinding::inflate)

    override val presenter: RegistrationStepPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * The index comes from the argument set in newInstance. requireArguments throws if the
     * fragment was built without arguments, so create it only through newInstance.
     */
    fun getStepIndex(): Int = requireArguments().getInt("stepIndex")

    override fun getRegistrationForm(): RegistrationForm = presenter.registrationForm

    override fun getRegistrationStep(): RegistrationStep = presenter.registrationStep

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.nextButton.setOnClickListener {
            // The check and the move to the next page happen in the coordinator, not here, so this
            // page never advances by itself.
            findCoordinator<RegistrationFormPresenter>().onNextClicked(getRegistrationStep())
        }
    }

    /**
     * The presenter has already filtered out hidden items. showRegistrationItems lays the rest out
     * in itemsContainer for this step.
     */
    override fun showItems(items: List<RegistrationItem>) =
        showRegistrationItems(binding.itemsContainer, getRegistrationStep(), items)

    override fun setNextButtonText(text: String) {
        binding.nextButton.text = text
    }
}
