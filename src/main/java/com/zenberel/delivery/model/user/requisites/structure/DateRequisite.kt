package com.zenberel.delivery.model.user.requisites.structure

import androidx.annotation.StringRes
import org.joda.time.Period
import ru.mibetec.model.courier.local.models.RequisiteKey

/**
 * A date requisite of the courier, sent under [key] (as "yyyy-MM-dd"); the date picker opens at
 * today plus [initialOffset].
 */
class DateRequisite(
    override val key: String,
    @StringRes val title: Int,
    val isRequired: Boolean,
    val isFutureAllowed: Boolean,
    val initialOffset: Period,
) : RequisiteKey
