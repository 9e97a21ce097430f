/*
 * Holds courier contract counters and earnings totals. It is built either from a JSON object with
 * snake_case keys or from defaults of zero. Equality, hashing and toString are written out by hand
 * over all seven fields, so any new field has to be added to each of the three.
 */
package ru.mibetec.model.courier.local.models

import java.math.BigDecimal
import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils

class ContractsStatistics(
    val completedContractsCount: Int = 0,
    val cancelledContractsCount: Int = 0,
    val recentDaysNumber: Int = 0,
    val recentCompletedContractsCount: Int = 0,
    val recentCancelledContractsCount: Int = 0,
    val recentEarningsInContractsAmount: BigDecimal = BigDecimal.ZERO,
    val totalEarningsInContractsAmount: BigDecimal = BigDecimal.ZERO
) {

    /**
     * Missing or non-numeric count keys become 0 through optInt. The two amounts go through
     * JsonUtils.getDecimal, so an absent amount key is handled however that helper handles it.
     */
    constructor(json: JSONObject) : this(
            json.optInt("completed_contracts_count"),
            json.optInt("cancelled_contracts_count"),
            json.optInt("recent_days_number"),
            json.optInt("recent_completed_contracts_count"),
            json.optInt("recent_cancelled_contracts_count"),
            JsonUtils.getDecimal(json, "recent_earnings_in_contracts_amount"),
            JsonUtils.getDecimal(json, "total_earnings_in_contracts_amount")
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ContractsStatistics) return false

        if (completedContractsCount != other.completedContractsCount) return false
        if (cancelledContractsCount != other.cancelledContractsCount) return false
        if (recentDaysNumber != other.recentDaysNumber) return false
        if (recentCompletedContractsCount != other.recentCompletedContractsCount) return false
        if (recentCancelledContractsCount != other.recentCancelledContractsCount) return false
        // BigDecimal.equals compares scale as well as value, so amounts of 5.0 and 5.00 make
        // otherwise equal statistics unequal. BigDecimal.hashCode follows the same rule, which
        // keeps hashCode consistent with equals.
        if (recentEarningsInContractsAmount != other.recentEarningsInContractsAmount) return false
        if (totalEarningsInContractsAmount != other.totalEarningsInContractsAmount) return false

        return true
    }

    /**
     * Folds each field in with the usual multiply-by-31 scheme, in the same order as equals. Int
     * overflow simply wraps, which does not matter for a hash.
     */
    override fun hashCode(): Int {
        var result = completedContractsCount
        result = 31 * result + cancelledContractsCount
        result = 31 * result + recentDaysNumber
        result = 31 * result + recentCompletedContractsCount
        result = 31 * result + recentCancelledContractsCount
        result = 31 * result + recentEarningsInContractsAmount.hashCode()
        result = 31 * result + totalEarningsInContractsAmount.hashCode()
        return result
    }

    override fun toString(): String {
        return "ContractsStatistics(completedContractsCount=$completedContractsCount, " +
                "cancelledContractsCount=$cancelledContractsCount, " +
                "recentDaysNumber=$recentDaysNumber, " +
                "recentCompletedContractsCount=$recentCompletedContractsCount, " +
                "recentCancelledContractsCount=$recentCancelledContractsCount, " +
                "recentEarningsInContractsAmount=$recentEarningsInContractsAmount, " +
                "totalEarningsInContractsAmount=$totalEarningsInContractsAmount)"
    }

}
