package ru.mibetec.base.ui.adapter

/** An item of a list shown through adapter delegates; each delegate picks the item classes it draws. */
interface AdapterItem
