/*
 * Extension helpers that read a courier's requisites and photos. They parse a date requisite, map
 * the Turkish self-employed requisite to a status and check for a photo type.
 */
package com.zenberel.delivery.model

import com.zenberel.delivery.model.user.requisites.structure.DateRequisite
import org.joda.time.LocalDate
import requisites.AppConfigProvider
import ru.mibetec.base.logging.Log
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.courier.local.models.Photo
import ru.mibetec.model.courier.local.models.Requisite
import ru.mibetec.model.courier.local.models.TurkishSelfEmployedStatus

fun CourierWithRelations.getRequisiteDateValue(requisite: DateRequisite): LocalDate? {
    val dateString = getRequisiteValue(requisite)
    val date =
        if (dateString.equals("0000-00-00", ignoreCase = true)) {
            null
        } else {
            try {
                LocalDate(dateString!!)
            } catch (e: Exception) {
                Log.e(e, "CourierExtensions") { "Cannot parse date: $dateString" }
                null
            }
        }
    return date
}

fun CourierWithRelations.getTurkishSelfEmployedStatus(): TurkishSelfEmployedStatus {
    val requisite = AppConfigProvider.getTurkishSelfEmployedRequisite()
    val requisiteNeedCheck = getRequisiteStatus(requisite)
    // Branches are checked in order. No requisite gives UNAVAILABLE. A present requisite with a
    // null value gives AVAILABLE before its status is looked at. After that, NEED_CHECK gives
    // WAITING_FOR_CONFIRMATION, SUCCESS gives COMPLETED and FAIL gives AVAILABLE again. Any other
    // status falls back to UNAVAILABLE.
    return when {
        !hasRequisite(requisite) -> TurkishSelfEmployedStatus.UNAVAILABLE

        getRequisiteValue(AppConfigProvider.getTurkishSelfEmployedRequisite()) == null -> TurkishSelfEmployedStatus.AVAILABLE

        requisiteNeedCheck == Requisite.Status.NEED_CHECK ->
            TurkishSelfEmployedStatus.WAITING_FOR_CONFIRMATION

        requisiteNeedCheck == Requisite.Status.SUCCESS -> TurkishSelfEmployedStatus.COMPLETED

        requisiteNeedCheck == Requisite.Status.FAIL -> TurkishSelfEmployedStatus.AVAILABLE

        else -> TurkishSelfEmployedStatus.UNAVAILABLE
    }
}

/**
 * False for a courier with no photos.
 */
fun CourierWithRelations.hasPhotoOfType(photo: Photo.Type) = photos.any { it.type == photo }
