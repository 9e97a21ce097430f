/*
 * Exposes an ArrayList of AddressAction, stored under one key in a fragment's arguments, as a
 * delegated property. Reads and writes go straight to the Bundle, so the value lives as long as
 * the arguments do.
 */
package com.zenberel.delivery.ui.order_bottom_button.view

import androidx.fragment.app.Fragment
import com.zenberel.delivery.ui.order_bottom_button.AddressAction
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SerializableArgumentDelegate(private val key: String) :
    ReadWriteProperty<Fragment, ArrayList<AddressAction>> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): ArrayList<AddressAction> {
        val serializable = thisRef.requireArguments().getSerializable(key)
        // Unchecked cast: a missing key yields null, and the cast to a non-null type then throws.
        return serializable as ArrayList<AddressAction>
    }

    override fun setValue(
        thisRef: Fragment,
        property: KProperty<*>,
        value: ArrayList<AddressAction>
    ) {
        thisRef.requireArguments().putSerializable(key, value)
    }
}
