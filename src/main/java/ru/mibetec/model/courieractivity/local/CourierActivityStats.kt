package ru.mibetec.model.courieractivity.local

/**
 * What the courier-activity reporting has done so far: events recorded and sent, and when the last
 * ones went out ([timestamp], ms; 0 before the first).
 */
data class CourierActivityStats(
    val recordedCount: Long = 0,
    val sentCount: Long = 0,
    val timestamp: Long = 0,
)
