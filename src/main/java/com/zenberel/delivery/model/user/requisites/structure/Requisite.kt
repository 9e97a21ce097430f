package com.zenberel.delivery.model.user.requisites.structure

import ru.mibetec.model.courier.local.models.RequisiteKey

/** A requisite of this package's kinds (text, photo, file, switch…), known by its key. */
typealias Requisite = RequisiteKey
