/*
 * Only bulk writes are declared: removing every stored subsidy and inserting a list.
 */
package com.zenberel.delivery.model.subsidies.local

/** The stored government subsidies; GovernmentSubsidyDao keeps them in the database. */
interface GovernmentSubsidyStorage {
    fun deleteAll()

    fun insertAll(governmentSubsidy: List<GovernmentSubsidy>)
}
