/*
 * Reads its fields eagerly in the constructor: a missing time_slot_id throws from getLong, while
 * an empty datetime string becomes null.
 */
package com.zenberel.delivery.model.timeslots.local

import org.json.JSONObject
import ru.mibetec.base.utils.optStringOrNull

/** A time slot offered beside a contract, read from one element of `similar_time_slots`. */
class SimilarTimeslot(json: JSONObject) {
    val timeSlotId: Long = json.getLong("time_slot_id")
    val startDatetime: String? = json.optStringOrNull("start_datetime")?.takeIf { it.isNotEmpty() }
    val finishDatetime: String? = json.optStringOrNull("finish_datetime")?.takeIf { it.isNotEmpty() }
}
