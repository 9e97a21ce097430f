package com.zenberel.delivery.model.subsidies.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A government subsidy programme the courier may take part in. */
@Entity
data class GovernmentSubsidy(
    @PrimaryKey val id: Long,
    val title: String?,
    val isActive: Boolean,
)
