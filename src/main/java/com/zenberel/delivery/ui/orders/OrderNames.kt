/*
 * Uses the order's own name when set, or else formats a name from trimmedDisplayedId.
 */
package com.zenberel.delivery.ui.orders

import app.resources.ResourceIds
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.order.local.Order

fun Order.displayName(strings: StringResources): String =
    orderName ?: strings.format(ResourceIds.orderNameFormat, trimmedDisplayedId)
