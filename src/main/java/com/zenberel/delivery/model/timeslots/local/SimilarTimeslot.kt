package com.zenberel.delivery.model.timeslots.local

import org.json.JSONObject

/** A time slot offered beside a contract, read from one element of `similar_time_slots`. */
class SimilarTimeslot(json: JSONObject) {
    val timeSlotId: Long = json.getLong("time_slot_id")
    val startDatetime: String? = if (json.isNull("start_datetime")) null else json.optString("start_datetime").takeIf { it.isNotEmpty() }
    val finishDatetime: String? = if (json.isNull("finish_datetime")) null else json.optString("finish_datetime").takeIf { it.isNotEmpty() }
}
