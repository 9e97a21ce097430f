package com.zenberel.delivery.model.user.requisites.structure

import androidx.annotation.StringRes
import ru.mibetec.model.courier.local.models.RequisiteKey

/** A requisite chosen from a list of options, sent under [key]; [hint] is its title. */
class OptionsListRequisite(override val key: String, @StringRes val hint: Int) : RequisiteKey
