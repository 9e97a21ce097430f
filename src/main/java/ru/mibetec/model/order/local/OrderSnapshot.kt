package ru.mibetec.model.order.local

import java.io.Serializable

/** The order as it stood when the courier asked about it (for conditions and abandoning). */
data class OrderSnapshot(val order: Order) : Serializable
