/*
 * Stores a Notification for a fragment property in the fragment's arguments Bundle under one fixed
 * key, rather than in a field.
 */
package com.zenberel.delivery.ui.profile.flow.view

import androidx.fragment.app.Fragment
import com.zenberel.delivery.model.messages.notifications.Notification
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ArgumentDelegate(private val key: String) : ReadWriteProperty<Fragment, Notification?> {
    /**
     * requireArguments throws if the fragment has no arguments, so the fragment needs an arguments
     * Bundle before this property is read or written.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): Notification? = thisRef.requireArguments().getSerializable(key) as Notification?
    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: Notification?) {
        thisRef.requireArguments().putSerializable(key, value)
    }
}
