/*
 * Wraps the fragment and an inflate function into a ViewBindingPropertyDelegate. The function
 * takes the inflater, an optional parent and an attach flag.
 */
package ru.mibetec.base.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

inline fun <VB : ViewBinding> Fragment.viewBinding(
    noinline inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) = ViewBindingPropertyDelegate(this, inflate)
