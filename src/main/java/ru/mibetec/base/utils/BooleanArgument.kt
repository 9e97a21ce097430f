package ru.mibetec.base.utils

import androidx.fragment.app.Fragment

/** The Boolean argument [key] of this fragment; [default] when it has no such argument. */
fun Fragment.getBooleanArgument(key: String, default: Boolean): Boolean =
    arguments?.getBoolean(key, default) ?: default
