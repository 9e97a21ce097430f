/*
 * Decodes why available orders are hidden. A blank or missing value means nothing is hidden, and
 * an unknown non-blank value becomes OTHER.
 */
package ru.mibetec.model.order.local

/** Why the server hides the available orders from the courier; null when it hides none. */
enum class OrdersHiddenReason(val value: String) {
    NOT_WORKING("not_working"),
    COD_DEBT("cod_debt"),
    NOT_APPROVED("not_approved"),
    OTHER("other");

    companion object {
        /**
         * For example, "cod_debt" gives COD_DEBT, "xyz" gives OTHER, and "" or null gives null.
         */
        @JvmStatic
        fun fromDto(value: String?): OrdersHiddenReason? =
            if (value.isNullOrBlank()) null else values().firstOrNull { it.value == value } ?: OTHER
    }
}
