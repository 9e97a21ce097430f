package com.zenberel.delivery.ui.orders.detail.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.mibetec.base.ui.adapter.newAdapterDelegate as baseAdapterDelegate

/** A delegate for the rows of type [I], each inflated by [inflate] (a binding's inflate) and set up by [block]. */
inline fun <reified I : Any, B : ViewBinding> newAdapterDelegate(
    noinline inflate: (LayoutInflater, ViewGroup, Boolean) -> B,
    noinline block: AdapterDelegateViewBindingViewHolder<I, B>.() -> Unit,
): AdapterDelegate<List<Any>> = baseAdapterDelegate<I, B>(inflate, block)
