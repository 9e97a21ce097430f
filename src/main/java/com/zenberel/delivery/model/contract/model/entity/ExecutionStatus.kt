/*
 * Lists the execution states and resolves one from text regardless of case, returning null for
 * null or unmatched input.
 */
package com.zenberel.delivery.model.contract.model.entity

enum class ExecutionStatus {
    COMPLETED,
    ACTIVE,
    PLANNED;

    companion object {
        fun findIgnoreCase(string: String?): ExecutionStatus? {
            for (status in ExecutionStatus.values()) {
                if (status.name.equals(string, true)) {
                    return status
                }
            }
            return null
        }
    }
}
