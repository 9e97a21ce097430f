/*
 * Exposes a PhotoRequisite stored in a Fragment's arguments bundle as a delegated property,
 * reading and writing it under one fixed key.
 */
package com.zenberel.delivery.ui.util.upload.photo

import androidx.fragment.app.Fragment
import com.zenberel.delivery.model.user.requisites.structure.PhotoRequisite
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class RequisiteArgumentDelegate(private val key: String) :
    ReadWriteProperty<Fragment, PhotoRequisite> {
    /**
     * Throws if the fragment has no arguments or the key holds nothing.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): PhotoRequisite =
        thisRef.requireArguments().getSerializable(key) as PhotoRequisite

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: PhotoRequisite) {
        thisRef.requireArguments().putSerializable(key, value)
    }
}
