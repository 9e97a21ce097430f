/*
 * Fills fragment arguments through a chained, type-dispatched put.
 */
package ru.mibetec.base.utils

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Puts [value] into this fragment's arguments under [key] and returns the fragment, for
 * `SomeFragment().withArgument(KEY, value)`.
 */
fun <F : Fragment> F.withArgument(key: String, value: Any?): F = apply {
    // Creates and assigns the Bundle on first use, so later calls add to the same one.
    val args = arguments ?: Bundle().also { arguments = it }
    // The order matters. String, and Parcelable types that are also Serializable, must match their
    // own branch before Serializable, and a Float, which has no branch of its own, is stored with
    // putSerializable.
    when (value) {
        // A null value is stored as a null String, which a later getString for the key reads back
        // as null.
        null -> args.putString(key, null)
        is String -> args.putString(key, value)
        is Int -> args.putInt(key, value)
        is Long -> args.putLong(key, value)
        is Boolean -> args.putBoolean(key, value)
        is Double -> args.putDouble(key, value)
        is Parcelable -> args.putParcelable(key, value)
        is Serializable -> args.putSerializable(key, value)
        else -> throw IllegalArgumentException("Argument '$key' of ${value.javaClass} cannot be put into a Bundle")
    }
}
