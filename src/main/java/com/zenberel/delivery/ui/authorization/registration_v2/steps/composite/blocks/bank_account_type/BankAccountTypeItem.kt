package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_type

import com.zenberel.delivery.model.banks.local.BankAccountType

/** One option of the account type block: its label, the type, whether it is chosen, and the tag of its button. */
data class BankAccountTypeItem(val name: String, val type: BankAccountType, val selected: Boolean, val tag: String)
