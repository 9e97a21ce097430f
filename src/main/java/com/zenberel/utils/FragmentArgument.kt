package com.zenberel.utils

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/** The fragment's argument under [key], read on each access; null when it is absent. */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> argument(key: String): ReadOnlyProperty<Fragment, T?> =
    ReadOnlyProperty { fragment, _ -> fragment.arguments?.get(key) as T? }
