package com.zenberel.delivery.model.user.requisites.structure

import androidx.annotation.StringRes
import ru.mibetec.model.courier.local.models.RequisiteKey

/** A yes/no requisite of the courier (a switch titled [title]), sent under [key]. */
class BooleanRequisite(
    override val key: String,
    @StringRes val title: Int,
    val defaultValue: Boolean,
) : RequisiteKey
