package com.zenberel.delivery.model.user.requisites.structure

import androidx.annotation.StringRes
import ru.mibetec.model.courier.local.models.RequisiteKey
import java.io.Serializable

/** A yes/no requisite of the courier (a switch titled [title]), sent under [key]; it travels in fragment arguments. */
class BooleanRequisite(
    override val key: String,
    @StringRes val title: Int,
    val defaultValue: Boolean,
) : RequisiteKey, Serializable
