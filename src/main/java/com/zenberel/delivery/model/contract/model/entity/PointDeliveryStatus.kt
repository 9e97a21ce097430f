/*
 * Lists the pickup and dropoff states of a point, and findIgnoreCase matches names regardless of
 * case, so "pickup_completed" gives PICKUP_COMPLETED, while null or unmatched text gives null.
 */
package com.zenberel.delivery.model.contract.model.entity

enum class PointDeliveryStatus {
    PICKUP_AVAILABLE,
    PICKUP_COMPLETED,
    DROPOFF_AVAILABLE,
    DROPOFF_COMPLETED,
    DROPOFF_WAITING_PICKUP;

    companion object {
        fun findIgnoreCase(string: String?): PointDeliveryStatus? {
            for (status in values()) {
                if (status.name.equals(string, true)) {
                    return status
                }
            }
            return null
        }
    }
}
