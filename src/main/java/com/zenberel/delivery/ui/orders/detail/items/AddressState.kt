package com.zenberel.delivery.ui.orders.detail.items

/** How a point of a changed order differs from the version the courier saw. */
enum class AddressState { NEW_ADDRESS, MODIFIED_ADDRESS, DELETED_ADDRESS }
