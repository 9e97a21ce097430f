/*
 * Converts contract data to JSON text and back, in pairs of methods: orders, abandon methods, the
 * in-store assignment and the start-point arrival info. Each writer and its reader must use the
 * same key names, because the readers look fields up by those keys. The orders reader takes the
 * string as given. The other readers take a nullable string and return null, or an empty list for
 * abandon methods, when it is null.
 */
package com.zenberel.delivery.model.contract.model.entity

import manualassign.ManualAssignOrder
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.base.utils.buildJsonObject
import ru.mibetec.base.utils.buildJsonString
import ru.mibetec.base.utils.getStringList
import ru.mibetec.base.utils.mapObjects
import ru.mibetec.base.utils.optStringOrNull
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment

class ContractEntityConverter {
    /**
     * Each order becomes an object with id, matter and a points array of address and
     * client_order_id objects, which fromStringToList reads back with the same keys.
     */
    fun ordersToString(orders: List<ManualAssignOrder>): String = JSONArray(orders.map { toJsonOrder(it) }).toString()

    fun fromStringToList(string: String) = JSONArray(string).mapObjects { toOrder(it) }

    private fun toJsonOrder(order: ManualAssignOrder) = buildJsonObject {
        put("id", order.id)
        put("matter", order.matter)
        put("points", JSONArray(order.points.map { toJsonPoint(it) }))
    }

    private fun toJsonPoint(point: ManualAssignOrder.Point) = buildJsonObject {
        put("address", point.address)
        put("client_order_id", point.clientOrderId)
    }

    /**
     * getLong, getString and getJSONArray throw JSONException for a missing key, so one stored
     * order without id, matter or points makes the whole list fail to parse.
     */
    private fun toOrder(jsonObject: JSONObject) = ManualAssignOrder(
            id = jsonObject.getLong("id"),
            matter = jsonObject.getString("matter"),
            points = jsonObject.getJSONArray("points").mapObjects { toPoint(it) }
    )

    /**
     * Address is required here, while client_order_id is read with optStringOrNull rather than
     * getString.
     */
    private fun toPoint(jsonObject: JSONObject) = ManualAssignOrder.Point(
            address = jsonObject.getString("address"),
            clientOrderId = jsonObject.optStringOrNull("client_order_id")
    )

    /**
     * Names pass through a set before writing, so duplicates collapse: a list holding the same
     * constant twice plus another constant is stored as two names.
     */
    fun abandonMethodsToString(abandonMethods: List<ContractEntity.AbandonMethod>) = JSONArray(abandonMethods.map { it.name }.toSet()).toString()

    /**
     * Names that match no AbandonMethod constant are skipped by mapNotNull instead of failing the
     * read.
     */
    fun stringToAbandonMethods(abandonMethodsString: String?) = abandonMethodsString?.let { JSONArray(it) }?.getStringList()?.mapNotNull { name ->
        ContractEntity.AbandonMethod.values().find { it.name == name }
    } ?: emptyList()

    /**
     * The store's fields are nested under "store", and the status is written by its enum name for
     * fromName to read back.
     */
    fun fromInStoreAssignmentToString(inStoreAssignment: InStoreAssignment?) = inStoreAssignment?.let {
        buildJsonString {
            put("availabilityStatus", it.availabilityStatus.name)
            put("store", buildJsonObject {
                put("id", it.store.id)
                put("address", it.store.address)
                put("latitude", it.store.location.latitude)
                put("longitude", it.store.location.longitude)
            })
        }
    }

    fun stringToInStoreAssignment(inStoreAssignmentString: String?) = inStoreAssignmentString?.let {
        val root = JSONObject(inStoreAssignmentString)
        val availabilityStatus = InStoreAssignment.AvailabilityStatus.fromName(root.getString("availabilityStatus"))

        // Store fields are written under "store"; objects without it are read flat
        val storeObject = root.optJSONObject("store") ?: root
        val store = InStoreAssignment.Store(
            id = storeObject.getLong("id"),
            address = storeObject.getString("address"),
            location = GeoLocation(latitude = storeObject.getDouble("latitude"),
                longitude = storeObject.getDouble("longitude"))
        )
        // return@let makes the assignment the result of let and so of the function.
        return@let InStoreAssignment(availabilityStatus, store)
    }

    fun fromInfoToString(info: StartPointArrivalInfo?) = info?.let {
        buildJsonString {
            put("address", it.address)
            put("color", it.color)
            put("lat", it.point.lat)
            put("lon", it.point.lon)
            put("has_courier_returned", it.hasCourierReturned)
            // The date-time is stored as its toString text, which DateTime(String) parses back in
            // stringToInfo.
            put("expected_arrival_datetime", it.expectedArrivalDateTime.toString())
        }
    }

    fun stringToInfo(infoString: String?) = infoString?.let {
        val root = JSONObject(it)
        // The coordinates and has_courier_returned are read with throwing getters, and only color
        // may be absent.
        StartPointArrivalInfo(
            address = root.getString("address"),
            point = GeoPoint(lat = root.getDouble("lat"), lon = root.getDouble("lon")),
            color = root.optStringOrNull("color"),
            hasCourierReturned = root.getBoolean("has_courier_returned"),
            expectedArrivalDateTime = DateTime(root.getString("expected_arrival_datetime"))
        )
    }
}
