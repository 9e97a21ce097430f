/*
 * Shows one editable section as a column of child block fragments, one per block, and gathers
 * their values when the user saves. Background, title, save button visibility and bottom padding
 * all come from the EditableSection in the arguments. The presenter handles the save and answers
 * through the view methods, which toggle progress, enable the action, show alerts and hide the
 * keyboard. Block fragments are added once and later found again by type to collect values.
 */
package com.zenberel.delivery.ui.profile.settings.editsections.root

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.ResourceIds2
import com.zenberel.delivery.databinding.ProfileSettingsSectionEditFragmentBinding
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBlock
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsBlockFragment
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsBlockFragmentFactory
import com.zenberel.delivery.ui.profile.settings.editsections.EditableSection
import javax.inject.Inject
import moxy.ktx.moxyPresenter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.hideKeyboard
import ru.mibetec.base.utils.setPaddingValues
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument
import ru.mibetec.model.courier.CourierProvider

class EditSectionsRootFragment : BaseMoxyFragment<EditSectionsRootPresenter>(),
    EditSectionsRootView {

    private val binding: ProfileSettingsSectionEditFragmentBinding by viewBinding(
        ProfileSettingsSectionEditFragmentBinding::inflate
    )

    /**
     * The section is read once on first access, so the arguments must be set, as newInstance does,
     * before the view is created.
     */
    val section: EditableSection by lazy {
        requireArguments().getSerializable("args.section") as EditableSection
    }

    override val presenter: EditSectionsRootPresenter by moxyPresenter { presenterProvider.get() }

    @Inject
    lateinit var courierProvider: CourierProvider

    @Inject
    lateinit var stringResources: StringResources

    @Inject
    lateinit var profileSettingsProvider: ProfileSettingsProvider

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onStop() {
        super.onStop()

        view?.hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.setBackgroundResource(section.bgColorRes)

        binding.title.setText(section.titleResId)
        binding.back.setOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.action.setVisible(section.isSaveButtonVisible)
        binding.action.setOnClickListener { saveChanges() }

        // Swallows clicks on the progress view
        binding.progress.setOnClickListener {  }

        // For example, a full-screen section gets 0 bottom padding and any other gets
        // dpToPxInt(40).
        binding.scroller.setPaddingValues(
            bottom = if (section.isFullScreen) 0 else dpToPxInt(40)
        )

        // Child fragments are restored after recreation, so blocks are added only when none exist
        // yet, which avoids duplicates.
        if (childFragmentManager.fragments.isEmpty()) {
            section.blocks.forEach { addBlockFragment(it) }
        }
    }

    /**
     * This method and the three after it are called by the presenter through EditSectionsRootView.
     */
    override fun setFullScreenProgressVisible(visible: Boolean) {
        binding.progress.setVisible(visible)
    }

    override fun setActionEnabled(enabled: Boolean) {
        binding.action.isEnabled = enabled
    }

    override fun showAlertMessage(message: AlertMessage) {
        showAlertDialog(message)
    }

    override fun hideKeyboard() {
        view?.hideKeyboard()
    }

    private fun saveChanges() {
        // Throws IllegalArgumentException when the section has no visible save button, because
        // saving is only reachable from that button.
        require(section.isSaveButtonVisible) {
            "should not be accessed with disabled 'save' button"
        }

        // Only block fragments are kept, in fragment manager order. Blocks whose collectValues
        // returns null are dropped, so with three blocks where one returns null, the presenter
        // gets two values.
        val fragments = childFragmentManager.fragments.filterIsInstance<ProfileSettingsBlockFragment<*>>()
        val values = fragments.mapNotNull { it.collectValues() }

        presenter.onSaveClicked(values)
    }

    private fun addBlockFragment(block: ProfileSettingsBlock) {
        // Every block is created for the same ResourceIds2.container, so the fragments stack in
        // one container in the order of section.blocks.
        val fragment = ProfileSettingsBlockFragmentFactory.create(
            ResourceIds2.container,
            block
        )

        // The block's tag names both the fragment and its back stack entry, so each block adds its
        // own entry to the child back stack.
        childFragmentManager
            .beginTransaction()
            .add(
                fragment.containerId,
                fragment,
                block.getTag()
            )
            .addToBackStack(block.getTag())
            .commit()
    }

    companion object RootFragmentFactory {
        fun newInstance(section: EditableSection) = EditSectionsRootFragment().withArgument(
            "args.section",
            section
        )
    }

    class SaveRequisitesException(cause: Throwable) : RuntimeException(cause)
}
