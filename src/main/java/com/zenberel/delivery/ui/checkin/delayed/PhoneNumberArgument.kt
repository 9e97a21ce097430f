/*
 * Property delegate that keeps a nullable PhoneNumber in a fragment's arguments bundle under the
 * given key. Both reading and writing throw IllegalStateException when the fragment has no
 * arguments.
 */
package com.zenberel.delivery.ui.checkin.delayed

import androidx.fragment.app.Fragment
import ru.mibetec.base.model.phone.PhoneNumber
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PhoneNumberArgument(private val key: String) : ReadWriteProperty<Fragment, PhoneNumber?> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): PhoneNumber? {
        return thisRef.requireArguments().getSerializable(key) as PhoneNumber?
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: PhoneNumber?) {
        thisRef.requireArguments().putSerializable(key, value)
    }
}
