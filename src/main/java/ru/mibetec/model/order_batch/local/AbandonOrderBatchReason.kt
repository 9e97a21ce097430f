/*
 * Hide reason with an id and a name, built from its DTO, which must supply both.
 */
package ru.mibetec.model.order_batch.local

import api.AbandonOrderBatchReasonDto

data class AbandonOrderBatchReason(
    val id: Long,
    val name: String
) {
    constructor(dto: AbandonOrderBatchReasonDto) : this(
        dto.id!!,
        dto.name!!
    )
}
