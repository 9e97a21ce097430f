package ru.mibetec.base.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

/**
 * A delegate that draws the items of class [I] of a list of [T] with the view binding [inflate]
 * makes (a binding's static `inflate(inflater, parent, attachToParent)`); [block] sets up each
 * view holder and its `bind { }`.
 */
inline fun <reified I : T, T, B : ViewBinding> newAdapterDelegate(
    noinline inflate: (LayoutInflater, ViewGroup, Boolean) -> B,
    noinline block: AdapterDelegateViewBindingViewHolder<I, B>.() -> Unit,
): AdapterDelegate<List<T>> =
    adapterDelegateViewBinding({ inflater, parent -> inflate(inflater, parent, false) }, block = block)

/** [newAdapterDelegate] for a list of any items. */
@JvmName("newAdapterDelegateOfAny")
inline fun <reified I : Any, B : ViewBinding> newAdapterDelegate(
    noinline inflate: (LayoutInflater, ViewGroup, Boolean) -> B,
    noinline block: AdapterDelegateViewBindingViewHolder<I, B>.() -> Unit,
): AdapterDelegate<List<Any>> = newAdapterDelegate<I, Any, B>(inflate, block)

/** [newAdapterDelegate] for a list of any items, its binding made by [viewBinding] from the inflater and the parent. */
@JvmName("newAdapterDelegateWithBinding")
inline fun <reified I : Any, B : ViewBinding> newAdapterDelegate(
    noinline viewBinding: (LayoutInflater, ViewGroup) -> B,
    noinline block: AdapterDelegateViewBindingViewHolder<I, B>.() -> Unit,
): AdapterDelegate<List<Any>> = adapterDelegateViewBinding<I, Any, B>(viewBinding, block = block)
