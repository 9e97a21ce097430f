/*
 * Turns a server detail item into a details row, formatting the value through the API template
 * formatter when it parses as a JSON object.
 */
package com.zenberel.delivery.ui.order_batch.items.details_item

import com.zenberel.delivery.ui.order_batch.items.BatchDetailsRow
import org.json.JSONException
import org.json.JSONObject
import ru.mibetec.base.model.templates.local.ApiTemplate
import ru.mibetec.model.order.local.OrderDetailItem
import templates.ApiTemplateFormatter

/** A row of the batch's details table; a value the server sends as a template is written out. */
class DetailsItemViewItem(item: OrderDetailItem, apiTemplateFormatter: ApiTemplateFormatter) : BatchDetailsRow {
    override val title: String = item.title
    /**
     * A null value stays null and is never parsed.
     */
    override val value: String? = item.value?.let { value ->
        try {
            apiTemplateFormatter.format(ApiTemplate(JSONObject(value)))
        } catch (e: JSONException) {
            // Plain text makes JSONObject throw, so the value is shown as it came.
            value
        }
    }
}
