package ru.mibetec.base.ui.adapter

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/** A [ListDelegationAdapter] over items of any class. */
open class BaseDelegationAdapter(vararg delegates: AdapterDelegate<List<Any>>) :
    ListDelegationAdapter<Any>(*delegates)
