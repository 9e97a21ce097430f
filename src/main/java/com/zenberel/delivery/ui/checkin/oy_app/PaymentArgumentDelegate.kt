/*
 * Keeps the Oy app payment in a fragment's arguments under a fixed key. readPayment casts the
 * stored value and throws if there are no arguments, the key is missing or it holds another type.
 */
package com.zenberel.delivery.ui.checkin.oy_app

import androidx.fragment.app.Fragment
import com.zenberel.delivery.model.cod.CodPayment
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PaymentArgumentDelegate(private val key: String) : ReadWriteProperty<Fragment, Serializable> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Serializable = readPayment(thisRef)

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: Serializable) = writePayment(thisRef, value)

    fun readPayment(thisRef: Fragment): CodPayment.OyApp {
        return thisRef.requireArguments().getSerializable(key) as CodPayment.OyApp
    }

    /**
     * Needs arguments already attached, since it adds the key to the existing bundle rather than
     * creating one.
     */
    fun writePayment(thisRef: Fragment, value: Serializable) {
        thisRef.requireArguments().putSerializable(key, value)
    }
}
