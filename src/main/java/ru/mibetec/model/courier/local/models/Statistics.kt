/*
 * Holds a courier's all-time order counts and earnings, read from JSON by the secondary
 * constructor.
 */
package ru.mibetec.model.courier.local.models

import java.math.BigDecimal
import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils

data class Statistics(
    val ordersCashlessCount: Int,
    val totalOrdersCount: Int,
    val iBoxOrdersCount: Int,
    val earnedAllTime: BigDecimal,
    val earnedAllTimePoints: BigDecimal) {

    /**
     * Both order totals are required, as getInt throws JSONException when they are absent; the
     * iBox count and both earnings fall back to zero.
     */
    constructor(json: JSONObject) : this(
        json.getInt("orders_count_noncash_all_time"),
        json.getInt("orders_count_all_time"),
        iBoxOrdersCount = JsonUtils.optInt(json, "ibox_orders_count_all_time") ?: 0,
        JsonUtils.optDecimal(json, "earned_all_time") ?: BigDecimal.ZERO,
        JsonUtils.optDecimal(json, "earned_all_time_points") ?: BigDecimal.ZERO
    )

}
