/*
 * Keeps the Oy app payment in an activity's launching intent under a fixed key. readPayment
 * re-reads and casts the extra on every call and throws if it is missing or of another type, so
 * the key must match the one start() uses.
 */
package com.zenberel.delivery.ui.checkin.oy_app

import android.app.Activity
import com.zenberel.delivery.model.cod.CodPayment
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PaymentExtraDelegate(private val key: String) : ReadWriteProperty<Activity, Serializable> {

    override fun getValue(thisRef: Activity, property: KProperty<*>): Serializable = readPayment(thisRef)

    override fun setValue(thisRef: Activity, property: KProperty<*>, value: Serializable) = writePayment(thisRef, value)

    fun readPayment(thisRef: Activity): CodPayment.OyApp {
        return thisRef.intent.getSerializableExtra(key) as CodPayment.OyApp
    }

    fun writePayment(thisRef: Activity, value: Serializable) {
        thisRef.intent.putExtra(key, value)
    }
}
