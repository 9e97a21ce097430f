/*
 * The reasons a list load is made, each with the label sent to the server.
 */
package ru.mibetec.model.order.local

/** Why a list is loaded, sent to the server as [label]. */
enum class OrdersUpdateContext(val label: String) {
    AUTO_BY_UI("auto_by_ui"),
    MANUAL_BY_USER("manual_by_user"),
    PUSH("push"),
}
