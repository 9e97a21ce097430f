/*
 * Click payloads for route rows: a time with address, or an order id.
 */
package com.zenberel.delivery.ui.contract.details

sealed class DetailsAction {
    class DateTimeAddressAction(val dateTimeString: String, val address: String) : DetailsAction()
    class PointIdAction(val id: String) : DetailsAction()
}
