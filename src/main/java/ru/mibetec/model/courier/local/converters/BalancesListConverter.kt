/*
 * Converts a list of Balance objects to a JSON array string and back, using Balance's toJsonObject
 * and its constructor for each element.
 */
package ru.mibetec.model.courier.local.converters

import com.zenberel.delivery.model.balance.local.Balance
import org.json.JSONArray
import ru.mibetec.base.utils.JsonUtils

class BalancesListConverter {

  fun toJson(balances: List<Balance>): String {
    return JSONArray(balances.map { it.toJsonObject() }).toString()
  }

  fun fromJson(balances: String): List<Balance> {
    return JsonUtils.mapObjects(JSONArray(balances)) {
      Balance(it)
    }
  }
}
