package ru.mibetec.model.courier.local.models

import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils

class ReferralStats(
    /**
     * Количество курьеров, зарегистрировавшихся через реферальную ссылку.
     */
    val registeredCouriersCount: Int,
    /**
     * Количество курьеров, перешедших по ссылке,
     * зарегистрировавшихся и выполнивших хотя бы одно задание.
     */
    val completedOrdersCouriersCount: Int,
    /**
     * Количество курьеров, перешедших по ссылке,
     * зарегистрировавшихся и выполнивших хотя бы пять заданий.
     */
    val fiveCompletedOrdersCouriersCount: Int) {

    /**
     * Each count falls back to 0 when optInt gives null, so an empty object yields all zeros.
     */
    constructor(obj: JSONObject) : this(
        JsonUtils.optInt(obj, "referral_link_registered_couriers_count") ?: 0,
        JsonUtils.optInt(obj, "referral_link_with_completed_orders_couriers_count") ?: 0,
        JsonUtils.optInt(obj, "referral_link_with_five_completed_orders_couriers_count") ?: 0
    )
}
