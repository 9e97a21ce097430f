/*
 * Picks the waiting-page screen a courier sees from the courier record: the companion's of() reads
 * the block flag, then the status, then the review results of the requisites, and the first rule
 * that matches decides. WAITING, RESUBMIT and APPROVED share their names with
 * WaitingPageContentPageType's entries; FAILED and BANNED have none there.
 */
package com.zenberel.delivery.model.waiting_page.local

import ru.mibetec.model.courier.local.models.CourierEntity
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.courier.local.models.Requisite

/** The screen of the waiting page, as the courier the backend answers with stands. */
enum class WaitingPageState {
    WAITING,
    RESUBMIT,
    APPROVED,
    FAILED,
    BANNED;

    companion object {
        /**
         * A banned courier (by status or under a ban) sees the ban, an approved one the approval,
         * one who failed the phone call or the interview the failure; a pending one waits, or sends
         * again the requisites the backend rejected.
         */
        fun of(courier: CourierWithRelations): WaitingPageState = when {
            courier.isBlocked -> BANNED
            courier.status == CourierEntity.Status.APPROVED -> APPROVED
            courier.status == CourierEntity.Status.PHONING_FAILED ||
                courier.status == CourierEntity.Status.INTERVIEW_FAILED -> FAILED
            courier.entity.requisites.any { it.status == Requisite.Status.FAIL } -> RESUBMIT
            else -> WAITING
        }
    }
}
