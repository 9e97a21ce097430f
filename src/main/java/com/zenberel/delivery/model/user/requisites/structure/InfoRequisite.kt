package com.zenberel.delivery.model.user.requisites.structure

import ru.mibetec.model.courier.local.models.RequisiteKey

/** A requisite the courier only reads, known by its [key]. */
class InfoRequisite(override val key: String) : RequisiteKey
