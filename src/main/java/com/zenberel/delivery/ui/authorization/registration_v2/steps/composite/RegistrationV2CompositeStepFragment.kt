/*
 * Shows a step of the step-by-step form as a column of blocks. The presenter sends the title,
 * subtitle, button texts and block list. setBlocks passes the items to showRegistrationItems
 * together with blockFragment, which returns this form's own screen for known item types and null
 * for all others. Back, continue and tutorial taps, and the system back, all go to the presenter.
 * As a RegistrationStepHost, the fragment serves the form and the step to the block screens nested
 * inside it.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenberel.delivery.databinding.RegistrationV2CompositeStepFragmentBinding
import com.zenberel.delivery.model.registration.form.items.decor.FieldDescriptionDecor
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountField
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountNumberField
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountTypeField
import com.zenberel.delivery.model.registration.form.items.fields.BankIdField
import com.zenberel.delivery.model.registration.form.items.fields.BoolRequisiteField
import com.zenberel.delivery.model.registration.form.items.fields.GstComplianceAcknowledgementField
import com.zenberel.delivery.model.registration.form.items.fields.PreferredEmploymentTypeField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationItem
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import com.zenberel.delivery.ui.authorization.registration.RegistrationStepHost
import com.zenberel.delivery.ui.authorization.registration.showRegistrationItems
import com.zenberel.delivery.ui.authorization.registration_v2.steps.RegistrationV2StepFragment
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.RegistrationV2CompositeBlockFragment
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account.RegistrationV2BankAccountFieldFragment
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_number.RegistrationV2BankAccountNumberFieldFragment
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_type.BankAccountTypeFieldFragment
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_selector.BankSelectorFieldFragment
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bool.RegistrationV2BoolFieldFragment
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.employment_type.RegistrationV2EmploymentTypeFragment
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.field_description.RegistrationV2FieldDescriptionFragment
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.gst_compliance.RegistrationV2GstComplianceFieldFragment
import moxy.ktx.moxyPresenter
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument

/**
 * A step of the step-by-step form shown as its blocks: the step-by-step form's own block screens
 * where there is one for an item, the paged form's fields and texts for the others (so a photo or
 * a document step is a step of one block).
 */
class RegistrationV2CompositeStepFragment :
    RegistrationV2StepFragment<RegistrationV2CompositeStepPresenter>(), RegistrationV2CompositeStepView, RegistrationStepHost {

    companion object {
        fun newInstance(stepIndex: Int) = RegistrationV2CompositeStepFragment().withArgument("stepIndex", stepIndex)
    }

    private val binding by viewBinding(RegistrationV2CompositeStepFragmentBinding::inflate)

    override val presenter: RegistrationV2CompositeStepPresenter by moxyPresenter { presenterProvider.get() }

    override fun getRegistrationForm(): RegistrationForm = presenter.registrationForm

    /**
     * The step is fetched from the presenter on every call rather than kept here, so nested blocks
     * always see the presenter's current step.
     */
    override fun getRegistrationStep(): RegistrationStep = presenter.getStep()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These listeners are set after super.onViewCreated, which has already set the back
        // button's visibility and attached the block listeners.
        binding.navigationContainer.backButton.setOnClickListener { presenter.onBackClicked() }
        binding.continueButton.setOnClickListener { presenter.onContinueClicked() }
        binding.tutorialButton.setOnClickListener { presenter.onTutorialClicked() }
    }

    /**
     * Returning true consumes the system back press, so it is handled exactly like the on-screen
     * back button and never reaches the default back handling.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackClicked()
        return true
    }

    override fun setTitle(title: String) {
        binding.navigationContainer.pageTitle.text = title
    }

    override fun setSubtitle(subtitle: String) {
        binding.navigationContainer.pageSubTitle.text = subtitle
    }

    override fun setContinueButtonText(text: String) {
        binding.continueButton.text = text
    }

    /**
     * Each call lays out the given items again. showRegistrationItems calls blockFragment with
     * each item and its index to choose a screen for it.
     */
    override fun setBlocks(blocks: List<RegistrationItem>) =
        showRegistrationItems(binding.blocksContainer, getRegistrationStep(), blocks, ::blockFragment)

    override fun setTutorialVisible(visible: Boolean) = binding.tutorialButton.setVisible(visible)

    override fun setTutorialText(text: String) {
        binding.tutorialButton.text = text
    }

    override fun showBackButton() = binding.navigationContainer.backButton.setVisible(true)

    override fun hideBackButton() = binding.navigationContainer.backButton.setVisible(false)

    /** A block shown or hidden moves the other fields' places among those shown: the blocks are laid out again. */
    override fun showBlock(index: Int) = setBlocks(getRegistrationStep().items)

    /**
     * Like showBlock, this passes every item of the step, so the whole step is laid out again
     * rather than a single block.
     */
    override fun hideBlock(index: Int) = setBlocks(getRegistrationStep().items)

    /**
     * Example: a BankIdField gets a BankSelectorFieldFragment, while an item of any type not
     * listed below gets null, which means the item is shown with the paged form's view.
     */
    private fun blockFragment(blockIndex: Int, item: RegistrationItem): Fragment? {
        // The is-checks run in order, so if one listed type extends another, the earlier branch
        // wins.
        val fragment: RegistrationV2CompositeBlockFragment<*> = when (item) {
            is BankAccountField -> RegistrationV2BankAccountFieldFragment()
            is BankAccountNumberField -> RegistrationV2BankAccountNumberFieldFragment()
            is BankAccountTypeField -> BankAccountTypeFieldFragment()
            is BankIdField -> BankSelectorFieldFragment()
            is BoolRequisiteField -> RegistrationV2BoolFieldFragment()
            is PreferredEmploymentTypeField -> RegistrationV2EmploymentTypeFragment()
            is FieldDescriptionDecor -> RegistrationV2FieldDescriptionFragment()
            is GstComplianceAcknowledgementField -> RegistrationV2GstComplianceFieldFragment()
            else -> return null
        }
        // Every block gets this step's index and its own index within the step from createArgs.
        // Without these arguments the block has nothing to tell it which item it shows.
        fragment.arguments = RegistrationV2CompositeBlockFragment.createArgs(stepIndex, blockIndex)
        return fragment
    }
}

