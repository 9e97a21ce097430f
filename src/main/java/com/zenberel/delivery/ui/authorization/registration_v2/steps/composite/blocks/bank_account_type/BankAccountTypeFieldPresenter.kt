/*
 * Keeps a BankAccountTypeField in step with the options the view shows. On first attach it sends
 * the field's tag and the items. Each selection writes the chosen option into the field and sends
 * the whole list again, so the selected flags are worked out afresh.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_type

import com.zenberel.delivery.model.banks.local.BankAccountType
import com.zenberel.delivery.model.banks.local.BankAccountTypeMapper
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountTypeField
import moxy.InjectViewState
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter

@InjectViewState(value = BankAccountTypeFieldViewState::class)
class BankAccountTypeFieldPresenter(
    private val field: BankAccountTypeField,
    private val options: List<BankAccountType>,
    private val strings: StringResources,
) : BaseMoxyPresenter<BankAccountTypeFieldView>() {

    override fun onFirstViewAttach() {
        viewState.setTag(field.param.paramName)
        pushOptions()
    }

    fun onOptionSelected(index: Int) {
        // The index is the button position from the fragment, which follows the order of options;
        // an index outside that list throws.
        field.bankAccountType = options[index]
        pushOptions()
    }

    private fun pushOptions() {
        val viewItems = options.map {
            BankAccountTypeItem(
                strings.getString(BankAccountTypeMapper.getString(it)),
                it,
                it == field.bankAccountType,
                field.param.paramName + "_" + it.name.lowercase(),
            )
        }
        viewState.setItems(viewItems)
    }

}
