/*
 * Lets the user choose a bank account type for the block's requisite and reports that choice as a
 * field value. The choice lives in an observable property, and each assignment redraws the text
 * field through onCourierChanged. Clicking the field opens a single-choice dialog only if the
 * current courier has the requisite; otherwise it shows an error. collectValues maps the chosen
 * type to its request value. The choice is saved to the instance state and restored in onCreate.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.model.banks.local.BankAccountType
import com.zenberel.delivery.model.banks.local.BankAccountTypeMapper
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBankAccountType
import com.zenberel.delivery.databinding.ProfileSettingsBankAccountTypeFragmentBinding
import kotlin.properties.Delegates
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.bottom_panel.SingleChoiceBottomDialog
import ru.mibetec.base.ui.bottom_panel.SingleChoiceLayout
import ru.mibetec.base.utils.StringValue
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withView
import ru.mibetec.model.courier.local.models.CourierWithRelations

class ProfileSettingsBankAccountTypeFragment : ProfileSettingsBlockFragment<ProfileSettingsBankAccountType>() {

    /**
     * Because this is lateinit, it must be assigned before the first text render, or that access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var strings: StringResources
    lateinit var profileSettingsProvider: ProfileSettingsProvider

    private val binding by viewBinding(ProfileSettingsBankAccountTypeFragmentBinding::inflate)

    /**
     * The onCreate assignment also triggers this. When there is no current courier, nothing is
     * redrawn.
     */
    private var selectedAccountType by Delegates.observable<BankAccountType?>(null) { _, _, _ ->
        courier?.let(::onCourierChanged)
    }

    private val courier: CourierWithRelations?
        get() = courierProvider.currentCourier()

    /**
     * The stored requisite is parsed as a type code: "2" gives 2. No courier, no value or "abc"
     * gives null.
     */
    private val requisiteId: Int?
        get() =
            courier?.getRequisiteValue(block.requisite)?.toIntOrNull()

    /**
     * Returns null while nothing has been chosen or restored, even if the courier's requisite
     * already holds a type.
     */
    override fun collectValues(): ProfileSettingsBlockFragment.FieldValues? {
        val selectedAccountType = selectedAccountType ?: return null

        return ProfileSettingsBlockFragment.FieldValues.Values(
            block.requisite to BankAccountTypeMapper.toRequestValue(selectedAccountType),
        )
    }

    /**
     * A new dialog is built on every access, so it always preselects from the current state.
     * indexOfFirst yields -1 when no type matches.
     */
    private val selector: SingleChoiceBottomDialog
        get() {
            return SingleChoiceBottomDialog(
                requireContext(),
                items = BankAccountType.values().map {
                    SingleChoiceLayout.Item(title = StringValue.Res(BankAccountTypeMapper.getString(it)))
                },
                selectedPosition = BankAccountType.values().indexOfFirst {
                    it.code == (selectedAccountType?.code ?: requisiteId)
                },
                onPositionSelected = {
                    selectedAccountType = BankAccountType.values()[it]
                }
            )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so a saved state with no choice looks up code
        // 0. No saved state at all looks up -1.
        selectedAccountType =
            BankAccountType.fromCode(savedInstanceState?.getInt(ARGS_ACCOUNT_TYPE) ?: -1)
    }

    override fun onCourierChanged(courier: CourierWithRelations) {
        withView {
            // Without a selection, show the type already stored in the courier's requisites
            val accountType = selectedAccountType ?: requisiteId?.let { BankAccountType.fromCode(it) }
            // A null type passes null to setText, which clears the field.
            binding.textInput.setText(accountType?.let { strings.getString(BankAccountTypeMapper.getString(it)) })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.clickArea.setOnClickListener {
            // No courier makes this false, so the error path runs.
            if (courier?.hasRequisite(block.requisite) == true) {
                selector.show()
            } else {
                showError()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With no choice, nothing is written, and onCreate later reads 0 for this key.
        selectedAccountType?.code?.let {
            outState.putInt(ARGS_ACCOUNT_TYPE, it)
        }
    }

    companion object {
        private const val ARGS_ACCOUNT_TYPE = "args.account.type"
    }
}
