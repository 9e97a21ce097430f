package ru.mibetec.model.order_list.local

import java.io.Serializable

/**
 * The id the server gave the list load an item was opened from; sent back when the item is
 * refreshed or its opening tracked, so that the server can tell which list it came from.
 */
data class RefreshId(val value: String) : Serializable
